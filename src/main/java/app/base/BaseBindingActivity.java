package app.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;

import report.ErrorReporter;
import util.StatusBarUtil;

/**
 * Base activity that sets a data-binding layout as its content and keeps its binding in a field of
 * type T.
 */
public abstract class BaseBindingActivity<T extends ViewDataBinding> extends BaseActivity {

    public T binding;

    public BaseBindingActivity() {
        new AndroidLifecycle(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final int layoutId = getContentLayoutId();
        setContentView(layoutId);

        final ViewGroup contentContainer = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        final int childCount = contentContainer.getChildCount();
        final int index = 0;
        // With index at 0, root is just the number of children under the content container.
        int root = childCount + index;
        // A single root view is bound directly. Otherwise every child is passed as the roots of
        // one binding.
        if (root == 1) {
            this.binding = (T) DataBindingUtil.bind(null, contentContainer.getChildAt(childCount - 1), layoutId);
        } else {
            final View[] children = new View[root];
            for (int i = 0; i < root; i++) {
                children[i] = contentContainer.getChildAt(index + i);
            }
            this.binding = (T) DataBindingUtil.sMapper.getDataBinder(
                    null, children, layoutId);

        }

        initContent();

        // A failure while styling the status bar is logged and does not stop onCreate.
        try { StatusBarUtil.apply(this); }
        catch (Exception e) { ErrorReporter.log("StatusBarUtil", e); }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public abstract int getContentLayoutId();
    public abstract void initContent();
}
