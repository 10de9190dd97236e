/*
 * Binds a layout rooted at a BounceScrollView. It holds a close image, a text view, four img_psd
 * images and eleven psd_key images, all found by view id and mapped into 20 slots. There are no
 * includes and no variables, so mDirtyFlags is the only state. The constructor tags the root with
 * this binding and marks it dirty, and executeBindings only clears that flag.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tc.library.ui.widget.BounceScrollView;
import com.tc.library.ui.widget.FontTextView;

import app.resource.ResourceIds;

public final class ActivityPsdBinding extends PsdBinding {
    public static final SparseIntArray viewsWithIds;
    public long mDirtyFlags;

    static {
        // Slot 0 is the root and each listed id gets its own slot from 1 to 19. The count of 20
        // passed to mapBindings must stay one more than the highest slot.
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewsWithIds = sparseIntArray;
        sparseIntArray.put(ResourceIds.img_close, 1);
        sparseIntArray.put(ResourceIds.img, 2);
        sparseIntArray.put(ResourceIds.tv, 3);
        sparseIntArray.put(ResourceIds.layout_psd, 4);
        sparseIntArray.put(ResourceIds.img_psd_0, 5);
        sparseIntArray.put(ResourceIds.img_psd_1, 6);
        sparseIntArray.put(ResourceIds.img_psd_2, 7);
        sparseIntArray.put(ResourceIds.img_psd_3, 8);
        sparseIntArray.put(ResourceIds.psd_key_1, 9);
        sparseIntArray.put(ResourceIds.psd_key_2, 10);
        sparseIntArray.put(ResourceIds.psd_key_3, 11);
        sparseIntArray.put(ResourceIds.psd_key_4, 12);
        sparseIntArray.put(ResourceIds.psd_key_5, 13);
        sparseIntArray.put(ResourceIds.psd_key_6, 14);
        sparseIntArray.put(ResourceIds.psd_key_7, 15);
        sparseIntArray.put(ResourceIds.psd_key_8, 16);
        sparseIntArray.put(ResourceIds.psd_key_9, 17);
        sparseIntArray.put(ResourceIds.psd_key_zero, 18);
        sparseIntArray.put(ResourceIds.psd_key_delete, 19);
    }

    public ActivityPsdBinding(View view, DataBindingComponent bindingComponent) {
        this(view, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, view, 20, null, viewsWithIds));
    }

    private ActivityPsdBinding(View view, DataBindingComponent bindingComponent, Object[] bindings) {
        // Each slot is cast to the widget type the layout must supply, and a view of another type
        // throws ClassCastException. The arguments are not in slot order: slot 19 (psd_key_delete)
        // comes before slot 18 (psd_key_zero). Any change to the map must keep each view at its
        // parameter position.
        super(bindingComponent, view, (ImageView) bindings[1],
                (ImageView) bindings[5],
                (ImageView) bindings[6],
                (ImageView) bindings[7],
                (ImageView) bindings[8],
                (ImageView) bindings[9],
                (ImageView) bindings[10],
                (ImageView) bindings[11],
                (ImageView) bindings[12],
                (ImageView) bindings[13],
                (ImageView) bindings[14],
                (ImageView) bindings[15],
                (ImageView) bindings[16],
                (ImageView) bindings[17],
                (ImageView) bindings[19],
                (ImageView) bindings[18],
                (FontTextView) bindings[3]);
        // Replaced by invalidateAll() at the end of the constructor.
        this.mDirtyFlags = -1L;
        ((BounceScrollView) bindings[0]).setTag(null);
        // The tag lets the data binding library find this binding again from the root view.
        view.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        // Nothing is bound here, so a pass only resets the flag, under the same lock the other
        // methods use.
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        // True from construction until the first executeBindings, and true again after each
        // invalidateAll.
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
            // Any non-zero value marks work as pending. requestRebind then schedules
            // executeBindings, which sets the flag back to 0.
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
        // No observed fields, so this never triggers a rebind.
        return false;
    }
}
