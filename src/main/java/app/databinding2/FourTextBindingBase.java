/*
 * Abstract binding that holds four TextViews, assigned in parameter order: back, right, right2,
 * title. NavigationBarBinding fills it from slots 1, 3, 4 and 2, and the 0 passed to super means
 * no local field ids.
 */
package app.databinding2;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class FourTextBindingBase extends ViewDataBinding {
    public final TextView navBack;
    public final TextView navRight;
    public final TextView navRight2;
    public final TextView navTitle;

    public FourTextBindingBase(Object obj, View view, TextView textView, TextView textView2, TextView textView3, TextView textView4) {
        super(obj, view, 0);
        this.navBack = textView;
        this.navRight = textView2;
        this.navRight2 = textView3;
        this.navTitle = textView4;
    }
}
