/*
 * Drives a GATT client connection to one Bluetooth device through a BleClientStateMachine running
 * on the main looper. connect creates the state machine with the callback and sends it message 1.
 * close sends message 6 and does nothing if connect has not yet created the machine.
 */
package com.huawei.hms.nearby;

import android.bluetooth.BluetoothDevice;
import android.os.Looper;

public class GattClient {
    private static final String TAG = "GattClient";

    private GattCallback callback;

    private BleClientStateMachine stateMachine;

    private BluetoothDevice device;

    private String address;

    public GattClient(BluetoothDevice device, String address) {
        this.device = device;
        this.address = address;
    }

    public void connect(GattCallback callback) {
        this.callback = callback;
        // Each connect builds a new state machine and replaces the reference, so close only
        // reaches the most recent one.
        stateMachine = BleClientStateMachine.create(device, callback, Looper.getMainLooper(), address);
        stateMachine.sendMessage5(1);
        NstackxLog.logDebug(TAG, "ClientStateMachine sendMessage end.");
    }

    public void close() {
        NstackxLog.logDebug(TAG, "close begin.");
        if (stateMachine != null) {
            NstackxLog.logDebug(TAG, "closing...");
            stateMachine.sendMessage5(6);
        }
        NstackxLog.logDebug(TAG, "close end.");
    }
}
