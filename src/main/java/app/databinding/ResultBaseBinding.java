/*
 * Abstract holder for a layout with one result TextView and an included navigation bar binding,
 * both set once in the constructor and exposed as final fields.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ResultBaseBinding extends ViewDataBinding {
    public final NavigationBarBaseBinding navBarBinding;
    public final TextView resultView;

    public ResultBaseBinding(Object obj, View view, NavigationBarBaseBinding navigationBarBaseBinding, TextView textView) {
        super(obj, view, 1);
        this.navBarBinding = navigationBarBaseBinding;
        this.resultView = textView;
    }
}
