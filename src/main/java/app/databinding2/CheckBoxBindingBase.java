/*
 * Abstract binding that holds a CheckBox, two TextViews and the included navigation bar binding,
 * assigned in parameter order. ActivityVipBinding fills them from its slots 6, 7, 1 and 4, and the
 * 1 passed to super reserves one local field id.
 */
package app.databinding2;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class CheckBoxBindingBase extends ViewDataBinding {
    public final CheckBox checkId;
    public final TextView kefu;
    public final NavigationBarBindingBase moduleInclude;
    public final TextView tvText;

    public CheckBoxBindingBase(Object obj, View view, CheckBox checkBox, TextView textView, NavigationBarBindingBase navigationBarBindingBase, TextView textView2) {
        super(obj, view, 1);
        this.checkId = checkBox;
        this.kefu = textView;
        this.moduleInclude = navigationBarBindingBase;
        this.tvText = textView2;
    }
}
