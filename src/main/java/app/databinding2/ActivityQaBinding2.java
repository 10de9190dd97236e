package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.resource.LayoutIds;
import app.resource.ResourceIds;
import tags.BindingTags;

public final class ActivityQaBinding2 extends ActivityQaBinding {
    public static final ViewDataBinding.c_2 includes;
    public static final SparseIntArray viewsWithIds;
    public long mDirtyFlags;

    static {
        // Slot 0 is the root, the navigation bar module is included at slot 1, and the recycle
        // view takes slot 2.
        ViewDataBinding.c_2 layouts = new ViewDataBinding.c_2(3);
        includes = layouts;
        layouts.a(0, new String[]{"merge_navigation_bar_module"}, new int[]{1}, new int[]{LayoutIds.merge_navigation_bar_module});
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewsWithIds = sparseIntArray;
        sparseIntArray.put(ResourceIds.recycle, 2);
    }

    public ActivityQaBinding2(View view, androidx.databinding.c_2 bindingComponent) {
        // The count 3 covers slots 0 to 2 assigned above.
        this(view, bindingComponent, ViewDataBinding.u(bindingComponent, view, 3, includes, viewsWithIds));
    }

    private ActivityQaBinding2(View view, androidx.databinding.c_2 bindingComponent, Object[] bindings) {
        super(bindingComponent, view, (NavigationBarBindingBase) bindings[1],
                (RecyclerView) bindings[2]);
        // Replaced by p() at the end of the constructor.
        this.mDirtyFlags = -1L;
        ((LinearLayout) bindings[0]).setTag(null);
        ViewDataBinding included = this.moduleInclude;
        if (included != null) {
            included.k = this;
        }
        view.setTag(BindingTags.dataBinding, this);
        // Called last because it reaches moduleInclude, which must already be assigned.
        p();
    }

    @Override
    public void g() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
        // Clears this binding's flags, then passes on to the included module.
        moduleInclude.h();
    }

    @Override
    public boolean n() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending changes in the included module also count.
        if (this.moduleInclude.n()) {
            return true;
        }
        return false;
    }

    @Override
    public void p() {
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }
        moduleInclude.p();
        v();
    }
}
