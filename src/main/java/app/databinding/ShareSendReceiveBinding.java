/*
 * Binds a ConstraintLayout with an app name text, three standalone images, and sender and receiver
 * blocks, passing all twelve views to ShareSendReceiveBaseBinding. Each block has an image, a
 * title and a note. There is no included layout, so construction maps the views, hands them up,
 * clears the root tag, attaches this binding to the root and invalidates. Each pass just clears
 * mDirtyFlags.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.raltarel.ovh.R;

public final class ShareSendReceiveBinding extends ShareSendReceiveBaseBinding {
    public static final SparseIntArray VIEW_IDS;
    public long mDirtyFlags;

    static {
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.img_my, 1);
        VIEW_IDS.put(R.id.img_qq, 2);
        VIEW_IDS.put(R.id.app_name, 3);
        VIEW_IDS.put(R.id.img_record_btn, 4);
        VIEW_IDS.put(R.id.layout_send, 5);
        VIEW_IDS.put(R.id.old_img, 6);
        VIEW_IDS.put(R.id.tv_sender_title, 7);
        VIEW_IDS.put(R.id.tv_sender_note, 8);
        VIEW_IDS.put(R.id.layout_receiver, 9);
        VIEW_IDS.put(R.id.new_img, 10);
        VIEW_IDS.put(R.id.tv_receiver_title, 11);
        VIEW_IDS.put(R.id.tv_receiver_note, 12);
    }

    public ShareSendReceiveBinding(View root, DataBindingComponent bindingComponent) {
        // Thirteen slots: slot 0 is the root ConstraintLayout and slots 1 to 12 come from
        // VIEW_IDS; the count must cover the highest slot, 12.
        this(root, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, root, 13, null, VIEW_IDS));
    }

    private ShareSendReceiveBinding(View root, DataBindingComponent bindingComponent, Object[] bindings) {
        // Arguments follow the superclass parameter order, not slot order: slot 3 (app_name) comes
        // first, then the images at slots 1, 2 and 4.
        super(bindingComponent, root, (TextView) bindings[3], (ImageView) bindings[1], (ImageView) bindings[2], (ImageView) bindings[4], (LinearLayout) bindings[9], (LinearLayout) bindings[5], (ImageView) bindings[10], (ImageView) bindings[6], (TextView) bindings[12], (TextView) bindings[11], (TextView) bindings[8], (TextView) bindings[7]);
        this.mDirtyFlags = -1;
        ((ConstraintLayout) bindings[0]).setTag(null);
        // Attaching this binding under the dataBinding tag id lets it be found again from the root
        // view.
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
            // Only this binding's flag is checked, because it has no child binding.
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
