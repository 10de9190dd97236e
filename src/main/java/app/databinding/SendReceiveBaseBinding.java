/*
 * Abstract holder for a layout with a sender block and a receiver block, each a LinearLayout with
 * a title and a note TextView, plus an image and a back TextView. It passes 0 observable-field
 * slots to ViewDataBinding and holds no nested binding.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class SendReceiveBaseBinding extends ViewDataBinding {
    public final TextView navBackView;
    public final ImageView myImage;
    public final LinearLayout receiverLayout;
    public final TextView receiverNote;
    public final TextView receiverTitle;
    public final LinearLayout sendLayout;
    public final TextView senderNote;
    public final TextView senderTitle;

    /**
     * Parameters come in an order that differs from the field order: the receiver layout comes
     * before the send layout, and on each side the note comes before the title.
     */
    public SendReceiveBaseBinding(Object obj, View view, ImageView imageView, LinearLayout linearLayout, LinearLayout linearLayout2, TextView textView, TextView textView2, TextView textView3, TextView textView4, TextView textView5) {
        super(obj, view, 0);
        this.myImage = imageView;
        this.receiverLayout = linearLayout;
        this.sendLayout = linearLayout2;
        this.navBackView = textView;
        this.receiverNote = textView2;
        this.receiverTitle = textView3;
        this.senderNote = textView4;
        this.senderTitle = textView5;
    }
}
