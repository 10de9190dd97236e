/*
 * Binds a RelativeLayout root that holds four TextViews found by the llloginsdk_nav_* ids. They
 * are mapped into five slots with no includes and handed to FourTextBindingBase. With no variables
 * or observed fields, mDirtyFlags is the only state. invalidateAll sets it during construction and
 * executeBindings clears it.
 */
package app.databinding2;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.resource.ResourceIds;

public final class NavigationBarBinding extends FourTextBindingBase {
    public static final SparseIntArray viewsWithIds;
    public long mDirtyFlags;

    static {
        // Slot 0 is the root, and back, title, right and right2 take slots 1 to 4. The count of 5
        // passed to mapBindings depends on this.
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewsWithIds = sparseIntArray;
        sparseIntArray.put(ResourceIds.llloginsdk_nav_back, 1);
        sparseIntArray.put(ResourceIds.llloginsdk_nav_title, 2);
        sparseIntArray.put(ResourceIds.llloginsdk_nav_right, 3);
        sparseIntArray.put(ResourceIds.llloginsdk_nav_right2, 4);
    }

    public NavigationBarBinding(View view, DataBindingComponent bindingComponent) {
        this(view, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, view, 5, null, viewsWithIds));
    }

    private NavigationBarBinding(View view, DataBindingComponent bindingComponent, Object[] bindings) {
        // FourTextBindingBase takes back, right, right2, title in that order, so the slots go 1,
        // 3, 4, 2. A change to the map must keep these positions matched.
        super(bindingComponent, view, (TextView) bindings[1],
                (TextView) bindings[3],
                (TextView) bindings[4],
                (TextView) bindings[2]);
        // Replaced by invalidateAll() at the end of the constructor.
        this.mDirtyFlags = -1L;
        ((RelativeLayout) bindings[0]).setTag(null);
        view.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // A pass only clears the flag under the lock.
            this.mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Non-zero from construction until the first pass.
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Marks work as pending, and requestRebind schedules executeBindings.
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any variable id is accepted and ignored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
