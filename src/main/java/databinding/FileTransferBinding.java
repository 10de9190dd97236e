package databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.databinding.NavigationBarBaseBinding;

public abstract class FileTransferBinding extends ViewDataBinding {
    public final NavigationBarBaseBinding titleLayout;
    public final ProgressBar progressBar;
    public final TextView countView;
    public final TextView receiveSpeedText;
    public final TextView sendSpeedText;
    public final TextView sizeView;
    public final TextView statusText;
    public final LinearLayout waitingView;

    public FileTransferBinding(Object obj, View view, NavigationBarBaseBinding navigationBarBaseBinding, LinearLayout linearLayout, ProgressBar progressBar2, TextView textView, TextView textView2, TextView textView3, TextView textView4, TextView textView5) {
        super(obj, view, 1);
        this.titleLayout = navigationBarBaseBinding;
        this.waitingView = linearLayout;
        this.progressBar = progressBar2;
        this.countView = textView;
        this.receiveSpeedText = textView2;
        this.sendSpeedText = textView3;
        this.sizeView = textView4;
        this.statusText = textView5;
    }
}
