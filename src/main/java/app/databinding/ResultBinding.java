package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.raltarel.ovh.R;

import tags.BindingTags;

public final class ResultBinding extends ResultBaseBinding {
    public static final IncludedLayouts INCLUDES = new IncludedLayouts(3);
    public static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        INCLUDES.setIncludes(0, new String[]{"app_merge_navigation_bar_module"}, new int[]{1}, new int[]{R.layout.app_merge_navigation_bar_module});
        VIEW_IDS.put(R.id.result, 2);
    }

    public long mDirtyFlags = -1;

    public ResultBinding(View root, DataBindingComponent bindingComponent) {
        this(root, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, root, 3, INCLUDES, VIEW_IDS));
    }

    private ResultBinding(View root, DataBindingComponent bindingComponent, Object[] bindings) {
        super(bindingComponent, root, (NavigationBarBaseBinding) bindings[1], (TextView) bindings[2]);
        ViewDataBinding childBinding = this.navBarBinding;
        if (childBinding != null) {
            // the included navigation bar binding points back to this binding
            childBinding.k = this;
        }
        ((ConstraintLayout) bindings[0]).setTag(null);
        root.setTag(BindingTags.dataBinding, this);
        p();
    }

    @Override
    public final void g() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        navBarBinding.h();
    }

    @Override
    public final boolean n() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return navBarBinding.n();
    }

    @Override
    public final void p() {
        synchronized (this) {
            mDirtyFlags = 2;
        }
        navBarBinding.p();
        v();
    }
}
