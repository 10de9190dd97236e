/*
 * Binds a layout whose only mapped view is its root NavigationBar, with no includes and no
 * variables. Its type fits the navBarBinding fields of the screen bindings, which are declared as
 * NavigationBarBaseBinding. Its own dirty flag alone decides whether it has work pending, and a
 * pass only clears that flag.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tc.library.ui.widget.NavigationBar;

public final class NavigationBarBinding extends NavigationBarBaseBinding {
    public long mDirtyFlags;

    public NavigationBarBinding(View root, DataBindingComponent bindingComponent) {
        // With one slot and no id table, slot 0 is the root itself, so the cast assumes the layout
        // root is a NavigationBar.
        super(bindingComponent, root, (NavigationBar) ViewDataBinding.mapBindings(bindingComponent, root, 1, null, null)[0]);
        this.mDirtyFlags = -1;
        this.navigationBar.setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    protected final void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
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
