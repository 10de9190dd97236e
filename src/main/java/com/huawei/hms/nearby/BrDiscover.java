/*
 * Runs classic Bluetooth device discovery for one scan request and turns each suitable found
 * device into a NearbyEndpoint for the EndpointManager. startDiscover either starts a scan or,
 * when Bluetooth is off, only asks LocalDevice to turn it on. startBrScan registers a
 * BrDiscoverActionListener with BroadcastManager and starts adapter discovery; the listener
 * decodes each device name, filters it and reports matches. When discovery switches itself off the
 * listener restarts it, until stopDiscover clears discoverListener. Device handling and restarts
 * share the lock on the BrDiscoverActionListener class, so those two steps never run at the same
 * time.
 */
package com.huawei.hms.nearby;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.io.UnsupportedEncodingException;

/**
 * BR Discover class to start/cancel discover
 */
public class BrDiscover {
    private static final String TAG = "BrDiscover";

    /**
     * Passed to each listener created in startBrScan, which reports found endpoints to it.
     */
    private EndpointManager endpointCallback;

    /**
     * Set by startBrScan (null if no adapter exists) and cleared by stopDiscover; cancelDiscovery
     * runs only while it is non-null.
     */
    private BluetoothAdapter bluetoothAdapter;

    /**
     * Non-null from startBrScan until stopDiscover; restartDiscovery does nothing while it is
     * null, so stopping also ends automatic restarts.
     */
    private BrDiscoverActionListener discoverListener;

    /**
     * Per-scan listener; its request supplies the service id and policy that are copied into every
     * reported endpoint.
     */
    public class BrDiscoverActionListener extends BtStateListener {
        private static final String TAG = "BrDiscoverActionListener";

        private EndpointInfo scanRequest;

        private EndpointManager endpointListener;

        public BrDiscoverActionListener(EndpointInfo request, EndpointManager manager) {
            scanRequest = request;
            endpointListener = manager;
        }

        @Override
        public String getName() {
            return "BrDiscoverActionListener";
        }

        @Override
        public void onDeviceFound(BluetoothDevice bluetoothDevice) {
            NstackxLog.logDebug(TAG, "onReceive begin.");
            if (bluetoothDevice == null) {
                NstackxLog.logError(TAG, "device is null.");
                return;
            }
            // Held for the whole decode-and-report step; restartDiscovery takes the same class
            // lock, which is shared by every instance.
            synchronized (BrDiscoverActionListener.class) {
                String advData = bluetoothDevice.getName();
                if (StringHelper.isEmpty(advData)) {
                    NstackxLog.logError(TAG, "advData is null.");
                    return;
                }
                NstackxLog.logDebug(TAG, "advData.length():" + advData.length());
                byte[] data = StringHelper.hexToBytes(advData);

                // Needs one version byte plus 13 advertisement bytes; exactly 14 bytes is accepted
                // and gives an empty endpoint name.
                if (data.length < 14) {
                    NstackxLog.logDebug(TAG, "data.length <14,data.length:" + data.length);
                    return;
                }
                // Kept as verion and stored as the endpoint flags, separate from the version
                // returned by parseAdvertisement, which becomes the ability.
                byte verion = data[0];
                NstackxLog.logDebug(TAG, "BrDiscoverActionListener version=:" + verion);
                byte[] advertisementBytes = new byte[13];
                // Example: for a decoded array of 20 bytes, byte 0 is the version, bytes 1 to 13
                // go to advertisementBytes and the remaining 6 bytes become the endpoint name.
                byte[] endpointNameByte = new byte[data.length - 1 - 13];
                System.arraycopy(data, 1, advertisementBytes, 0, 13);
                System.arraycopy(data, 14, endpointNameByte, 0, data.length - 1 - 13);
                NstackxLog.logDebug(TAG, "data.length:" + data.length);
                // Stays "default" only if UTF-8 is reported unsupported; malformed bytes are
                // replaced by the String constructor rather than thrown.
                String endpointName = "default";
                try {
                    endpointName = new String(endpointNameByte, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    NstackxLog.logError(TAG, "UnsupportedEncodingException," + e.getMessage());
                }
                AdvertiserProtocol protocol = new AdvertiserProtocol(null);
                ConnectionMessage protocolInfo = protocol.parseAdvertisement(advertisementBytes);
                if (protocolInfo == null) {
                    NstackxLog.logError(TAG, "protocol.getAdvertisingRequest() is null.");
                    return;
                }
                ConnectPolicy policy = scanRequest.getEndpoint().getValue();
                String scanServiceId = scanRequest.getId();

                byte type = protocolInfo.getType();
                String endpointId = protocolInfo.getEndpointId();
                NstackxLog.logDebug(TAG, "subType:" + type + "advServiceID" + endpointId);
                // The device is reported only when both checks on protocol pass for the scan's
                // service id and policy and the parsed type is 1; any other device is ignored
                // without logging.
                if (!protocol.matchesMacAddress(scanServiceId) || !protocol.matchesMedium(policy) || 1 != type) {
                    return;
                }
                // The id used to report the endpoint is the parsed device name, not getEndpointId,
                // which is only logged.
                String msg = protocolInfo.getDeviceName();
                byte version = protocolInfo.getVersion();
                NstackxLog.logDebug(TAG,
                        "endpointName is :" + endpointName + ",endpointId:" + msg + ",ability" + version);
                NearbyEndpoint endpoint = new NearbyEndpoint();
                // Endpoint fields come from three sources: the scan request (policy, service id),
                // the Bluetooth device (address) and the decoded payload (name, ability, flags).
                endpoint.addDeviceType((byte) 2);
                endpoint.setNstackxPolicy(policy);
                endpoint.setServiceId(scanServiceId);
                endpoint.setBrMac(bluetoothDevice.getAddress());
                endpoint.setEndpointName(endpointName);
                endpoint.setEndpointAbility(version);
                endpoint.setFlags(verion);
                // With no manager the endpoint is built and then dropped.
                if (endpointListener != null) {
                    endpointListener.onDiscoveredEndpointInfoReceived(msg, endpoint);
                    NstackxLog.logDebug(TAG,
                            "add Endpoint end:endpointId =" + msg + ",serviceId =" + scanServiceId);
                }
                NstackxLog.logDebug(TAG, "onReceive end.");
            }
        }

        @Override
        public void onDiscoveryStateChanged(boolean enabled) {
            // Only the switch to off triggers a restart.
            if (enabled) {
                return;
            }
            NstackxLog.logDebug(TAG, "trigger scan after bt discovery auto stopped after 12 seconds");
            triggerRestartDiscovery(BrDiscover.this);
        }
    }

    public BrDiscover(EndpointManager listener) {
        this.endpointCallback = listener;
    }

    /**
     * trigger start scan
     */
    public boolean startDiscover(EndpointInfo request) {
        NstackxLog.logDebug(TAG, "BrDiscover,startDiscover begin.");
        boolean result;
        // When Bluetooth is off, no scan starts in this call; the result then reflects only
        // openBluetooth.
        if (LocalDevice.getInstance().isBluetoothEnabled()) {
            result = startBrScan(request);
        } else {
            result = LocalDevice.getInstance().openBluetooth();
        }
        NstackxLog.logDebug(TAG, "BrDiscover,startDiscover end.");
        return result;
    }

    public boolean startBrScan(EndpointInfo request) {
        NstackxLog.logDebug(TAG, "BrDiscover,startScan begin.");
        // Each call replaces discoverListener, and stopDiscover unregisters only the current one,
        // so starts and stops are expected in pairs.
        discoverListener = new BrDiscoverActionListener(request, endpointCallback);
        // Registered before discovery starts and unregistered on both failure paths, so a failed
        // start leaves no registration behind.
        BroadcastManager.getInstance().registerListener(discoverListener, 2048);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            NstackxLog.logError(TAG, "Failed to get BluetoothAdapter");
            BroadcastManager.getInstance().unregisterListener(discoverListener);
            return false;
        }

        NstackxLog.logInfo(TAG, "[NEARBY_DISC]start BR Scan");
        if (!bluetoothAdapter.startDiscovery()) {
            NstackxLog.logError(TAG, "Failed to start Br scannning");
            BroadcastManager.getInstance().unregisterListener(discoverListener);
            return false;
        }
        // A second registration, with a different value, is added only after startDiscovery has
        // reported success.
        BroadcastManager.getInstance().registerListener(discoverListener, 8192);
        NstackxLog.logDebug(TAG, "BrDiscover,startScan end.");
        return true;
    }

    /**
     * trigger stop scan
     */
    public boolean stopDiscover(String serviceId) {
        // Always returns true; serviceId is used only for logging, and with nothing running the
        // call does nothing beyond logging.
        AdapterCallback.logWithTag("BrDiscover,stopDiscover begin,serviceId=", serviceId, TAG);
        if (discoverListener != null) {
            BroadcastManager.getInstance().unregisterListener(discoverListener);
            discoverListener = null;
        }
        if (bluetoothAdapter != null) {
            NstackxLog.logInfo(TAG, "[NEARBY_DISC]stop BR Scan");
            bluetoothAdapter.cancelDiscovery();
            bluetoothAdapter = null;
        }
        AdapterCallback.logWithTag("BrDiscover,stopDiscover end,serviceId=", serviceId, TAG);
        return true;
    }

    // trigger bluetooth restart scan task
    private void restartDiscovery() {
        // Same class lock as onDeviceFound, so a restart never overlaps the handling of a found
        // device.
        synchronized (BrDiscoverActionListener.class) {
            if (discoverListener == null) {
                return;
            }
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            // Skips startDiscovery while the adapter is already scanning, so repeated off
            // notifications don't stack starts.
            if (!adapter.isDiscovering()) {
                adapter.startDiscovery();
            }
        }
    }

    /**
     * Static entry that lets the inner listener reach restartDiscovery on the given instance.
     */
    public static void triggerRestartDiscovery(BrDiscover brDiscover) {
        brDiscover.restartDiscovery();
    }
}
