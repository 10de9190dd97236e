/*
 * Click listener that pops the navigation back stack of the given FileTransferActivity. It finds
 * the NavController from the top-left view of that screen's title bar.
 */
package app.listeners;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.prilevan.switcher.ui.FileTransferActivity;
import androidx.navigation.Navigation;

public final class NavigateBackListener implements View.OnClickListener {
    public final FileTransferActivity activity;

    public NavigateBackListener(FileTransferActivity fileTransferActivity) {
        this.activity = fileTransferActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = com.prilevan.switcher.ui.FileTransferActivity.DEFAULT_MODE;
        FileTransferActivity transferActivity = this.activity;
        ViewDataBinding viewDataBinding = transferActivity.binding;
        // With no binding there is no view to look up a NavController from, so the click is
        // ignored instead of failing.
        if (viewDataBinding != null) {
            Navigation.findNavController(((databinding.FileTransferBinding) viewDataBinding).titleLayout.navigationBar.getTopLeftView()).navigateUp();
        }
    }
}
