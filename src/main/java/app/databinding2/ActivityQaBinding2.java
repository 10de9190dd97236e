/*
 * Binds a layout whose LinearLayout root includes merge_navigation_bar_module and holds a
 * RecyclerView with the id recycle. The constructor maps views into three slots, links the bar as
 * a contained binding, tags the root and marks everything dirty. The bar's state is kept in step:
 * executeBindings runs its bindings, hasPendingBindings asks it, and invalidateAll invalidates it
 * before scheduling a rebind.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.raltarel.ovh.R;
import app.resource.ResourceIds;

public final class ActivityQaBinding2 extends ActivityQaBinding {
    public static final ViewDataBinding.IncludedLayouts includes;
    public static final SparseIntArray viewsWithIds;
    public long mDirtyFlags;

    static {
        // Slot 0 is the root, slot 1 receives the included bar's binding (declared on root index
        // 0), and slot 2 receives recycle.
        ViewDataBinding.IncludedLayouts layouts = new ViewDataBinding.IncludedLayouts(3);
        includes = layouts;
        layouts.setIncludes(0, new String[]{"merge_navigation_bar_module"}, new int[]{1}, new int[]{R.layout.merge_navigation_bar_module});
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewsWithIds = sparseIntArray;
        sparseIntArray.put(ResourceIds.recycle, 2);
    }

    public ActivityQaBinding2(View view, DataBindingComponent bindingComponent) {
        this(view, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, view, 3, includes, viewsWithIds));
    }

    private ActivityQaBinding2(View view, DataBindingComponent bindingComponent, Object[] bindings) {
        // Slot 2 must be a RecyclerView and slot 1 a NavigationBarBindingBase, or these casts
        // throw.
        super(bindingComponent, view, (NavigationBarBindingBase) bindings[1],
                (RecyclerView) bindings[2]);
        // Replaced by invalidateAll() at the end of the constructor.
        this.mDirtyFlags = -1L;
        ((LinearLayout) bindings[0]).setTag(null);
        // Linking the bar sends its rebind requests through this binding. This must happen before
        // invalidateAll at the end of the constructor.
        ViewDataBinding included = this.moduleInclude;
        if (included != null) {
            setContainedBinding(included);
        }
        view.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
        // The bar's pending bindings run as part of this pass.
        executeBindingsOn(moduleInclude);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Read outside the lock and without a null check, so moduleInclude must be non-null;
        // invalidateAll already needs that during construction.
        if (this.moduleInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }
        // Invalidating the bar first means the scheduled pass refreshes both bindings.
        moduleInclude.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any variable id is accepted and ignored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Field changes never cause a rebind.
        return false;
    }
}
