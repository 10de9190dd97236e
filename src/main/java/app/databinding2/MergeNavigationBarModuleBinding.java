/*
 * Binds the merge_navigation_bar_module layout, whose single view is the NavigationBar root, as a
 * NavigationBarBindingBase. That is the type other bindings here keep as their included bar. It
 * has no ids, includes or variables. The constructor tags the root and marks it dirty, and
 * executeBindings clears the flag.
 */
package app.databinding2;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tc.library.ui.widget.NavigationBar;

public final class MergeNavigationBarModuleBinding extends NavigationBarBindingBase {
    public long mDirtyFlags;

    public MergeNavigationBarModuleBinding(View view, DataBindingComponent bindingComponent) {
        // mapBindings returns a one-slot array whose slot 0 is the root itself, cast to
        // NavigationBar.
        super(bindingComponent, view, (NavigationBar) ViewDataBinding.mapBindings(bindingComponent, view, 1, null, null)[0]);
        this.mDirtyFlags = -1L;
        // The bar is the root view; invalidateAll() runs last, after all fields are set.
        this.navigationBar.setTag(null);
        view.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing is bound, so a pass only resets the flag.
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 1 marks work as pending until executeBindings resets it to 0.
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Accepts any variable id without storing it.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
