/*
 * Mutable holder for one connection message: a type and version byte, endpoint id, device name,
 * service id and a Payload. The no-argument constructor gives zero bytes and null references.
 * Every field but serviceId has a setter.
 */
package com.huawei.hms.nearby;

public class ConnectionMessage {
    private String deviceName;
    private String endpointId;
    private Payload payload;
    private String serviceId;
    private byte type;
    private byte version;

    public ConnectionMessage() {
        this((byte) 0, (byte) 0, null, null, null, null);
    }

    public byte getVersion() {
        return this.version;
    }

    public Payload getPayload() {
        return this.payload;
    }

    public String getDeviceName() {
        return this.deviceName;
    }

    public String getServiceId() {
        return this.serviceId;
    }

    public String getEndpointId() {
        return this.endpointId;
    }

    public byte getType() {
        return this.type;
    }

    /**
     * Arguments are stored by position: the third goes to endpointId, the fourth to deviceName,
     * the fifth to serviceId and the sixth to payload, whatever the parameters are called.
     */
    public ConnectionMessage(byte type2, byte version2, String status, String endpointName, String payloadBody, Payload pairingCode) {
        this.type = type2;
        this.version = version2;
        this.endpointId = status;
        this.deviceName = endpointName;
        this.serviceId = payloadBody;
        this.payload = pairingCode;
    }

    public void setVersion(byte version2) {
        this.version = version2;
    }

    public void setType(byte type2) {
        this.type = type2;
    }

    public void setPayload(Payload payload2) {
        this.payload = payload2;
    }

    public void setEndpointId(String endpointId2) {
        this.endpointId = endpointId2;
    }

    public void setDeviceName(String deviceName2) {
        this.deviceName = deviceName2;
    }
}
