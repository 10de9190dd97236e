/*
 * Binds a layout of twenty-two id'd views plus an included navigation bar to
 * MediaSelectBaseBinding, including six img_ and selected_count_ TextView pairs, a send button and
 * a loading FrameLayout. The public constructor maps the tree into 24 slots. The private
 * constructor casts them in the order the superclass expects, links the navigation child binding
 * and requests the first pass. Nothing is data-bound here, so executeBindings only clears
 * mDirtyFlags and forwards to the child, and the pending and invalidate checks span both bindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.raltarel.ovh.R;

public final class MediaSelectBinding extends MediaSelectBaseBinding {
    public static final ViewDataBinding.IncludedLayouts INCLUDES;
    public static final SparseIntArray VIEW_IDS;
    public long mDirtyFlags;

    static {
        // 24 slots: slot 0 is the root ConstraintLayout, slot 1 the included navigation bar, and
        // slots 2 to 23 the id'd views below; this count has to match the one given to
        // mapBindings.
        INCLUDES = new ViewDataBinding.IncludedLayouts(24);
        INCLUDES.setIncludes(0, new String[]{"app_merge_navigation_bar_module"}, new int[]{1}, new int[]{R.layout.app_merge_navigation_bar_module});
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.layout_top, 2);
        VIEW_IDS.put(R.id.tv_selected_size, 3);
        VIEW_IDS.put(R.id.tv_size, 4);
        VIEW_IDS.put(R.id.tv_pretime, 5);
        VIEW_IDS.put(R.id.tv_tiem, 6);
        VIEW_IDS.put(R.id.tv_note, 7);
        VIEW_IDS.put(R.id.layout_item, 8);
        VIEW_IDS.put(R.id.img_image, 9);
        VIEW_IDS.put(R.id.selected_count_img, 10);
        VIEW_IDS.put(R.id.img_video, 11);
        VIEW_IDS.put(R.id.selected_count_video, 12);
        VIEW_IDS.put(R.id.img_file, 13);
        VIEW_IDS.put(R.id.selected_count_file, 14);
        VIEW_IDS.put(R.id.img_app, 15);
        VIEW_IDS.put(R.id.selected_count_app, 16);
        VIEW_IDS.put(R.id.img_book, 17);
        VIEW_IDS.put(R.id.selected_count_book, 18);
        VIEW_IDS.put(R.id.img_music, 19);
        VIEW_IDS.put(R.id.selected_count_music, 20);
        VIEW_IDS.put(R.id.tv_sender_note, 21);
        VIEW_IDS.put(R.id.btn_send, 22);
        VIEW_IDS.put(R.id.layout_loading, 23);
    }

    public MediaSelectBinding(View root, DataBindingComponent bindingComponent) {
        this(root, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, root, 24, INCLUDES, VIEW_IDS));
    }

    /**
     * Kept separate from the public constructor because the mapped array must exist before super()
     * can receive its entries, and super() has to be the first call.
     */
    private MediaSelectBinding(View root, DataBindingComponent bindingComponent, Object[] bindings) {
        // Argument order is fixed by the MediaSelectBaseBinding constructor, not by slot order;
        // for example slot 22 (btn_send) comes first after the navigation binding, and slot 23
        // (layout_loading) is the one FrameLayout.
        super(bindingComponent, root, (NavigationBarBaseBinding) bindings[1], (TextView) bindings[22], (TextView) bindings[15], (TextView) bindings[17], (TextView) bindings[13], (TextView) bindings[9], (TextView) bindings[19], (TextView) bindings[11], (FrameLayout) bindings[23], (ConstraintLayout) bindings[2], (TextView) bindings[16], (TextView) bindings[18], (TextView) bindings[14], (TextView) bindings[10], (TextView) bindings[20], (TextView) bindings[12], (TextView) bindings[7], (TextView) bindings[5], (TextView) bindings[3], (TextView) bindings[21], (TextView) bindings[4], (TextView) bindings[6]);
        this.mDirtyFlags = -1;
        ConstraintLayout constraintLayout = (ConstraintLayout) bindings[8];
        ViewDataBinding viewDataBinding = this.navBarBinding;
        if (viewDataBinding != null) {
            // the included navigation bar binding points back to this binding
            setContainedBinding(viewDataBinding);
        }
        ((ConstraintLayout) bindings[0]).setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    protected final void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
        executeBindingsOn(this.navBarBinding);
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.navBarBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            // Any nonzero value marks a rebind as owed; the -1 set in the constructor is replaced
            // here with 4, and executeBindings resets it to 0.
            this.mDirtyFlags = 4;
        }
        this.navBarBinding.invalidateAll();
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
