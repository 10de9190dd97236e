package app.databinding2;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.tc.library.ui.widget.NavigationBar;

import tags.BindingTags;

public final class MergeNavigationBarModuleBinding extends NavigationBarBindingBase {
    public long mDirtyFlags;

    public MergeNavigationBarModuleBinding(View view, androidx.databinding.c_2 bindingComponent) {
        // The module has a single slot, its root, which is the NavigationBar itself.
        super(bindingComponent, view, (NavigationBar) ViewDataBinding.u(bindingComponent, view, 1, null, null)[0]);
        this.mDirtyFlags = -1L;
        // The bar is the root view; p() runs last, after all fields are set.
        this.navigationBar.setTag(null);
        view.setTag(BindingTags.dataBinding, this);
        p();
    }

    @Override
    public void g() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean n() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void p() {
        synchronized (this) {
            // 1 is the flag value for this binding, which has no include.
            this.mDirtyFlags = 1L;
        }
        v();
    }
}
