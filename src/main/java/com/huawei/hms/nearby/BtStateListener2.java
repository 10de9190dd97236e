/*
 * Ties Bluetooth adapter state to one ConnectionSpec's discovery: the adapter turning on restarts
 * discovery and the adapter starting to turn off stops it, through ConnectionSpec's static
 * helpers.
 */
package com.huawei.hms.nearby;

import android.bluetooth.BluetoothAdapter;

/**
 * Callback to listen BT state.
 */

class BtStateListener2 extends BtStateListener {
    final ConnectionSpec discovery;

    /**
     * Constructor.
     *
     * @param discovery Discovery owner
     */
    public BtStateListener2(ConnectionSpec discovery) {
        this.discovery = discovery;
    }

    @Override
    public String getName() {
        return "NearbyDiscover";
    }

    @Override
    public void onBluetoothStateChanged(int state) {
        // Other states, including STATE_OFF and STATE_TURNING_ON, are ignored, so discovery is
        // already stopped before the adapter is fully off.
        switch (state) {
            case BluetoothAdapter.STATE_ON:
                NstackxLog.logDebug("NearbyDiscover", "BT STATE_ON.");
                ConnectionSpec.startDiscoverFor(discovery);
                break;
            case BluetoothAdapter.STATE_TURNING_OFF:
                NstackxLog.logDebug("NearbyDiscover", "BT STATE_TURNING_OFF.");
                ConnectionSpec.stopDiscoverFor(discovery);
                break;
            default:
                break;
        }
    }
}
