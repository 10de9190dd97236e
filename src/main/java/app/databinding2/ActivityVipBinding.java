/*
 * Binds a ConstraintLayout root that includes merge_navigation_bar_module and holds six views
 * found by id, mapped into eight slots. Only the check box, two text views and the bar reach
 * CheckBoxBindingBase. The constructor links the bar as a contained binding, tags the root and
 * marks everything dirty. The other overrides keep the bar in step with this binding's own flag.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.raltarel.ovh.R;
import app.resource.ResourceIds;

public final class ActivityVipBinding extends CheckBoxBindingBase {
    public static final ViewDataBinding.IncludedLayouts includes;
    public static final SparseIntArray viewsWithIds;
    public long mDirtyFlags;

    static {
        // Eight slots: root 0, the included bar 1 (declared on root index 0), and the six ids in
        // slots 2 to 7.
        ViewDataBinding.IncludedLayouts layouts = new ViewDataBinding.IncludedLayouts(8);
        includes = layouts;
        layouts.setIncludes(0, new String[]{"merge_navigation_bar_module"}, new int[]{1}, new int[]{R.layout.merge_navigation_bar_module});
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewsWithIds = sparseIntArray;
        sparseIntArray.put(ResourceIds.vip_top_img, 2);
        sparseIntArray.put(ResourceIds.vip_pay_bg, 3);
        sparseIntArray.put(ResourceIds.tv_text, 4);
        sparseIntArray.put(ResourceIds.zfb_layout, 5);
        sparseIntArray.put(ResourceIds.check_id, 6);
        sparseIntArray.put(ResourceIds.kefu, 7);
    }

    public ActivityVipBinding(View view, DataBindingComponent bindingComponent) {
        this(view, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, view, 8, includes, viewsWithIds));
    }

    private ActivityVipBinding(View view, DataBindingComponent bindingComponent, Object[] bindings) {
        // The arguments follow CheckBoxBindingBase's parameters (checkId, kefu, moduleInclude,
        // tvText), so slots go in the order 6, 7, 1, 4 rather than by number. check_id must be a
        // CheckBox, and kefu and tv_text must be TextViews.
        super(bindingComponent, view, (CheckBox) bindings[6],
                (TextView) bindings[7],
                (NavigationBarBindingBase) bindings[1],
                (TextView) bindings[4]);
        // Replaced by invalidateAll() at the end of the constructor.
        this.mDirtyFlags = -1L;
        ((ConstraintLayout) bindings[0]).setTag(null);
        // Linking the bar makes its rebind requests go through this binding.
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
        // The bar's pending bindings run in this pass.
        executeBindingsOn(moduleInclude);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        // Checked outside the lock. A null moduleInclude would throw here, and already in the
        // constructor's invalidateAll.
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
        // Marks the bar dirty too, so one rebind refreshes both bindings.
        moduleInclude.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Every variable id is accepted and nothing is stored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Field changes never request a rebind.
        return false;
    }
}
