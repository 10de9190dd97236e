/*
 * Runs a BLE GATT server and a connectable advertisement so that nearby devices can find this
 * device and read its Bluetooth address and service id. startAdvertising stores the request and,
 * when Bluetooth is on, createServer registers one readable characteristic with GattServerManager.
 * Once the service is added, GattServerCallback starts the advertisement and marks itself ready.
 * Reads of that characteristic are answered from a packet built from the local address and the
 * request's service id, sent in 20-byte pieces over successive reads. stopAdvertising stops the
 * advertisement and disables the server for the stored endpoint id.
 */
package com.huawei.hms.nearby;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.os.ParcelUuid;

import app.glidemodule.StringFormatter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Objects;
import java.util.UUID;

public class BleAdvertiser {
    /**
     * Holds the request from the last startAdvertising call; while it is null, createServer and
     * closeServer only log an error.
     */
    private ConnectionMessage advertisingRequest;
    private HiBeaconAdvertiseCallback hiBeaconCallback;
    /**
     * Set by createServer to the GattServerManager singleton; closeServer uses it only when it is
     * non-null.
     */
    private GattServerManager server = null;

    /**
     * Serves the chunked read protocol: packData holds the bytes not yet sent, and ready says
     * whether the next read should rebuild the packet from scratch.
     */
    public class GattServerCallback extends BluetoothGattServerCallback {
        byte[] packData = null;
        ConnectionMessage request;
        byte[] tempData = null;
        volatile boolean ready = false;

        public GattServerCallback(ConnectionMessage msg) {
            this.request = msg;
        }

        @Override // android.bluetooth.BluetoothGattServerCallback
        public void onCharacteristicReadRequest(BluetoothDevice device, int requestId, int offset, BluetoothGattCharacteristic characteristic) {
            if (Objects.equals(UUID.fromString("0000fdee-8e22-4541-9d4c-21edae82edff"), characteristic.getUuid())) {
                NstackxLog.logInfo("GattServerCallback", "[NEARBY_DISC]a Nearby device is reading my GATT service info");
                // A fresh packet is built only when the previous one has been fully sent or none
                // has been built yet; reads in the middle of a transfer continue from the
                // remaining bytes.
                if (this.ready) {
                    String localAddress = LocalDevice.getInstance().getBluetoothAddress();
                    String name = this.request.getServiceId();
                    NstackxLog.logDebug("GattServerCallback", "Name:" + name);
                    this.packData = new DiscoverProtocol.DiscoverPacket(localAddress, name).toBytes();
                    NstackxLog.logDebug("GattServerCallback", "packData.length:" + this.packData.length);
                    NstackxLog.logInfo("GattServerCallback", "[NEARBY_DISC]respond device name, BR address to peer");
                }
                byte[] current = this.packData;
                // Before onServiceAdded sets ready, packData is still null, so no response is sent
                // for that request.
                if (current == null) {
                    NstackxLog.logError("GattServerCallback", "packData == null");
                    return;
                }
                NstackxLog.logDebug("GattServerCallback", "packData:" + current.length);
                String serviceId = this.request.getEndpointId();
                // Example: a 45-byte packet is answered as 20 bytes (25 left, ready false), then
                // 20 bytes (5 left), then 5 bytes (packData emptied), then an empty response that
                // sets ready so the next read rebuilds the packet.
                int length = this.packData.length;
                // The pack data is answered in 20-byte pieces over successive reads.
                if (length > 20) {
                    // Clearing ready keeps the next read on the remaining bytes instead of
                    // rebuilding the packet.
                    this.ready = false;
                    byte[] data = new byte[20];
                    System.arraycopy(this.packData, 0, data, 0, data.length);
                    this.tempData = new byte[(length - data.length)];
                    System.arraycopy(this.packData, data.length, this.tempData, 0, this.packData.length - data.length);
                    this.packData = this.tempData;
                    GattServerManager.getInstance().sendResponse(device, requestId, data, serviceId);
                    NstackxLog.logDebug("GattServerCallback", "tempData.length:20");
                    NstackxLog.logDebug("GattServerCallback", "packData.length1:" + this.packData.length);
                } else if (length <= 0 || length >= 20) {
                    NstackxLog.logDebug("GattServerCallback", "sendResponse byte[0]");
                    GattServerManager.getInstance().sendResponse(device, requestId, this.packData, serviceId);
                    this.ready = true;
                } else {
                    // A remainder of 1 to 19 bytes is the last piece; packData becomes empty so
                    // the following read lands in the zero-length branch above.
                    this.ready = false;
                    GattServerManager.getInstance().sendResponse(device, requestId, this.packData, serviceId);
                    NstackxLog.logDebug("GattServerCallback", "packData.length2:" + this.packData.length);
                    this.packData = new byte[0];
                }
            }
        }

        @Override // android.bluetooth.BluetoothGattServerCallback
        public void onServiceAdded(int status, BluetoothGattService service) {
            NstackxLog.logDebug("GattServerCallback", "onServiceAdded : " + service.getUuid());
            // Advertising starts only after the GATT service exists, so a peer that sees the
            // advertisement can already read the characteristic.
            BleAdvertiser.this.startHiBeaconAdv(this.request);
            // Set after advertising starts so that the first read builds the packet.
            this.ready = true;
            NstackxLog.logDebug("GattServerCallback", "onServiceAdded end.");
        }
    }

    /**
     * Only logs whether the advertisement started or failed; it does not touch the server state.
     */
    public static class HiBeaconAdvertiseCallback extends NearbyBleAdvertiser.AdvertiseListener {
        @Override // com.huawei.hms.nearby.NearbyBleAdvertiser.AdvertiseListener
        public void onAdvertiseFailed(int errorCode, String message) {
            NstackxLog.logDebug("BleAdvertiser", "onStartFailure");
        }

        @Override // android.bluetooth.le.AdvertiseCallback
        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
            NstackxLog.logDebug("BleAdvertiser", "onStartSuccess");
        }

        private HiBeaconAdvertiseCallback() {
        }
    }

    /**
     * Disables the server for the stored request's endpoint id; stopAdvertising calls it after
     * stopping the advertisement.
     */
    public void closeServer() {
        NstackxLog.logDebug("BleAdvertiser", "closeBLEServer begin.");
        if (this.advertisingRequest == null) {
            NstackxLog.logError("BleAdvertiser", "closeBLEServer,mAdvertisingRequest is null.");
        } else if (this.server != null) {
            this.server.disableServer(this.advertisingRequest.getEndpointId());
        } else {
            NstackxLog.logInfo("BleAdvertiser", "closeBLEServer,mServer is null.");
        }
    }

    /**
     * Registers one characteristic with properties 2 (PROPERTY_READ) and permissions 1
     * (PERMISSION_READ), so peers can only read it. Advertising begins later, in onServiceAdded,
     * not here.
     */
    public void createServer() {
        NstackxLog.logDebug("BleAdvertiser", "createBLEServer begin.");
        if (this.advertisingRequest == null) {
            NstackxLog.logError("BleAdvertiser", "createBLEServer,mAdvertisingRequest is null.");
            return;
        }
        String endpointId = this.advertisingRequest.getEndpointId();
        this.server = GattServerManager.getInstance();
        ArrayList<BluetoothGattCharacteristic> list = new ArrayList<>();
        list.add(new BluetoothGattCharacteristic(UUID.fromString("0000fdee-8e22-4541-9d4c-21edae82edff"), 2, 1));
        NstackxLog.logInfo("BleAdvertiser", "[NEARBY_DISC]start BLE adv");
        this.server.enableServer(list, new GattServerCallback(this.advertisingRequest), endpointId);
        NstackxLog.logDebug("BleAdvertiser", "createBLEServer end.");
    }

    /**
     * When Bluetooth is on, returns true once the server has been requested. Otherwise it only
     * asks to turn Bluetooth on and returns that call's result; no server is created here, but the
     * request stays stored for createServer.
     */
    public boolean startAdvertising(ConnectionMessage request) {
        boolean advertisingResult;
        NstackxLog.logDebug("BleAdvertiser", "startAdvertising begin.");
        this.advertisingRequest = request;
        if (LocalDevice.getInstance().isBluetoothEnabled()) {
            createServer();
            advertisingResult = true;
        } else {
            advertisingResult = LocalDevice.getInstance().openBluetooth();
        }
        NstackxLog.logDebug("BleAdvertiser", "startAdvertising end.");
        return advertisingResult;
    }

    public void startHiBeaconAdv(ConnectionMessage request) {
        NstackxLog.logDebug("BleAdvertiser", "startHiBeanAdv begin.");
        byte[] data = new AdvertiserProtocol(request).toBytes();
        // The UTF-8 string is used only in the debug log; the advertisement carries the raw bytes.
        String advData = "";
        try {
            advData = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            NstackxLog.logError("BleAdvertiser", "UnsupportedEncodingException:" + e.getMessage());
        }
        NstackxLog.logDebug("BleAdvertiser", StringFormatter.builderOfThree("advertising pack data", advData, "getEndpointId = ").append(request.getDeviceName()).toString());
        // Kept so that stopAdvertising can stop this advertisement; a new call replaces the
        // earlier callback.
        this.hiBeaconCallback = new HiBeaconAdvertiseCallback();
        NearbyDataPacket packet = new NearbyDataPacket.Builder().setType((byte) 5).setData(data).build();
        // Mode 2 is ADVERTISE_MODE_LOW_LATENCY, power level 3 is ADVERTISE_TX_POWER_HIGH, and
        // timeout 0 means no time limit, so advertising runs until stopAdvertising.
        AdvertiseSettings settings = new AdvertiseSettings.Builder().setAdvertiseMode(2).setTxPowerLevel(3).setConnectable(true).setTimeout(0).build();
        // The type-5 packet is carried as service data under the 16-bit UUID 0xFDEE expanded into
        // the Bluetooth base UUID.
        AdvertiseData advertiseData = new AdvertiseData.Builder().addServiceData(ParcelUuid.fromString("0000fdee-0000-1000-8000-00805f9b34fb"), packet.toBytes()).build();
        NearbyBleAdvertiser.getInstance().startAdvertising(settings, advertiseData, this.hiBeaconCallback);
        NstackxLog.logDebug("BleAdvertiser", "startHiBeanAdv end.");
    }

    /**
     * serviceId is only logged; the server that gets closed is the one for the stored request's
     * endpoint id. Always returns true, even when nothing was advertising.
     */
    public boolean stopAdvertising(String serviceId) {
        AdapterCallback.logWithTag("stopAdvertising begin,serviceId = ", serviceId, "BleAdvertiser");
        if (this.hiBeaconCallback != null) {
            NstackxLog.logDebug("BleAdvertiser", "stopHiBeaconAdv begin.");
            NearbyBleAdvertiser.getInstance().stopAdvertising(this.hiBeaconCallback);
            this.hiBeaconCallback = null;
            NstackxLog.logDebug("BleAdvertiser", "stopHiBeaconAdv end.");
        }
        closeServer();
        NstackxLog.logDebug("BleAdvertiser", "stopAdvertising end.");
        return true;
    }
}
