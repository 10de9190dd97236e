package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import app.resource.LayoutIds;
import app.resource.ResourceIds;
import tags.BindingTags;

public final class ActivityVipBinding extends CheckBoxBindingBase {
    public static final ViewDataBinding.c_2 includes;
    public static final SparseIntArray viewsWithIds;
    public long mDirtyFlags;

    static {
        // Slot 0 is the root and the module is included at slot 1; the ids take slots 2 to 7,
        // giving 8 slots.
        ViewDataBinding.c_2 layouts = new ViewDataBinding.c_2(8);
        includes = layouts;
        layouts.a(0, new String[]{"merge_navigation_bar_module"}, new int[]{1}, new int[]{LayoutIds.merge_navigation_bar_module});
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewsWithIds = sparseIntArray;
        sparseIntArray.put(ResourceIds.vip_top_img, 2);
        sparseIntArray.put(ResourceIds.vip_pay_bg, 3);
        sparseIntArray.put(ResourceIds.tv_text, 4);
        sparseIntArray.put(ResourceIds.zfb_layout, 5);
        sparseIntArray.put(ResourceIds.check_id, 6);
        sparseIntArray.put(ResourceIds.kefu, 7);
    }

    public ActivityVipBinding(View view, androidx.databinding.c_2 bindingComponent) {
        this(view, bindingComponent, ViewDataBinding.u(bindingComponent, view, 8, includes, viewsWithIds));
    }

    private ActivityVipBinding(View view, androidx.databinding.c_2 bindingComponent, Object[] bindings) {
        // Only slots 6, 7, 1 and 4 are kept, in superclass parameter order. Slots 2, 3 and 5 are
        // located but not stored.
        super(bindingComponent, view, (CheckBox) bindings[6],
                (TextView) bindings[7],
                (NavigationBarBindingBase) bindings[1],
                (TextView) bindings[4]);
        // Replaced by p() at the end of the constructor.
        this.mDirtyFlags = -1L;
        ((ConstraintLayout) bindings[0]).setTag(null);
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
