/*
 * Click handler for the broken-link dialog shown by MultiActionListener; each click navigates the
 * given RadarScanningFragment up through performBackClick.
 */
package app.listeners;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final RadarScanningFragment page;

    public DismissClickListener(RadarScanningFragment event) {
        this.page = event;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int eventType = RadarScanningFragment.DEFAULT_ACTION;
        RadarScanningFragment fragment = this.page;
        fragment.performBackClick();
    }
}
