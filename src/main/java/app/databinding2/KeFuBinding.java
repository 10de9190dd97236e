/*
 * Abstract binding that holds only the included navigation bar binding.
 * ActivitySetFontStyleBinding fills it from slot 1.
 */
package app.databinding2;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class KeFuBinding extends ViewDataBinding {
    public final NavigationBarBindingBase moduleInclude;

    public KeFuBinding(Object obj, View view, NavigationBarBindingBase navigationBarBindingBase) {
        super(obj, view, 1);
        this.moduleInclude = navigationBarBindingBase;
    }
}
