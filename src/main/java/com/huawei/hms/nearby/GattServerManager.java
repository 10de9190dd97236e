/*
 * Keeps one BLE GATT server per service id for the process. enableServer builds a service with a
 * name-based UUID from "HMS" plus the service id, adds the given characteristics, opens a server
 * and registers the service on it. Both are stored in maps keyed by service id, which
 * disableServer and sendResponse look up. Every method needs the BluetoothManager obtained in the
 * constructor, and enableServer does nothing without it.
 */
package com.huawei.hms.nearby;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class GattServerManager {
    /**
     * Created on first getInstance from the application context held by ApplicationContext.
     */
    private static volatile GattServerManager instance;
    private BluetoothManager bluetoothManager;
    private Context context;
    /**
     * Service id to the open server that hosts that id's service.
     */
    private Map<String, BluetoothGattServer> servers = new ConcurrentHashMap<>();
    /**
     * Service id to its service; an entry can exist without a server when opening the server
     * failed.
     */
    private Map<String, BluetoothGattService> services = new ConcurrentHashMap<>();

    public GattServerManager(Context context) {
        this.context = context;
        Context context2 = this.context;
        // bluetoothManager stays null when the context is null or its Bluetooth system service is
        // not a BluetoothManager.
        if (context2 != null && (context2.getSystemService(Context.BLUETOOTH_SERVICE) instanceof BluetoothManager)) {
            this.bluetoothManager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
        }
    }

    public static GattServerManager getInstance() {
        if (instance == null) {
            synchronized (GattServerManager.class) {
                if (instance == null) {
                    instance = new GattServerManager(ApplicationContext.getContext());
                }
            }
        }
        return instance;
    }

    public void enableServer(List<BluetoothGattCharacteristic> writeCharctistics, BluetoothGattServerCallback callback, String serviceId) {
        NstackxLog.logDebug("GattServer", "enableServer");
        if (this.bluetoothManager == null) {
            return;
        }
        BluetoothGattService gattService = new BluetoothGattService(UUID.nameUUIDFromBytes(("HMS" + serviceId).getBytes(StandardCharsets.UTF_8)), 0);
        for (BluetoothGattCharacteristic characteristic : writeCharctistics) {
            gattService.addCharacteristic(characteristic);
        }
        // The service is recorded before the server is opened, so a null server leaves the service
        // in the map; disableServer then just removes it.
        this.services.put(serviceId, gattService);
        NstackxLog.logDebug("GattServer", "addService begin.");
        NstackxLog.logDebug("GattServer", "openGattServer begin.");
        BluetoothGattServer bluetoothGattServer = this.bluetoothManager.openGattServer(this.context, callback);
        NstackxLog.logDebug("GattServer", "openGattServer end.");
        if (bluetoothGattServer == null) {
            NstackxLog.logError("GattServer", "bluetoothGattServer is null.");
            return;
        }
        bluetoothGattServer.addService(gattService);
        this.servers.put(serviceId, bluetoothGattServer);
        NstackxLog.logDebug("GattServer", "addService end.");
        NstackxLog.logInfo("GattServer", "[NEARBY_DISC]start GATT server");
    }

    public void disableServer(String serviceId) {
        AdapterCallback.logWithTag("disableServer begin,serviceId=", serviceId, "GattServer");
        BluetoothGattService gattService = this.services.get(serviceId);
        // A server is only closed when its service is recorded, and each map entry is removed once
        // handled.
        if (gattService != null) {
            BluetoothGattServer bluetoothGattServer = this.servers.get(serviceId);
            if (bluetoothGattServer != null) {
                bluetoothGattServer.removeService(gattService);
                bluetoothGattServer.close();
                this.servers.remove(serviceId);
            }
            this.services.remove(serviceId);
        }
        NstackxLog.logDebug("GattServer", "disableServer end.");
    }

    public void sendResponse(BluetoothDevice device, int requestId, byte[] value, String serviceId) {
        BluetoothGattServer bluetoothGattServer = this.servers.get(serviceId);
        if (bluetoothGattServer != null) {
            // Replies with status 0, which is BluetoothGatt.GATT_SUCCESS, and offset 0; with no
            // server for the service id the response is silently dropped.
            bluetoothGattServer.sendResponse(device, requestId, 0, 0, value);
        }
    }
}
