package com.huawei.hms.nearby;

public class BleClientCallback extends GattCallback {
    private String endpointId;
    private EndpointManager listener;
    private EndpointInfo localInfo;

    /**
     * BLE client callback.
     * @param endpointId from.
     * @param localEndpointInfo localEndpointInfo.
     * @param endpointManager ble callback listener.
     */
    public BleClientCallback(String endpointId, EndpointInfo localEndpointInfo, EndpointManager endpointManager) {
        this.endpointId = endpointId;
        this.localInfo = localEndpointInfo;
        this.listener = endpointManager;
    }

    @Override
    public void onPayload(int status, byte[] value) {
        NstackxLog.logInfo("BleClientCallback", "[NEARBY_DISC]read GATT service info, result:" + status);
        if (status == 0) {
            NstackxLog.logDebug("BleClientCallback", "onReadResult is :" + ByteUtils.toHexString(value));
            // The GATT server answers with a DiscoverPacket: its BR address, then its endpoint name.
            DiscoverProtocol.DiscoverPacket info = DiscoverProtocol.DiscoverPacket.fromBytes(value);
            if (info == null) {
                return;
            }
            String brMac = info.getMac();
            // An empty address or 02:00:00:00:00:00 means the peer withheld its BR address, so no
            // endpoint is added.
            if ("".equals(brMac) || "02:00:00:00:00:00".equals(brMac)) {
                NstackxLog.logDebug("BleClientCallback", "no permission to get.");
            } else {
                NearbyEndpoint nearbyEndpoint = new NearbyEndpoint();
                nearbyEndpoint.addDeviceType((byte) 1);
                String serviceId = localInfo.getId();
                String bleMac = info.getPayload();
                nearbyEndpoint.setBrMac(brMac);
                // The name read from the peer serves as the endpoint name, while the service id and
                // policy come from the local endpoint info.
                nearbyEndpoint.setEndpointName(bleMac);
                nearbyEndpoint.setServiceId(serviceId);
                nearbyEndpoint.setNstackxPolicy(localInfo.getEndpoint().getValue());
                if (listener != null) {
                    listener.onDiscoveredEndpointInfoReceived(endpointId, nearbyEndpoint);
                    NstackxLog.logDebug("BleClientCallback", "add Endpoint end:endpointId =" + endpointId + ",serviceId =" + serviceId);
                }
            }
        }
    }
}
