package databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ContainerBinding extends ViewDataBinding {
    public final TextView nextButton;
    public final FrameLayout fragmentContainer;

    public ContainerBinding(Object obj, View view, TextView textView, FrameLayout frameLayout) {
        super(obj, view, 0);
        this.nextButton = textView;
        this.fragmentContainer = frameLayout;
    }
}
