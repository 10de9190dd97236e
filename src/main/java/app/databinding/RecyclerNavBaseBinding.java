/*
 * Abstract holder for a layout made of a RecyclerView and an included navigation bar binding; it
 * requests a single observable-field slot from ViewDataBinding.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class RecyclerNavBaseBinding extends ViewDataBinding {
    public final NavigationBarBaseBinding navBarBinding;
    public final RecyclerView recyclerView;

    public RecyclerNavBaseBinding(Object obj, View view, NavigationBarBaseBinding navigationBarBaseBinding, RecyclerView recyclerView2) {
        super(obj, view, 1);
        this.navBarBinding = navigationBarBaseBinding;
        this.recyclerView = recyclerView2;
    }
}
