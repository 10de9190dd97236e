package databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import app.databinding.NavigationBarBaseBinding;

public abstract class TouPingBinding extends ViewDataBinding {
    public final NavigationBarBaseBinding titleLayout;
    public final LinearLayout container;

    public TouPingBinding(Object obj, View view, NavigationBarBaseBinding navigationBarBaseBinding, LinearLayout linearLayout) {
        super(obj, view, 1);
        this.titleLayout = navigationBarBaseBinding;
        this.container = linearLayout;
    }
}
