package app.databinding2;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import app.resource.LayoutIds;
import tags.BindingTags;

public final class ActivitySetFontStyleBinding extends KeFuBinding {
    public static final ViewDataBinding.c_2 includes;
    public long mDirtyFlags;

    static {
        // Only the root (0) and the included module (1) need slots, so the count is 2 and no id
        // table exists.
        ViewDataBinding.c_2 layouts = new ViewDataBinding.c_2(2);
        includes = layouts;
        layouts.a(0, new String[]{"merge_navigation_bar_module"}, new int[]{1}, new int[]{LayoutIds.merge_navigation_bar_module});
    }

    public ActivitySetFontStyleBinding(View view, androidx.databinding.c_2 bindingComponent) {
        // null stands for the absent id table; only the include is mapped.
        this(view, bindingComponent, ViewDataBinding.u(bindingComponent, view, 2, includes, null));
    }

    private ActivitySetFontStyleBinding(View view, androidx.databinding.c_2 bindingComponent, Object[] bindings) {
        super(bindingComponent, view, (NavigationBarBindingBase) bindings[1]);
        this.mDirtyFlags = -1L;
        ViewDataBinding included = this.moduleInclude;
        if (included != null) {
            included.k = this;
        }
        ((LinearLayout) bindings[0]).setTag(null);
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
        if (this.moduleInclude.n()) {
            return true;
        }
        return false;
    }

    @Override
    public void p() {
        synchronized (this) {
            // 2 is this binding's own flag value.
            this.mDirtyFlags = 2L;
        }
        moduleInclude.p();
        v();
    }
}
