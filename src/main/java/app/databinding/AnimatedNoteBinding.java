/*
 * Binds a ConstraintLayout-rooted layout with two ImageViews, a note TextView and an included
 * navigation bar to the ImageTextBaseBinding fields. The public constructor maps the view tree
 * into a five-slot array. The private constructor then casts the slots into the superclass, links
 * the nested navigation binding, tags the root and schedules a first pass. No variables or
 * observable fields are bound, so a pass only clears mDirtyFlags and runs the navigation binding's
 * pending work. invalidateAll and hasPendingBindings likewise cover both this binding and the
 * child.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.raltarel.ovh.R;

public final class AnimatedNoteBinding extends ImageTextBaseBinding {
    public static final ViewDataBinding.IncludedLayouts INCLUDES;
    public static final SparseIntArray VIEW_IDS;
    public long mDirtyFlags;

    static {
        // The slot count 5 must equal the count passed to mapBindings: slot 0 is the root, slot 1
        // the included navigation bar, and slots 2 to 4 the views with ids.
        INCLUDES = new ViewDataBinding.IncludedLayouts(5);
        INCLUDES.setIncludes(0, new String[]{"app_merge_navigation_bar_module"}, new int[]{1}, new int[]{R.layout.app_merge_navigation_bar_module});
        VIEW_IDS = new SparseIntArray();
        // Each id maps to its slot index; for example R.id.note goes to slot 4, which the private
        // constructor casts to TextView and passes up as text.
        VIEW_IDS.put(R.id.img, 2);
        VIEW_IDS.put(R.id.img_ani, 3);
        VIEW_IDS.put(R.id.note, 4);
    }

    public AnimatedNoteBinding(View root, DataBindingComponent bindingComponent) {
        this(root, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, root, 5, INCLUDES, VIEW_IDS));
    }

    private AnimatedNoteBinding(View root, DataBindingComponent bindingComponent, Object[] bindings) {
        super(bindingComponent, root, (NavigationBarBaseBinding) bindings[1], (ImageView) bindings[3], (TextView) bindings[4]);
        this.mDirtyFlags = -1;
        ImageView imageView = (ImageView) bindings[2];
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
            this.mDirtyFlags = 2;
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
