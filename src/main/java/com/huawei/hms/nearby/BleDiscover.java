/*
 * Scans for BLE advertisements that carry service data under one fixed UUID and pulls a payload
 * out of each record whose second byte is 3. It parses that payload through NearbyScanCallback,
 * and for endpoints that match the request and have subtype 1 it opens a GATT client and reports
 * the endpoint to the EndpointManager. startDiscover stores the request, then either scans or asks
 * for Bluetooth to be turned on; startScan refuses to run until a request is stored.
 * connectedEndpoints and gattConnections are shared by the scan callback and stopDiscover, which
 * clears the keys and closes every GATT client opened since the last stop.
 */
package com.huawei.hms.nearby;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Build;
import android.os.ParcelUuid;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class BleDiscover {
    private static final String TAG = "BleDiscover";

    /**
     * Receives discovered endpoints and serves cached ones; handed to each new NearbyScanCallback
     * in startScan.
     */
    private EndpointManager discoveryListener;

    /**
     * Set by startDiscover and kept, so a later startScan can run without it being passed again.
     */
    private EndpointInfo discoverRequest;

    /**
     * Replaced on every startScan; stopDiscover stops the scan registered with whichever instance
     * is current.
     */
    private ScanResultCallback resultCallback;

    /**
     * Replaced on every startScan together with resultCallback, and bound to the request and
     * listener held at that moment.
     */
    private NearbyScanCallback scanCallback;

    /**
     * Holds keys of the form endpointId + "_" + serviceId; a key present here means a GATT
     * connection was started for that pair and not yet dropped.
     */
    private Vector<String> connectedEndpoints = new Vector<>();

    /**
     * Overwritten by each new GATT connection, so it refers only to the most recently created
     * callback.
     */
    private BleClientCallback gattClient;

    /**
     * Every GattClient created by handleEndpoint is added here so that stopDiscover can close them
     * all.
     */
    private Vector<GattClient> gattConnections = new Vector<>();

    public BleDiscover(EndpointManager endpointManager) {
        this.discoveryListener = endpointManager;
    }

    /**
     * When Bluetooth is off, no scan starts here; the method returns openBluetooth's result, and
     * the stored request stays available for a later startScan.
     */
    public boolean startDiscover(EndpointInfo discoverRequest) {
        this.discoverRequest = discoverRequest;
        if (LocalDevice.getInstance().isBluetoothEnabled()) {
            return startScan();
        } else {
            return LocalDevice.getInstance().openBluetooth();
        }
    }

    /**
     * Returns true as soon as the scan request is handed to BleManager; the outcome of the scan
     * itself is not reported here.
     */
    public boolean startScan() {
        if (discoverRequest == null) {
            NstackxLog.logError(TAG, "mDiscoverRequest is null.");
            return false;
        }

        NstackxLog.logDebug(TAG, "startScan begin,serviceId =" + discoverRequest.getId());
        scanCallback = new NearbyScanCallback(discoverRequest, discoveryListener);
        resultCallback = new ScanResultCallback();
        ScanSettings settings = buildScanSettings();
        List<ScanFilter> scanFilters = buildScanFilters();
        BleManager.getInstance().startScan(scanFilters, settings, resultCallback);
        return true;
    }

    public class ScanResultCallback extends BleScanner.BleScanCallback {
        private ScanResultCallback() {
        }

        @Override
        public void onFailure(int error, String errorMsg) {
        }

        /**
         * Example: with a 10-byte service data whose byte 1 is 3 and a 4-byte header copy, the
         * payload is bytes 5..9 (5 bytes) and byte 0 becomes the packet type.
         */
        @Override
        public void onResult(ScanResult result) {
            ScanRecord scanRecord = result.getScanRecord();
            if (scanRecord == null) {
                return;
            }

            Map<ParcelUuid, byte[]> serviceDatas = scanRecord.getServiceData();
            byte[] serviceData = serviceDatas.get(ParcelUuid.fromString("0000fdee-0000-1000-8000-00805f9b34fb"));
            if (serviceData == null) {
                return;
            }
            // Records shorter than 3 bytes are dropped before bytes 0 and 1 are read.
            if (serviceData.length < 3) {
                return;
            }

            if (serviceData[1] == 3) {
                // Keeps the payload length from going negative; a record exactly one byte longer
                // than the header yields an empty payload.
                if (serviceData.length < ByteUtils.getHeaderCopy().length + 1) {
                    return;
                }
                byte[] payload = new byte[serviceData.length - ByteUtils.getHeaderCopy().length - 1];
                System.arraycopy(serviceData, ByteUtils.getHeaderCopy().length + 1, payload, 0,
                    serviceData.length - ByteUtils.getHeaderCopy().length - 1);
                scanCallback.onDeviceFound(result.getDevice(), result.getRssi(),
                    new NearbyDataPacket.Builder().setType(serviceData[0]).setData(payload).build());
            }
        }
    }

    /**
     * Clearing the keys lets the next scan open fresh GATT connections for endpoints already seen.
     */
    public boolean stopDiscover() {
        NstackxLog.logDebug(TAG, "stopDiscover begin.");
        connectedEndpoints.clear();
        BleManager.getInstance().stopScan(resultCallback);
        // Holding the Vector's own lock blocks handleEndpoint's synchronized add while the loop
        // runs, which would otherwise make the iterator throw ConcurrentModificationException.
        synchronized (gattConnections) {
            for (GattClient connection : gattConnections) {
                connection.close();
            }
            gattConnections.clear();
        }
        NstackxLog.logDebug(TAG, "stopDiscover end.");
        return true;
    }

    /**
     * The one-byte data with a zero mask means that byte is not compared, so the filter passes
     * advertisements that carry any service data under the UUID. When the envelope has a label,
     * that label is applied as a device-address filter.
     */
    private List<ScanFilter> buildScanFilters() {
        BusinessEnvelope bizEnvelope = new BusinessEnvelope.Builder((byte) 3).build();
        List<ScanFilter> scanFilters = new ArrayList<>();
        ScanFilter.Builder filterBuilder = new ScanFilter.Builder().setServiceData(
            ParcelUuid.fromString("0000fdee-0000-1000-8000-00805f9b34fb"), new byte[] {0},
            new byte[] {0});
        if (bizEnvelope.getLabel() != null) {
            filterBuilder.setDeviceAddress(bizEnvelope.getLabel());
        }
        scanFilters.add(filterBuilder.build());
        return scanFilters;
    }

    /**
     * Low-latency mode with a zero report delay delivers each result as soon as it is seen instead
     * of batching. The helper calls run only on API 23+, and on API 26+ legacy scanning is
     * disabled only when the adapter supports LE extended advertising.
     */
    private ScanSettings buildScanSettings() {
        ScanSettings.Builder builder = new ScanSettings.Builder();
        builder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
        builder.setReportDelay(0L);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ScanSettingsHelper.setAllMatchesCallback(builder);
            ScanSettingsMatchHelper.setMaxAdvertisementMatches(builder);
            ScanSettingsHelper.setAggressiveMatchMode(builder);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter.isLeExtendedAdvertisingSupported()) {
                LegacyScanDisabler.disableLegacy(builder);
            } else {
                NstackxLog.logWarn(TAG, "not support LeExtended advertise");
                LegacyScanEnabler.enableLegacy(builder);
            }
        }
        return builder.build();
    }

    /**
     * Each instance is bound to one request and listener; onDeviceFound locks on the instance, so
     * results are handled one at a time.
     */
    public class NearbyScanCallback extends Tlv2 {
        private static final String TAG = "NearbyScanCallback";

        private EndpointInfo request;

        private EndpointManager listener;

        public NearbyScanCallback(EndpointInfo request, EndpointManager listener) {
            this.request = request;
            this.listener = listener;
        }

        /**
         * An unparsable payload is ignored. Matching requires both the service id check and the
         * medium policy check to pass and the subtype to be 1. handleEndpoint runs before the
         * endpoint is reported, so the connection attempt starts first.
         */
        public void onDeviceFound(BluetoothDevice device, int rssi, NearbyDataPacket dataPacket) {
            synchronized (NearbyScanCallback.this) {
                AdvertiserProtocol advertisement = new AdvertiserProtocol(null);
                ConnectionMessage connectionMessage = advertisement.parseAdvertisement(dataPacket.getPayload());
                if (connectionMessage == null) {
                    return;
                }
                byte devType = dataPacket.getType();
                String endpointId = connectionMessage.getDeviceName();
                byte ability = connectionMessage.getVersion();
                byte subType = connectionMessage.getType();
                String serviceId = request.getId();

                ConnectPolicy policy = request.getEndpoint().getValue();

                if (advertisement.matchesMacAddress(serviceId) && advertisement.matchesMedium(policy)) {
                    if (1 != subType) {
                        return;
                    }

                    NstackxLog.logDebug(TAG, "onHiBeaconDeviceFound endpointId =" + endpointId + ",subType=" + subType
                        + ",ability=" + ability + ",version=" + devType);
                    handleEndpoint(endpointId, request, device, listener);
                    NearbyEndpoint endpoint = new NearbyEndpoint();
                    endpoint.addDeviceType((byte) 8);
                    endpoint.setServiceId(serviceId);
                    endpoint.setNstackxPolicy(policy);
                    endpoint.setEndpointAbility(ability);
                    endpoint.setFlags(devType);
                    endpoint.setBleMac(device.getAddress());
                    if (listener != null) {
                        listener.onDiscoveredEndpointInfoReceived(endpointId, endpoint);
                        NstackxLog.logDebug(TAG, "add Endpoint:endpointId =" + endpointId + ",serviceId" + serviceId);
                    }
                }
            }
        }

        /**
         * With key "A_S": on the first sighting the key is absent, so it is added and a GATT
         * connection starts. On a later sighting the key is kept only if the cached endpoint has
         * device type 8, 1 or 2 and its BLE MAC is null or equals this device's address. Otherwise
         * the key is removed without connecting, and the next sighting connects again.
         */
        public void handleEndpoint(String endpointId, EndpointInfo request, BluetoothDevice device,
            EndpointManager listener) {
            String serverId = request.getId();

            NearbyEndpoint cacheEndpoint = listener.getDiscoveredEndpoint(endpointId);
            String connectUniqueId = endpointId + "_" + serverId;
            if (connectedEndpoints.contains(connectUniqueId)) {
                if (cacheEndpoint != null && (cacheEndpoint.hasDeviceType((byte) 8)
                    || cacheEndpoint.hasDeviceType((byte) 1)
                    || cacheEndpoint.hasDeviceType((byte) 2))) {
                    if (cacheEndpoint.getBleMac() == null || cacheEndpoint.getBleMac().equals(device.getAddress())) {
                        return;
                    }
                }
                NstackxLog.logDebug(TAG, "remove endpointId.");
                connectedEndpoints.remove(connectUniqueId);
            } else {
                NstackxLog.logDebug(TAG, "Gatt Client begin.");
                connectedEndpoints.add(connectUniqueId);
                NstackxLog.logInfo(TAG, "[NEARBY_DISC]connect To GATT Server");
                gattClient = new BleClientCallback(endpointId, request, listener);
                GattClient gattConnection = new GattClient(device, request.getId());
                gattConnections.add(gattConnection);
                gattConnection.connect(gattClient);
                NstackxLog.logDebug(TAG, "Gatt Client end.");
            }
        }
    }
}
