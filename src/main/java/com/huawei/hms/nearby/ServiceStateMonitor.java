package com.huawei.hms.nearby;

import android.bluetooth.BluetoothAdapter;

/**
 * Watches, while the in-process engine service runs, the device state the service depends on: it
 * registers with BroadcastManager for Bluetooth state changes (mask 4), so the engine's system
 * receiver stays registered for the service's lifetime, and logs each change. start and stop are
 * idempotent.
 */
public class ServiceStateMonitor {
    private static final String TAG = "ServiceStateMonitor";

    private static volatile ServiceStateMonitor instance;

    private final BtStateListener bluetoothListener = new BtStateListener() {
        @Override
        public void onBluetoothStateChanged(int state) {
            if (state == BluetoothAdapter.STATE_OFF) {
                ApiLog.logWarn(TAG, "bluetooth turned off while nearby service runs");
            } else {
                ApiLog.logDebug(TAG, "bluetooth state " + state);
            }
        }
    };

    private boolean started = false;

    private ServiceStateMonitor() {
    }

    public static ServiceStateMonitor getInstance() {
        if (instance == null) {
            synchronized (ServiceStateMonitor.class) {
                if (instance == null) {
                    instance = new ServiceStateMonitor();
                }
            }
        }
        return instance;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        BroadcastManager.getInstance().registerListener(bluetoothListener, 4);
        ApiLog.logDebug(TAG, "start monitor service state");
    }

    public synchronized void stop() {
        if (!started) {
            return;
        }
        started = false;
        BroadcastManager.getInstance().unregisterListener(bluetoothListener);
        ApiLog.logDebug(TAG, "stop monitor service state");
    }
}
