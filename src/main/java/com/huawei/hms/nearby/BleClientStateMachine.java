/*
 * Drives one BLE GATT client connection to a device through four states and hands the bytes it
 * reads to a GattCallback. DisconnectedState moves to ConnectingState on MSG_BLE_CONNECT, which
 * opens the GATT link. BleGattCallback turns platform callbacks into machine messages that carry
 * the machine to ConnectedState, where service discovery looks for a service derived from
 * serviceKey, and then to ReadReadyState. There the same characteristic is read again and again,
 * with each chunk appended to a shared buffer, until an empty read ends the payload. The payload
 * goes to onPayload, and a disconnect then returns the machine to DisconnectedState. The gatt,
 * service and buffer fields are shared by the states and the callback.
 */
package com.huawei.hms.nearby;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Looper;
import android.os.Message;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class BleClientStateMachine extends StateMachine {

    private static final String TAG = "ClientStateMachine";

    private static final int MSG_BLE_CONNECT = 1;

    private static final int MSG_BLE_CONNECTED = 2;

    private static final int MSG_BLE_CONNECT_FAIL = 3;

    private static final int MSG_DISCOVER_SERVICES = 4;

    private static final int MSG_READ_BLE = 5;

    private static final int MSG_BLE_DISCONNECT = 6;

    private GattCallback connectListener;

    private DisconnectedState disconnectedState;

    private ConnectingState connectingState;

    private ConnectedState connectedState;

    private ReadReadyState readReadyState;

    private BluetoothDevice device;

    private BluetoothGattCallback gattCallback;

    private BluetoothGatt gatt;

    private BluetoothGattService gattService;

    /**
     * Collects the chunks of one payload; a chunk that would push the total past its 300 bytes
     * causes a disconnect instead of a delivery.
     */
    private byte[] readBuffer=new byte[300];

    /**
     * Next free position in readBuffer, which is also the length collected so far; reset to 0
     * after each delivery.
     */
    private int bufferIndex=0;

    private String serviceKey;

    /**
     * Set the first time discovery finishes without the wanted service, which allows exactly one
     * retry; nothing clears it, so later connections of the same machine do not retry.
     */
    private boolean serviceFound=false;
    
    /**
     * All four states are added without a parent, and the machine starts in DisconnectedState with
     * gatt and gattService still null.
     */
    public BleClientStateMachine(BluetoothDevice device, GattCallback connectListener, Looper looper, String serviceKey) {
        super(TAG, looper);
        this.device = device;
        this.connectListener = connectListener;

        disconnectedState = new DisconnectedState();
        connectingState = new ConnectingState();
        connectedState = new ConnectedState();
        readReadyState = new ReadReadyState();
        this.serviceKey = serviceKey;

        addState(disconnectedState);
        addState(connectingState);
        addState(connectedState);
        addState(readReadyState);
        
        setInitialState(disconnectedState);

    }
        
    /**
     * Builds the machine and starts it before returning, so the caller gets a running machine it
     * can send messages to.
     */
    public static BleClientStateMachine create(BluetoothDevice device, GattCallback connectListener, Looper looper, String serviceKey) {
        BleClientStateMachine bleClientStateMachineStateMachine = new BleClientStateMachine(device, connectListener, looper, serviceKey);
        bleClientStateMachineStateMachine.start();
        return bleClientStateMachineStateMachine;
    }

    // GATT 回调
    public class BleGattCallback extends BluetoothGattCallback {
        
        /**
         * Private, so only the machine itself creates these callbacks, one per connect attempt in
         * ConnectingState.enter.
         */
        private BleGattCallback() {
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Reads of any other characteristic are logged and ignored.
            UUID chUuid = UUID.fromString("0000fdee-8e22-4541-9d4c-21edae82edff");
            if (!characteristic.getUuid().equals(chUuid)) {
                NstackxLog.logError(TAG, "Unexpected UUID");
                return;
            }

            byte[] values = characteristic.getValue();
            UUID bleTxCharUuid = UUID.fromString("0000fdee-8e22-4541-9d4c-21edae82edff");
            // A non-empty value is the next chunk; a null or empty value marks the end of the
            // payload.
            if(values!= null && values.length > 0){
                // Example: with bufferIndex at 280, a 30-byte chunk exceeds the 20 bytes left, so
                // the machine disconnects without copying it and without delivering the bytes
                // already collected.
                NstackxLog.logDebug(TAG, "values.length = " + values.length);
                // 检查缓冲区剩余空间是否足够
                if (values.length > readBuffer.length - bufferIndex) {
                    NstackxLog.logError(TAG, "GATT read error, disconnect ble.");
                    sendMessage5(MSG_BLE_DISCONNECT);
                    return;
                }
                // 将数据复制到缓冲区中
                System.arraycopy(values, 0, readBuffer, bufferIndex, values.length);
                // 发送消息并更新缓冲区索引
                sendMessage4(MSG_READ_BLE,bleTxCharUuid);
                // The index advances only after the copy; the MSG_READ_BLE sent just before makes
                // ReadReadyState read the same characteristic again, which continues the chunk
                // loop.
                bufferIndex += values.length;
                NstackxLog.logDebug(TAG, "index = " + bufferIndex);
            }
            else{
                // 收到空包(EOF)时，把buffer中读到的数据上抛，并disconnect()
               byte[] dataBytes = new byte[bufferIndex];
               // Copies exactly bufferIndex bytes, so an end marker with nothing collected
               // delivers a zero-length array; the index is reset before the callback so the next
               // payload starts at 0.
               System.arraycopy(readBuffer, 0, dataBytes, 0, bufferIndex);
               NstackxLog.logDebug(TAG, "dataBytes.length = "+dataBytes.length);
               bufferIndex=0;
               // 回调onPayload
               connectListener.onPayload(status, dataBytes);
               // Delivery comes before the disconnect, which ReadReadyState and ConnectedState
               // both handle by calling gatt.disconnect().
               NstackxLog.logDebug(TAG, "onConnectionStateChange,sendMessage(MSG_BLE_DISCONNECT).");
               sendMessage5(MSG_BLE_DISCONNECT);
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            NstackxLog.logDebug(TAG, "onConnectionStateChange " + newState);

            // A failed status while connecting counts as a connect failure, whatever newState
            // says.
            if (getCurrentState().equals(connectingState) && (status != BluetoothGatt.GATT_SUCCESS)) {
                NstackxLog.logInfo(TAG, "[NEARBY_DISC]connect to GATT server, result: FAIL");
                sendMessage5(MSG_BLE_CONNECT_FAIL);
            } else if (status == BluetoothGatt.GATT_SUCCESS || newState == BluetoothGatt.STATE_DISCONNECTED) {
                if (getCurrentState().equals(connectingState) && newState == BluetoothGatt.STATE_CONNECTED) {
                    NstackxLog.logInfo(TAG, "[NEARBY_DISC]connect to GATT server, result: SUCCESS");
                    sendMessage5(MSG_BLE_CONNECTED);

                }
                // A drop after the link was up closes the GATT handle here and moves straight to
                // DisconnectedState, which then clears gatt; the null check stops a later
                // disconnect event from closing a cleared handle.
                if ((getCurrentState().equals(readReadyState) || getCurrentState().equals(connectedState))
                    && newState == BluetoothGatt.STATE_DISCONNECTED && BleClientStateMachine.this.gatt != null) {
                    NstackxLog.logInfo(TAG, "[NEARBY_DISC]GATT connection disconnected");
                    NstackxLog.logDebug(TAG, "onConnectionStateChange,mBluetoothGatt.close()");
                    BleClientStateMachine.this.gatt.close();
                    transitionTo(disconnectedState);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed discovery sends nothing, so ConnectedState keeps waiting.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                sendMessage5(MSG_DISCOVER_SERVICES);
            }
        }
    }

    /**
     * Issues characteristic reads while gattService is set; entering this state starts the first
     * read, and each non-empty chunk from onCharacteristicRead asks for the next one.
     */
    public class ReadReadyState extends State {

        @Override
        public void enter() {
            NstackxLog.logDebug(TAG, "enter BleReadReady");
            UUID bleReadCharUuid = UUID.fromString("0000fdee-8e22-4541-9d4c-21edae82edff");
            sendMessage4(MSG_READ_BLE,  bleReadCharUuid);
        }

        @Override
        public boolean processMessage(Message msg) {
            switch (msg.what) {
                case MSG_READ_BLE: {
                    if (gattService == null) {
                        NstackxLog.logDebug(TAG, "BleReadReady with null service, can not do read");
                        return false;
                    }
                    // The message must carry the characteristic UUID, as the sends in enter and
                    // onCharacteristicRead do.
                    if (!(msg.obj instanceof UUID)) {
                        return false;
                    }
                    UUID characteristics = (UUID) msg.obj;
                    BluetoothGattCharacteristic gattCharacteristic = gattService.getCharacteristic(characteristics);
                    if (gattCharacteristic == null) {
                        return false;
                    }
                    // The data arrives later in BleGattCallback.onCharacteristicRead.
                    gatt.readCharacteristic(gattCharacteristic);
                    return true;
                }

                case MSG_BLE_DISCONNECT:
                    gatt.disconnect();
                    return true;

                default:
                    return false;
            }
        }
    }

    /**
     * Entered once the link is up; discovery starts on entry, and its completion comes back as
     * MSG_DISCOVER_SERVICES.
     */
    public class ConnectedState extends State {
        
        @Override
        public void enter() {
            NstackxLog.logDebug(TAG, "enter BleConnected");
            gatt.discoverServices();
        }

        @Override
        public boolean processMessage(Message msg) {
            switch (msg.what) {
                case MSG_DISCOVER_SERVICES:
                    // The service UUID is a name-based (MD5, version 3) UUID of a fixed prefix
                    // plus serviceKey in UTF-8, so the same serviceKey always yields the same
                    // UUID.
                    String serviceUUIDString = "HMS" + serviceKey;
                    // 获取服务
                    gattService = gatt.getService(UUID.nameUUIDFromBytes(serviceUUIDString.getBytes(StandardCharsets.UTF_8)));
                    // On the first miss the listener gets code 2 with no data and discovery runs
                    // again; a second miss disconnects, and the disconnect event leads back to
                    // DisconnectedState.
                    if (gattService == null ) {
                        if(!serviceFound){
                            serviceFound=true;
                            NstackxLog.logDebug(TAG, "discoverServices DISCOVERED without nearby service.");
                            connectListener.onPayload(2, null);
                            gatt.discoverServices();
                            return true;
                        }
                        gatt.disconnect();
                        return true;
                    }
                    transitionTo(readReadyState);
                    return true;

                case MSG_BLE_DISCONNECT:
                    gatt.disconnect();
                    return true;

                default:
                    return false;
            }
        }

    }

    public class ConnectingState extends State {

        @Override
        public void enter() {
            NstackxLog.logDebug(TAG, "enter BleConnecting");
            // A new callback for each attempt; autoConnect false asks for a direct connection, and
            // the outcome comes back through onConnectionStateChange.
            gattCallback = new BleGattCallback();

            // 获取Gatt连接
            gatt = device.connectGatt(ApplicationContext.getContext(), false, gattCallback);

        }

        @Override
        public boolean processMessage(Message msg) {
            switch (msg.what) {
                case MSG_BLE_CONNECTED:
                    transitionTo(connectedState);
                    return true;

                case MSG_BLE_CONNECT_FAIL:
                    // On failure the handle is closed, the machine returns to DisconnectedState,
                    // and the listener gets code 1 with no data.
                    if (gatt != null) {
                        gatt.close();
                    }
                    transitionTo(disconnectedState);
                    connectListener.onPayload(1, null);
                    return true;

                default:
                    return false;
            }
        }
    }

    public class DisconnectedState extends State {
        
        @Override
        public void enter() {
            // Only drops references: every path into this state has already closed the handle, or
            // never opened one in the initial case.
            NstackxLog.logDebug(TAG, "enter Disconnected");
            gattCallback = null;
            gatt = null;
            gattService = null;
        }

        @Override
        public boolean processMessage(Message msg) {
            switch (msg.what) {

                // Only MSG_BLE_CONNECT leaves this state; other messages are returned as
                // unhandled.
                case MSG_BLE_CONNECT:
                    transitionTo(connectingState);
                    return true;

                default:
                    return false;
            }
        }
    }
}
