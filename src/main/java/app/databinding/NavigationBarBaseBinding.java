/*
 * Abstract binding holding just the NavigationBar view; the 0 passed up means it reserves no
 * observable-field slots in ViewDataBinding.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.tc.library.ui.widget.NavigationBar;

public abstract class NavigationBarBaseBinding extends ViewDataBinding {
    public final NavigationBar navigationBar;

    public NavigationBarBaseBinding(Object obj, View view, NavigationBar navigationBar2) {
        super(obj, view, 0);
        this.navigationBar = navigationBar2;
    }
}
