/*
 * Relays Android local-only hotspot events to the HotspotListener held by a WifiHotspotManager,
 * after recording each started reservation in that manager.
 */
package com.huawei.hms.nearby;

import android.net.wifi.WifiManager;

/**
 * wifi hotspot callback.
 */
class WifiHotspotCallback extends WifiManager.LocalOnlyHotspotCallback {
    final WifiHotspotManager manager;
    public WifiHotspotCallback(WifiHotspotManager wifiHotspotManager) {
        this.manager = wifiHotspotManager;
    }

    @Override
    public void onFailed(int reason) {
        super.onFailed(reason);
        // Events are dropped when no listener is set.
        if (WifiHotspotManager.getCallback(manager) != null) {
            WifiHotspotManager.getCallback(manager).onFailed(reason);
        }
    }

    @Override
    public void onStarted(WifiManager.LocalOnlyHotspotReservation reservation) {
        super.onStarted(reservation);
        // The reservation becomes the current one, used by getWifiConfiguration and stopHotspot,
        // and is also appended to the manager's list.
        WifiHotspotManager.setReservation(manager,reservation);
        WifiHotspotManager.getReservations(manager).add(reservation);
        if (WifiHotspotManager.getCallback(manager) != null) {
            WifiHotspotManager.getCallback(manager).onStarted();
        }
    }

    @Override
    public void onStopped() {
        super.onStopped();
        if (WifiHotspotManager.getCallback(manager) != null) {
            WifiHotspotManager.getCallback(manager).onStopped();
        }
    }
}
