/*
 * Abstract holder for a layout with one image, one text and an included navigation bar binding;
 * subclasses find the views and pass them in through the constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ImageTextBaseBinding extends ViewDataBinding {
    public final ImageView image;
    public final NavigationBarBaseBinding navBarBinding;
    public final TextView text;

    public ImageTextBaseBinding(Object obj, View view, NavigationBarBaseBinding navigationBarBaseBinding, ImageView imageView, TextView textView) {
        super(obj, view, 1);
        this.navBarBinding = navigationBarBaseBinding;
        this.image = imageView;
        this.text = textView;
    }
}
