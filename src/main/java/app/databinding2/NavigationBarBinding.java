package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.resource.ResourceIds;
import tags.BindingTags;

public final class NavigationBarBinding extends FourTextBindingBase {
    public static final SparseIntArray viewsWithIds;
    public long mDirtyFlags;

    static {
        // Slot 0 is the root; back, title, right and right2 take slots 1 to 4.
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewsWithIds = sparseIntArray;
        sparseIntArray.put(ResourceIds.llloginsdk_nav_back, 1);
        sparseIntArray.put(ResourceIds.llloginsdk_nav_title, 2);
        sparseIntArray.put(ResourceIds.llloginsdk_nav_right, 3);
        sparseIntArray.put(ResourceIds.llloginsdk_nav_right2, 4);
    }

    public NavigationBarBinding(View view, androidx.databinding.c_2 bindingComponent) {
        // The count 5 covers slots 0 to 4.
        this(view, bindingComponent, ViewDataBinding.u(bindingComponent, view, 5, null, viewsWithIds));
    }

    private NavigationBarBinding(View view, androidx.databinding.c_2 bindingComponent, Object[] bindings) {
        // Title sits at slot 2 but is passed last, to match the superclass parameter order.
        super(bindingComponent, view, (TextView) bindings[1],
                (TextView) bindings[3],
                (TextView) bindings[4],
                (TextView) bindings[2]);
        // Replaced by p() at the end of the constructor.
        this.mDirtyFlags = -1L;
        ((RelativeLayout) bindings[0]).setTag(null);
        view.setTag(BindingTags.dataBinding, this);
        p();
    }

    @Override
    public void g() {
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean n() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void p() {
        synchronized (this) {
            // 1 is the flag value for this binding, which has no include.
            this.mDirtyFlags = 1L;
        }
        v();
    }
}
