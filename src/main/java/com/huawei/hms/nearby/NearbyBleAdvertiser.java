/*
 * Starts and stops BLE advertising through one shared instance, tracking active AdvertiseListeners
 * in a map used as a set. Each start first checks, and caches, the Bluetooth adapter and LE
 * advertiser, then registers the listener before asking the platform to advertise. A failed start,
 * whether thrown or reported through onStartFailure, unregisters the listener so that the same
 * listener can start again.
 */
package com.huawei.hms.nearby;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;

import java.util.HashMap;

/**
 * Class for BLE advertising.
 *
 */
public class NearbyBleAdvertiser {
    private static final String TAG = "NearbyBleAdvertiser";

    private static final Object lock = new Object();

    private BluetoothAdapter bluetoothAdapter;

    private BluetoothLeAdvertiser leAdvertiser;

    /**
     * Keys are the listeners currently advertising; the value is always the shared lock object and
     * carries no meaning.
     */
    private final HashMap<AdvertiseCallback, Object> callbacks = new HashMap<>();

    private static volatile NearbyBleAdvertiser instance = null;

    private NearbyBleAdvertiser() {

    }

    /**
     * Returns 0 when ready, 201 without an adapter, 202 when Bluetooth is off and 207 without an
     * LE advertiser; adapter and advertiser are cached once found, but the enabled check runs on
     * every call.
     */
    private int checkBluetoothReady() {
        if (bluetoothAdapter == null) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter == null) {
                NstackxLog.logError(TAG, "fail to get bluetooth adapter");
                return 201;
            }
        }
        if (!bluetoothAdapter.isEnabled()) {
            NstackxLog.logError(TAG, "bluetooth adapter is not enabled");
            return 202;
        }
        if (leAdvertiser == null) {
            leAdvertiser = bluetoothAdapter.getBluetoothLeAdvertiser();
            if (leAdvertiser == null) {
                NstackxLog.logError(TAG, "BluetoothLeAdvertiser is null and not support advertiser");
                return 207;
            }
        }
        return 0;
    }

    public int startAdvertising(AdvertiseSettings settings, AdvertiseData data, AdvertiseListener listener) {
        NstackxLog.logInfo(TAG, "startAdvertising");

        int ret = checkBluetoothReady();
        if (ret != 0) {
            NstackxLog.logError(TAG, "getBluetoothLeAdvertiser failed:" + ret);
            return ret;
        }
        synchronized (callbacks) {
            // A listener already in the map counts as started, and 0 is returned without calling
            // the platform again.
            if (callbacks.containsKey(listener)) {
                NstackxLog.logDebug(TAG, "advertise already started");
                return 0;
            }
            try {
                // Put before startAdvertising so the catch path's stopAdvertising finds and
                // removes it; that nested call re-enters the callbacks monitor, which Java allows.
                callbacks.put(listener, lock);
                leAdvertiser.startAdvertising(settings, data, listener);
                return 0;
            } catch (IllegalArgumentException exception) {
                stopAdvertising(listener);
                NstackxLog.logError(TAG, "fail to startAdvertising " + exception.getMessage());
                return 209;
            }
        }
    }

    /**
     * Get the instance of the class.
     *
     * @return object NearbyBleAdvertiser.
     */
    public static NearbyBleAdvertiser getInstance() {
        // Double-checked creation; because instance is volatile, a thread that sees it non-null
        // also sees it fully built.
        if (instance == null) {
            synchronized (NearbyBleAdvertiser.class) {
                if (instance == null) {
                    instance = new NearbyBleAdvertiser();
                }
            }
        }
        return instance;
    }

    public void stopAdvertising(AdvertiseListener listener) {
        if (listener == null) {
            NstackxLog.logInfo(TAG, "callback cannot be null!");
            return;
        }
        synchronized (callbacks) {
            // Only listeners registered here are stopped on the platform; unknown ones are
            // ignored.
            if (callbacks.remove(listener) != null) {
                leAdvertiser.stopAdvertising(listener);
                NstackxLog.logInfo(TAG, "BluetoothLeAdvertiser stopAdvertising:" + listener);
            }
        }
    }

    /**
     * Class for getting the advertising result.
     */
    public abstract static class AdvertiseListener extends AdvertiseCallback {
        @Override
        public final void onStartFailure(int errorCode) {
            NstackxLog.logError(TAG, "startAdvertise failed:" + errorCode);

            // Unregistering before the subclass callback means onAdvertiseFailed may pass the same
            // listener to startAdvertising without it counting as already started.
            NearbyBleAdvertiser.getInstance().stopAdvertising(this);
            onAdvertiseFailed(errorCode, ErrorMessages.getAdvertiseErrorMessage(errorCode));
        }

        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
            super.onStartSuccess(settingsInEffect);
        }

        /**
         * Interface for the failure of the advertising.
         *
         * @param errorCode error code.
         * @param errorMessage error message.
         */
        public abstract void onAdvertiseFailed(int errorCode, String errorMessage);
    }
}
