package app.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tc.library.ui.widget.NavigationBar;

import tags.BindingTags;

public final class NavigationBarBinding extends NavigationBarBaseBinding {
    public long mDirtyFlags;

    public NavigationBarBinding(View root, DataBindingComponent bindingComponent) {
        super(bindingComponent, root, (NavigationBar) ViewDataBinding.mapBindings(bindingComponent, root, 1, null, null)[0]);
        this.mDirtyFlags = -1;
        this.navigationBar.setTag(null);
        root.setTag(BindingTags.dataBinding, this);
        p();
    }

    @Override
    public final void g() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public final boolean n() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final void p() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        v();
    }
}
