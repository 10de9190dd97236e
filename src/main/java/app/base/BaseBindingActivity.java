/*
 * Base activity that sets the layout returned by getContentLayoutId as content through data
 * binding in onCreate and keeps the binding, then calls the initContent hook and then applies
 * status bar styling, logging instead of rethrowing any exception from that styling.
 */
package app.base;

import android.os.Bundle;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import report.ErrorReporter;
import util.StatusBarUtil;

public abstract class BaseBindingActivity<T extends ViewDataBinding> extends BaseActivity {

    public T binding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final int layoutId = getContentLayoutId();
        // Sets the layout as content and binds it.
        this.binding = DataBindingUtil.setContentView(this, layoutId);

        // Runs after binding is assigned, so initContent implementations can use it.
        initContent();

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
