/*
 * Binds a ConstraintLayout with a back TextView, an image, and sender and receiver blocks to
 * SendReceiveBaseBinding. It has no include, so there is no INCLUDES table and no child binding is
 * linked or flushed. Its own dirty flag alone drives hasPendingBindings and executeBindings, and
 * executeBindings binds no values.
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

public final class SendReceiveWithNavBinding extends SendReceiveBaseBinding {
    public static final SparseIntArray VIEW_IDS;
    public long mDirtyFlags;

    static {
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.llloginsdk_nav_back, 1);
        VIEW_IDS.put(R.id.img_my, 2);
        VIEW_IDS.put(R.id.layout_send, 3);
        VIEW_IDS.put(R.id.tv_sender_title, 4);
        VIEW_IDS.put(R.id.tv_sender_note, 5);
        VIEW_IDS.put(R.id.layout_receiver, 6);
        VIEW_IDS.put(R.id.tv_receiver_title, 7);
        VIEW_IDS.put(R.id.tv_receiver_note, 8);
    }

    public SendReceiveWithNavBinding(View root, DataBindingComponent bindingComponent) {
        // Nine slots with no includes: slot 0 is the root and slots 1 to 8 come from VIEW_IDS; for
        // example tv_receiver_note at slot 8 becomes receiverNote.
        this(root, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, root, 9, null, VIEW_IDS));
    }

    private SendReceiveWithNavBinding(View root, DataBindingComponent bindingComponent, Object[] bindings) {
        // Argument order follows the superclass parameters, so slot 6 (layout_receiver) is passed
        // before slot 3 (layout_send).
        super(bindingComponent, root, (ImageView) bindings[2], (LinearLayout) bindings[6], (LinearLayout) bindings[3], (TextView) bindings[1], (TextView) bindings[8], (TextView) bindings[7], (TextView) bindings[5], (TextView) bindings[4]);
        this.mDirtyFlags = -1;
        ((ConstraintLayout) bindings[0]).setTag(null);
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
            // Only the value 1 is set, since there is no child to invalidate; requestRebind then
            // schedules the pass that clears it.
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
