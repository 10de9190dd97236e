/*
 * Abstract binding that exposes the NavigationBar view. Other bindings here hold it as their
 * included moduleInclude or navigationBar, and it declares no local field ids.
 */
package app.databinding2;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.tc.library.ui.widget.NavigationBar;

public abstract class NavigationBarBindingBase extends ViewDataBinding {
    public final NavigationBar navigationBar;

    public NavigationBarBindingBase(Object obj, View view, NavigationBar navigationBar) {
        super(obj, view, 0);
        this.navigationBar = navigationBar;
    }
}
