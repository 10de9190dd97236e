/*
 * Back-button handler for the radar screen. It resets the shared static transfer and broadcast
 * managers held by Main2Activity, skipping each one that is null, then navigates up through the
 * owning fragment.
 */
package app.listeners;

import android.view.View;

import com.prilevan.switcher.Main2Activity;

public final class StopTransferClickListener implements View.OnClickListener {
    public final RadarScanningFragment owner;

    public StopTransferClickListener(RadarScanningFragment libraryFragment) {
        this.owner = libraryFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View sensorView) {
        FileSender transferManager = Main2Activity.transferManager;
        if (transferManager != null) {
            transferManager.resetState();
        }
        // Both resets run before navigation, so they still happen if navigating up fails and is
        // only logged.
        NearbyBroadcaster radarManager = Main2Activity.radarManager;
        if (radarManager != null) {
            radarManager.reset();
        }
        int eventType = RadarScanningFragment.DEFAULT_ACTION;
        this.owner.performBackClick();
    }
}
