/*
 * Binds a layout made only of a LinearLayout root that includes merge_navigation_bar_module,
 * filling KeFuBinding's moduleInclude. It has no views by id and no variables. The constructor
 * links the bar, tags the root and marks both dirty. executeBindings, hasPendingBindings and
 * invalidateAll each also act on the bar.
 */
package app.databinding2;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.raltarel.ovh.R;

public final class ActivitySetFontStyleBinding extends KeFuBinding {
    public static final ViewDataBinding.IncludedLayouts includes;
    public long mDirtyFlags;

    static {
        // Two slots only: the root at 0 and the included bar at 1. With no ids to map, there is no
        // viewsWithIds, and mapBindings gets null.
        ViewDataBinding.IncludedLayouts layouts = new ViewDataBinding.IncludedLayouts(2);
        includes = layouts;
        layouts.setIncludes(0, new String[]{"merge_navigation_bar_module"}, new int[]{1}, new int[]{R.layout.merge_navigation_bar_module});
    }

    public ActivitySetFontStyleBinding(View view, DataBindingComponent bindingComponent) {
        this(view, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, view, 2, includes, null));
    }

    private ActivitySetFontStyleBinding(View view, DataBindingComponent bindingComponent, Object[] bindings) {
        super(bindingComponent, view, (NavigationBarBindingBase) bindings[1]);
        this.mDirtyFlags = -1L;
        // Here the bar is linked before the root's tag is cleared. Both steps come before
        // invalidateAll, which needs moduleInclude.
        ViewDataBinding included = this.moduleInclude;
        if (included != null) {
            setContainedBinding(included);
        }
        ((LinearLayout) bindings[0]).setTag(null);
        view.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
        // Runs the bar's pending bindings in the same pass.
        executeBindingsOn(moduleInclude);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // The bar is checked outside the lock, so it must be non-null.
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
        // The bar is invalidated before this binding schedules its own rebind.
        moduleInclude.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts and ignores every variable id.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields, so this always returns false.
        return false;
    }
}
