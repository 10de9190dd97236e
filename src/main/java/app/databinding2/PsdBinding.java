package app.databinding2;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.tc.library.ui.widget.FontTextView;

/**
 * Base binding of the password pad (activity_psd): the cancel button, the four entry dots, the
 * keys 1-9, delete and 0, and the prompt text.
 */
public abstract class PsdBinding extends ViewDataBinding {
    public final ImageView cancelButton;
    public final ImageView dot1;
    public final ImageView dot2;
    public final ImageView dot3;
    public final ImageView dot4;
    public final ImageView key1;
    public final ImageView key2;
    public final ImageView key3;
    public final ImageView key4;
    public final ImageView key5;
    public final ImageView key6;
    public final ImageView key7;
    public final ImageView key8;
    public final ImageView key9;
    public final ImageView keyDelete;
    public final ImageView key0;
    public final FontTextView tipText;

    /**
     * The parameter order is close, dots 1-4, keys 1-9, delete, zero, text. ActivityPsdBinding
     * passes its slots in this order.
     */
    public PsdBinding(Object obj, View view, ImageView cancelButton, ImageView dot1, ImageView dot2, ImageView dot3, ImageView dot4,
                      ImageView key1, ImageView key2, ImageView key3, ImageView key4, ImageView key5, ImageView key6,
                      ImageView key7, ImageView key8, ImageView key9, ImageView keyDelete, ImageView key0, FontTextView tipText) {
        super(obj, view, 0);
        this.cancelButton = cancelButton;
        this.dot1 = dot1;
        this.dot2 = dot2;
        this.dot3 = dot3;
        this.dot4 = dot4;
        this.key1 = key1;
        this.key2 = key2;
        this.key3 = key3;
        this.key4 = key4;
        this.key5 = key5;
        this.key6 = key6;
        this.key7 = key7;
        this.key8 = key8;
        this.key9 = key9;
        this.keyDelete = keyDelete;
        this.key0 = key0;
        this.tipText = tipText;
    }
}
