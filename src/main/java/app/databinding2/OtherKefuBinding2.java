package app.databinding2;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.raltarel.ovh.R;

/**
 * Binding of other_kefu: the root and the included navigation bar module.
 */
public final class OtherKefuBinding2 extends OtherKefuBinding {
    public static final ViewDataBinding.IncludedLayouts includes;
    public long mDirtyFlags;

    static {
        // Only the root (0) and the included module (1) need slots, so the count is 2 and no id
        // table exists.
        ViewDataBinding.IncludedLayouts layouts = new ViewDataBinding.IncludedLayouts(2);
        includes = layouts;
        layouts.setIncludes(0, new String[]{"merge_navigation_bar_module"}, new int[]{1}, new int[]{R.layout.merge_navigation_bar_module});
    }

    public OtherKefuBinding2(View view, DataBindingComponent bindingComponent) {
        this(view, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, view, 2, includes, null));
    }

    private OtherKefuBinding2(View view, DataBindingComponent bindingComponent, Object[] bindings) {
        super(bindingComponent, view, (NavigationBarBindingBase) bindings[1]);
        this.mDirtyFlags = -1L;
        ViewDataBinding included = this.navigationBar;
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
        executeBindingsOn(navigationBar);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.navigationBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2L;
        }
        navigationBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
