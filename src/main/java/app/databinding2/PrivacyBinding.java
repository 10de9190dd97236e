package app.databinding2;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base binding holding only the included navigation bar module.
 */
public abstract class PrivacyBinding extends ViewDataBinding {
    public final NavigationBarBindingBase moduleInclude;

    public PrivacyBinding(Object obj, View view, NavigationBarBindingBase navigationBarBindingBase) {
        super(1, view, obj);
        this.moduleInclude = navigationBarBindingBase;
    }
}
