package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ShareSendReceiveBaseBinding extends ViewDataBinding {
    public final TextView deviceName;
    public final ImageView linkPcButton;
    public final ImageView receiveButton;
    public final ImageView dashboardButton;
    public final LinearLayout radarButton;
    public final LinearLayout sendButton;
    public final ImageView emailIcon;
    public final ImageView airplaneIcon;
    public final TextView receiverNote;
    public final TextView receiverTitle;
    public final TextView senderNote;
    public final TextView senderTitle;

    public ShareSendReceiveBaseBinding(Object obj, View view, TextView textView, ImageView imageView, ImageView imageView2, ImageView imageView3, LinearLayout linearLayout, LinearLayout linearLayout2, ImageView imageView4, ImageView imageView5, TextView textView2, TextView textView3, TextView textView4, TextView textView5) {
        super(obj, view, 0);
        this.deviceName = textView;
        this.linkPcButton = imageView;
        this.receiveButton = imageView2;
        this.dashboardButton = imageView3;
        this.radarButton = linearLayout;
        this.sendButton = linearLayout2;
        this.emailIcon = imageView4;
        this.airplaneIcon = imageView5;
        this.receiverNote = textView2;
        this.receiverTitle = textView3;
        this.senderNote = textView4;
        this.senderTitle = textView5;
    }
}
