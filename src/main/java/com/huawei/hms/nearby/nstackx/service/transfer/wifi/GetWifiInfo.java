/*
 * Caches the current Wi-Fi link speed and signal strength (RSSI) in static fields and starts
 * native congestion setup once a WifiManager is supplied. init must run before updateConnectState
 * can refresh anything; until then, and after any failed refresh, the getters return the last
 * cached values, starting at 0.
 */
package com.huawei.hms.nearby.nstackx.service.transfer.wifi;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class GetWifiInfo {
    private static final String TAG = "nStackXDFile";
    private static volatile GetWifiInfo sInstance;

    private static WifiManager mWifiManager;
    private static int mLinkSpeed = 0;
    private static int mLinkSignal = 0;

    private GetWifiInfo() {
    }

    public static GetWifiInfo getInstance() {
        if (sInstance == null) {
            synchronized (GetWifiInfo.class) {
                if (sInstance == null) {
                    sInstance = new GetWifiInfo();
                }
            }
        }
        return sInstance;
    }

    public native int congestionInitFromAndroid();

    public static int getWifiInfoLinkSignal() {

        return mLinkSignal;
    }

    public static int getWifiInfoLinkSpeed() {
        return mLinkSpeed;
    }

    /**
     * Returns 1 after refreshing both cached values, or 0 without touching them when there is no
     * manager, no connection info, or a negative frequency.
     */
    public static int updateConnectState() {
        if (mWifiManager == null) {
            return 0;
        }
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return 0;
        }

        if (wifiInfo.getFrequency() >= 0) {
            mLinkSpeed = wifiInfo.getLinkSpeed();
            mLinkSignal = wifiInfo.getRssi();
            return 1;
        }

        return 0;
    }

    /**
     * Native setup runs on every call made while no manager is stored, including one passing null;
     * once a manager is kept, later calls do nothing.
     */
    public void init(WifiManager wifiManager) {
        if (mWifiManager == null) {
            mWifiManager = wifiManager;
            congestionInitFromAndroid();
        }
    }

    static {
        System.loadLibrary("nearby_nstackx");
    }

}
