/*
 * Abstract binding that holds the included navigation bar binding and a RecyclerView.
 * ActivityQaBinding2 fills them from slots 1 and 2, and the 1 passed to super reserves one local
 * field id.
 */
package app.databinding2;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ActivityQaBinding extends ViewDataBinding {
    public final NavigationBarBindingBase moduleInclude;
    public final RecyclerView recyclerView;

    public ActivityQaBinding(final Object obj, final View view, final NavigationBarBindingBase navigationBarBindingBase, final RecyclerView recyclerView) {
        super(obj, view, 1);
        this.moduleInclude = navigationBarBindingBase;
        this.recyclerView = recyclerView;
    }
}
