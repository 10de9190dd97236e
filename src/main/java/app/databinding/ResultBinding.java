/*
 * Binds a ConstraintLayout with a result TextView and an included navigation bar to
 * ResultBaseBinding. Construction maps three slots, links the child, tags the root and
 * invalidates. With no variables, each pass only clears mDirtyFlags and flushes the child.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.raltarel.ovh.R;

public final class ResultBinding extends ResultBaseBinding {
    public static final ViewDataBinding.IncludedLayouts INCLUDES = new ViewDataBinding.IncludedLayouts(3);
    public static final SparseIntArray VIEW_IDS = new SparseIntArray();

    static {
        // The static block runs after the two field initializers above it, so INCLUDES and
        // VIEW_IDS already exist when they are filled; placing it before them would hit null.
        INCLUDES.setIncludes(0, new String[]{"app_merge_navigation_bar_module"}, new int[]{1}, new int[]{R.layout.app_merge_navigation_bar_module});
        VIEW_IDS.put(R.id.result, 2);
    }

    /**
     * The -1 is assigned after super() returns and before the constructor body, so the later
     * invalidateAll call still overwrites it with 2.
     */
    public long mDirtyFlags = -1;

    public ResultBinding(View root, DataBindingComponent bindingComponent) {
        this(root, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, root, 3, INCLUDES, VIEW_IDS));
    }

    private ResultBinding(View root, DataBindingComponent bindingComponent, Object[] bindings) {
        super(bindingComponent, root, (NavigationBarBaseBinding) bindings[1], (TextView) bindings[2]);
        ViewDataBinding childBinding = this.navBarBinding;
        if (childBinding != null) {
            // the included navigation bar binding points back to this binding
            setContainedBinding(childBinding);
        }
        ((ConstraintLayout) bindings[0]).setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    protected final void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        executeBindingsOn(navBarBinding);
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // When this binding's own flags are 0, the child's answer is returned directly.
        return navBarBinding.hasPendingBindings();
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2;
        }
        navBarBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public final boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    protected final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
