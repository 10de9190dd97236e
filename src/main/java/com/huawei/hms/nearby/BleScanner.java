/*
 * Process-wide singleton around the Android BLE scanner. Each startScan first resolves the default
 * adapter and its LE scanner, caching both once found. It returns a nonzero code if Bluetooth is
 * missing, off or cannot scan. Running scans are tracked by callback in activeCallbacks, which is
 * also the monitor for start and stop, so a callback runs at most one scan until it is stopped.
 * BleScanCallback narrows the platform callback to onResult and onFailure, and it drops itself
 * from the active set on failure.
 */
package com.huawei.hms.nearby;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BleScanner {
    /**
     * Placeholder value stored for every active callback; only the map's keys carry meaning.
     */
    private static final Object lock = new Object();
    /**
     * Keys are the callbacks whose scan is running; synchronize on this map before reading or
     * changing it.
     */
    private final Map<BleScanCallback, Object> activeCallbacks = new HashMap<>();
    private static volatile BleScanner instance;
    private BluetoothAdapter adapter;
    private BluetoothLeScanner scanner;

    private BleScanner() {

    }

    /**
     * Returns 0 when ready, 201 when there is no adapter, 202 when the adapter is off and 203 when
     * no LE scanner is available. The enabled check runs on every call, so Bluetooth being turned
     * off is caught on the next start.
     */
    private int checkBluetoothState() {
        if (this.adapter == null) {
            this.adapter = BluetoothAdapter.getDefaultAdapter();

            if (this.adapter == null) {
                NstackxLog.logError("NearbyBleScanner", "fail to get bluetooth adapter");
                return 201;
            }
        }
        if (!this.adapter.isEnabled()) {
            NstackxLog.logError("NearbyBleScanner", "bluetooth adapter is not enabled");
            return 202;
        }

        if (this.scanner == null) {
            this.scanner = this.adapter.getBluetoothLeScanner();

            if (this.scanner == null) {
                NstackxLog.logError("NearbyBleScanner", "BluetoothLeScanner is null,bluetooth not support scan");
                return 203;
            }
        }

        return 0;
    }

    public int startScan(List<ScanFilter> filters, ScanSettings settings, BleScanCallback callback) {
        NstackxLog.logInfo("NearbyBleScanner", "startBleScan");
        int ret = checkBluetoothState();

        if (ret != 0) {
            NstackxLog.logError("NearbyBleScanner", "getBluetoothLeScanner failed:" + ret);

            return ret;
        } else {
            synchronized(this.activeCallbacks) {
                // A repeated start with the same callback is reported as success without
                // restarting the scan or applying the new filters and settings.
                if (this.activeCallbacks.containsKey(callback)) {
                    NstackxLog.logDebug("NearbyBleScanner", "ble scan already started");

                    return 0;
                }

                try {
                    // Registered before the platform call so the failure path can find it and
                    // remove it through stopScan.
                    this.activeCallbacks.put(callback, lock);
                    this.scanner.startScan(filters, settings, callback);

                    NstackxLog.logInfo("NearbyBleScanner", "start ble scan, success");

                    return 0;
                } catch (IllegalStateException e) {
                    // Removes the callback from the active set again so a later start can retry;
                    // the caller then gets 204.
                    stopScan(callback);
                    NstackxLog.logError("NearbyBleScanner", e.getMessage());
                }

                return 204;
            }
        }
    }

    public static BleScanner getInstance() {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // threads that skip the lock.
        if (instance == null) {
            synchronized(BleScanner.class) {
                if (instance == null) {
                    instance = new BleScanner();
                }
            }
        }

        return instance;
    }

    public void stopScan(BleScanCallback callback) {
        if (callback == null) {
            NstackxLog.logInfo("NearbyBleScanner", "callback cannot be null!");
        } else {
            synchronized(this.activeCallbacks) {
                // A callback that was never started, or is already stopped, is ignored, so
                // stopScan can be repeated. Callbacks are only added after a successful state
                // check, so scanner is set whenever this point is passed.
                if (this.activeCallbacks.remove(callback) == null) {
                    return;
                }

                try {
                    this.scanner.stopScan(callback);
                    NstackxLog.logInfo("NearbyBleScanner", "BluetoothLeScanner stopScan:" + callback);
                } catch (IllegalStateException e) {
                    NstackxLog.logError("NearbyBleScanner", e.getMessage());
                }

            }
        }
    }

    public abstract static class BleScanCallback extends ScanCallback {
        public BleScanCallback() {

        }

        public void onStart() {

        }

        @Override
        public final void onScanFailed(int errorCode) {
            // Clears this callback from the active set first, so a later startScan with it begins
            // a new scan instead of reporting one as already running.
            BleScanner.getInstance().stopScan(this);
            BleScanCallback.this.onFailure(errorCode, ErrorMessages.getScanErrorMessage(errorCode));
        }

        @Override
        public final void onScanResult(int callbackType, ScanResult result) {
            // 4 is ScanSettings.CALLBACK_TYPE_MATCH_LOST
            if (callbackType == 4) {
                return;
            }
            BleScanCallback.this.onResult(result);
        }

        @Override
        public final void onBatchScanResults(List<ScanResult> results) {
            // Each batched result goes to onResult on its own, so subclasses see batched and
            // single results the same way.
            for (ScanResult result : results) {
                BleScanCallback.this.onResult(result);
            }

        }

        public abstract void onResult(ScanResult result);

        public abstract void onFailure(int errorCode, String message);
    }
}
