package com.huawei.hms.nearby;

import android.bluetooth.BluetoothAdapter;

/**
 * Callback to listen BT state for the advertiser.
 */
class AdvertiserBtStateListener extends BtStateListener {
    final NearbyAdvertiser advertiser;

    public AdvertiserBtStateListener(NearbyAdvertiser advertiser) {
        this.advertiser = advertiser;
    }

    @Override
    public String getName() {
        return "NearbyAdvertiser";
    }

    @Override
    public void onBluetoothStateChanged(int state) {
        // Advertising starts once Bluetooth is on (startBrAndBleAdvertising only asked to open it
        // while it was off) and stops as soon as Bluetooth starts turning off.
        switch (state) {
            case BluetoothAdapter.STATE_ON:
                NstackxLog.logDebug("NearbyAdvertiser", "BT STATE_ON.");
                NearbyAdvertiser.startBrAndBleTask(advertiser);
                break;
            case BluetoothAdapter.STATE_TURNING_OFF:
                NstackxLog.logDebug("NearbyAdvertiser", "BT STATE_TURNING_OFF.");
                NearbyAdvertiser.stopBrAndBleTask(advertiser);
                break;
            default:
                break;
        }
    }
}
