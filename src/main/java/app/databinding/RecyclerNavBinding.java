package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.raltarel.ovh.R;

import tags.BindingTags;

public final class RecyclerNavBinding extends RecyclerNavBaseBinding {
    public static final IncludedLayouts INCLUDES;
    public static final SparseIntArray VIEW_IDS;
    public long mDirtyFlags;

    static {
        INCLUDES = new IncludedLayouts(3);
        INCLUDES.setIncludes(0, new String[]{"app_merge_navigation_bar_module"}, new int[]{1}, new int[]{R.layout.app_merge_navigation_bar_module});
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.recycle, 2);
    }

    public RecyclerNavBinding(View root, DataBindingComponent bindingComponent) {
        this(root, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, root, 3, INCLUDES, VIEW_IDS));
    }

    private RecyclerNavBinding(View root, DataBindingComponent bindingComponent, Object[] bindings) {
        super(bindingComponent, root, (NavigationBarBaseBinding) bindings[1], (RecyclerView) bindings[2]);
        this.mDirtyFlags = -1;
        ViewDataBinding viewDataBinding = this.navBarBinding;
        if (viewDataBinding != null) {
            // the included navigation bar binding points back to this binding
            viewDataBinding.k = this;
        }
        ((LinearLayout) bindings[0]).setTag(null);
        root.setTag(BindingTags.dataBinding, this);
        p();
    }

    @Override
    public final void g() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
        this.navBarBinding.h();
    }

    @Override
    public final boolean n() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.navBarBinding.n()) {
            return true;
        }
        return false;
    }

    @Override
    public final void p() {
        synchronized (this) {
            this.mDirtyFlags = 4;
        }
        this.navBarBinding.p();
        v();
    }
}
