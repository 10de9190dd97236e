package databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import app.databinding.NavigationBarBaseBinding;
import com.raltarel.ovh.R;

/**
 * Binding of layout settings_activity (root tag "layout/settings_activity_0").
 */
public class SettingsActivityBinding extends ViewDataBinding {
    public final NavigationBarBaseBinding titleBar;
    public final TextView privacyItem;
    public final TextView licenseItem;
    public final TextView kefuItem;
    public final TextView psdItem;
    public static final ViewDataBinding.IncludedLayouts INCLUDES;
    public static final SparseIntArray VIEW_IDS;
    public long mDirtyFlags;

    static {
        INCLUDES = new ViewDataBinding.IncludedLayouts(6);
        INCLUDES.setIncludes(0, new String[]{"app_merge_navigation_bar_module"}, new int[]{1}, new int[]{R.layout.app_merge_navigation_bar_module});
        VIEW_IDS = new SparseIntArray();
        VIEW_IDS.put(R.id.setting_privacy, 2);
        VIEW_IDS.put(R.id.setting_license, 3);
        VIEW_IDS.put(R.id.setting_kefu, 4);
        VIEW_IDS.put(R.id.setting_psd, 5);
    }

    public SettingsActivityBinding(View root, DataBindingComponent bindingComponent) {
        this(root, bindingComponent, ViewDataBinding.mapBindings(bindingComponent, root, 6, INCLUDES, VIEW_IDS));
    }

    private SettingsActivityBinding(View root, DataBindingComponent bindingComponent, Object[] bindings) {
        super(bindingComponent, root, 1);
        this.titleBar = (NavigationBarBaseBinding) bindings[1];
        this.privacyItem = (TextView) bindings[2];
        this.licenseItem = (TextView) bindings[3];
        this.kefuItem = (TextView) bindings[4];
        this.psdItem = (TextView) bindings[5];
        this.mDirtyFlags = -1;
        ((LinearLayout) bindings[0]).setTag(null);
        setContainedBinding(this.titleBar);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    protected final void executeBindings() {
        synchronized (this) {
            this.mDirtyFlags = 0;
        }
        executeBindingsOn(this.titleBar);
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.titleBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 2;
        }
        this.titleBar.invalidateAll();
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
