/*
 * Back-button handler for FileTransferActivity. It first resets the shared transfer and broadcast
 * managers held statically in Main2Activity, then navigates up from the title bar's top-left view.
 */
package app.listeners;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.prilevan.switcher.ui.FileTransferActivity;
import androidx.navigation.Navigation;

public final class TopLeftBackListener implements View.OnClickListener {
    public final FileTransferActivity activity;

    public TopLeftBackListener(FileTransferActivity fileTransferActivity) {
        this.activity = fileTransferActivity;
    }

    @Override
    public final void onClick(View view) {
        // Either static may be null when no transfer or broadcast was set up; that reset is then
        // skipped.
        FileSender fileSender = com.prilevan.switcher.Main2Activity.transferManager;
        if (fileSender != null) {
            fileSender.resetState();
        }
        NearbyBroadcaster nearbyBroadcaster = com.prilevan.switcher.Main2Activity.radarManager;
        if (nearbyBroadcaster != null) {
            nearbyBroadcaster.reset();
        }
        int i = com.prilevan.switcher.ui.FileTransferActivity.DEFAULT_MODE;
        com.prilevan.switcher.ui.FileTransferActivity transferActivity = this.activity;
        ViewDataBinding viewDataBinding = transferActivity.binding;
        // Navigation needs the bound layout. Without it the resets above still happen but no
        // navigation takes place.
        if (viewDataBinding != null) {
            Navigation.findNavController(((databinding.FileTransferBinding) viewDataBinding).titleLayout.navigationBar.getTopLeftView()).navigateUp();
        }
    }
}
