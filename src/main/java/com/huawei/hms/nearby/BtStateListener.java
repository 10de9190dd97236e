package com.huawei.hms.nearby;

import android.bluetooth.BluetoothDevice;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pInfo;

/**
 * Listener for the system events that BroadcastManager dispatches. A listener is registered under
 * a mask and gets only the events of the bits it was registered for; every method does nothing
 * unless overridden.
 */
public abstract class BtStateListener {
    public String getName() {
        return getClass().getSimpleName();
    }

    /**
     * Screen turned on or off (mask 1).
     */
    public void onScreenStateChanged(boolean isOn) {
    }

    /**
     * Bluetooth adapter state, one of BluetoothAdapter.STATE_* (mask 4).
     */
    public void onBluetoothStateChanged(int state) {
    }

    /**
     * Soft AP state, 11 disabled to 13 enabled (mask 32).
     */
    public void onApStateChanged(int state) {
    }

    /**
     * The Wi-Fi P2P peer list changed (mask 64).
     */
    public void refreshPeers() {
    }

    /**
     * Wi-Fi state, one of WifiManager.WIFI_STATE_* (mask 128).
     */
    public void onWifiStateChanged(int state) {
    }

    /**
     * Wi-Fi P2P connection changed; either argument may be null (mask 256).
     */
    public void onP2pConnectionChanged(WifiP2pInfo info, NetworkInfo networkInfo) {
    }

    /**
     * Wi-Fi P2P state, one of WifiP2pManager.WIFI_P2P_STATE_* (mask 512).
     */
    public void onP2pStateChanged(int state) {
    }

    /**
     * Wi-Fi network connected or not (mask 1024).
     */
    public void onNetworkStateChanged(boolean isConnected) {
    }

    /**
     * A classic Bluetooth discovery found a device (mask 2048).
     */
    public void onDeviceFound(BluetoothDevice bluetoothDevice) {
    }

    /**
     * Bluetooth scan mode, one of BluetoothAdapter.SCAN_MODE_* (mask 4096).
     */
    public void onScanModeChanged(int mode) {
    }

    /**
     * Classic Bluetooth discovery started (true) or finished (false) (mask 8192).
     */
    public void onDiscoveryStateChanged(boolean enabled) {
    }

    /**
     * Bluetooth has come on (mask 16384).
     */
    public void onEnabled() {
    }
}
