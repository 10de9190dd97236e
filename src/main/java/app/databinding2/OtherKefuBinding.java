/*
 * Abstract binding that keeps the included navigation bar binding in a field named navigationBar
 * rather than moduleInclude. The 1 passed to super reserves one local field id.
 */
package app.databinding2;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class OtherKefuBinding extends ViewDataBinding {
    public final NavigationBarBindingBase navigationBar;

    public OtherKefuBinding(Object obj, View view, NavigationBarBindingBase navigationBarBindingBase) {
        super(obj, view, 1);
        this.navigationBar = navigationBarBindingBase;
    }
}
