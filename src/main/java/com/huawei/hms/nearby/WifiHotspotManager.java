/*
 * Starts and stops an Android local-only Wi-Fi hotspot and exposes its configuration, on API 26
 * and above only. startHotspot stores the listener and hands a WifiHotspotCallback to WifiManager.
 * That callback writes the current reservation and the list back through the static helpers and
 * then notifies the listener. getWifiConfiguration and stopHotspot act on the current reservation,
 * and clearReservation forgets it.
 */
package com.huawei.hms.nearby;

import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * wifi hotspot manager
 */
public class WifiHotspotManager {

    private WifiManager.LocalOnlyHotspotReservation reservation;

    /**
     * Holds every reservation received by onStarted; clearReservation empties it only once its
     * size exceeds NearbyConfig.getTopPriority().
     */
    private List<WifiManager.LocalOnlyHotspotReservation> reservations = new ArrayList<>();

    private HotspotListener callback;

    private WifiManager wifiManager;

    public WifiHotspotManager (WifiManager wifiManager) {
        this.wifiManager = wifiManager;
    }

    /**
     * Static accessors that WifiHotspotCallback uses to reach this manager's state; the list is
     * returned as a raw List, without a copy.
     */
    public static List getReservations(WifiHotspotManager manager) {

        return manager.reservations;
    }

    public static WifiManager.LocalOnlyHotspotReservation setReservation(
            WifiHotspotManager manager, WifiManager.LocalOnlyHotspotReservation reservation) {
        manager.reservation = reservation;
        return reservation;
    }

    public static HotspotListener getCallback(WifiHotspotManager manager) {

        return manager.callback;
    }

    /**
     * 获取WiFi配置
     * @return WiFi配置
     */
    public WifiConfiguration getWifiConfiguration() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (reservation != null) {
                return reservation.getWifiConfiguration();
            } else {
                NstackxLog.logWarn("WifiHotspotManager",
                        "Reservation is null, get wifi config failed");
                return null;
            }
        } else {
            NstackxLog.logWarn("WifiHotspotManager", "Need >= O VERSION, get wifi config failed");
            return null;
        }
    }

    public void clearReservation() {
        // The reservation is dropped without being closed, so stopHotspot must run first to turn
        // the hotspot off.
        reservation = null;
        if (reservations.size() > NearbyConfig.getTopPriority()) {
            reservations.clear();
        }
    }
    /**
     * 打开wifi热点
     */
    public void startHotspot(HotspotListener callback) {
        this.callback = callback;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            WifiHotspotCallback wifiHotspotCallback = new WifiHotspotCallback(this);
            // new Handler() binds to the calling thread's Looper, so this must be called on a
            // thread that has one, and callback events arrive on that thread.
            wifiManager.startLocalOnlyHotspot(wifiHotspotCallback, new Handler());
        } else {
            // Below API 26 nothing starts and the listener is never called.
            NstackxLog.logWarn("WifiHotspotManager", "Need >= O VERSION, start hotspot failed");
        }
    }

    /**
     * 关闭wifi热点
     * @return 是否成功
     */
    public boolean stopHotspot() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (reservation != null) {
                // Closing leaves the reservation set, so a second stop calls close again;
                // clearReservation is what clears it.
                reservation.close();
                return true;
            } else {
                NstackxLog.logError("WifiHotspotManager",
                        "Reservation is null, turn off hotspot failed");
                return false;
            }
        } else {
            NstackxLog.logWarn("WifiHotspotManager", "Need >= O VERSION, get wifi config failed");
            return false;
        }
    }


}
