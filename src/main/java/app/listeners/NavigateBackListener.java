package app.listeners;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.prilevan.switcher.ui.FileTransferActivity;
import nav.NavFinder;

/**
 * Navigates back from the transfer screen when its binding exists.
 */
public final class NavigateBackListener implements View.OnClickListener {
    public final FileTransferActivity activity;

    public NavigateBackListener(FileTransferActivity fileTransferActivity) {
        this.activity = fileTransferActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = com.prilevan.switcher.ui.FileTransferActivity.DEFAULT_MODE;
        FileTransferActivity transferActivity = this.activity;
        ViewDataBinding viewDataBinding = transferActivity.viewBinding;
        if (viewDataBinding != null) {
            NavFinder.find(((databinding.FileTransferBinding) viewDataBinding).titleLayout.titleBar.getTopLeftView()).navigateBack();
        }
    }
}
