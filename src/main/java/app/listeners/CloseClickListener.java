/*
 * Click handler set on the rejection dialog shown for a RadarScanningFragment; each click leaves
 * the radar screen by navigating up through performBackClick.
 */
package app.listeners;

import android.view.View;

public final class CloseClickListener implements View.OnClickListener {
    public final RadarScanningFragment screen;

    public CloseClickListener(RadarScanningFragment dataManager) {
        this.screen = dataManager;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int eventType = RadarScanningFragment.DEFAULT_ACTION;
        RadarScanningFragment fragment = this.screen;
        fragment.performBackClick();
    }
}
