/*
 * Converts between a ConnectionMessage and a fixed 13-byte Bluetooth advertisement record, and
 * checks scanned records against a service id. The record holds the message type in byte 0, its
 * version in byte 1, a medium byte in byte 2, six id-derived bytes in bytes 3 to 8 and up to four
 * device-name bytes in bytes 9 to 12. When built from a message, the six bytes come from
 * DiscoverProtocol.sha256Prefix of the endpoint id, and toBytes writes them out.
 * parseAdvertisement instead fills them from a received record, and matchesMacAddress compares
 * them with the bytes derived from a candidate service id.
 */
package com.huawei.hms.nearby;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

/**
 * Advertiser protocol.
 */
public class AdvertiserProtocol {
    private byte version;

    private byte type;

    private ConnectPolicy medium;

    /**
     * Six id bytes that stay all zero when the message or its endpoint id is null, and are
     * overwritten by each successful parseAdvertisement.
     */
    private byte[] macAddress = new byte[6];

    private String serviceId;

    private String deviceName;

    private ConnectionMessage advertisement;

    /**
     * Constructor, advertiser protocol of BT discovery.
     *
     * @param advertisement Connection message
     */
    public AdvertiserProtocol(ConnectionMessage advertisement) {
        this.advertisement = advertisement;

        if (null == advertisement) {
            return;
        }
        serviceId = advertisement.getEndpointId();
        NstackxLog.logDebug("NearbyAdvertiserProtocol", "Advertiser,AdvServiceID =" + serviceId);
        if (null != serviceId) {
            DiscoverProtocol.sha256Prefix(serviceId, macAddress, 6);
        }
    }

    /**
     * Parse advertisement message.
     *
     * @param paramValue Raw value
     * @return Connection message
     */
    public ConnectionMessage parseAdvertisement(byte[] paramValue) {
        // Records of any other length, or with a medium byte that byteToDeviceType does not map,
        // leave every field unchanged and return the current message, which may be null.
        if (paramValue.length != 13) {
            return advertisement;
        }
        ConnectPolicy nearbyAdvertiserMedia = DiscoverProtocol.byteToDeviceType(paramValue[2]);
        if (null == nearbyAdvertiserMedia) {
            return advertisement;
        }
        version = paramValue[0];
        type = paramValue[1];
        // A fresh message replaces the one given to the constructor, so later toBytes calls
        // serialize the parsed values.
        advertisement = new ConnectionMessage();
        advertisement.setVersion(type);
        advertisement.setType(version);
        medium = nearbyAdvertiserMedia;
        Payload.Builder builder = new Payload.Builder();
        builder.setMedium(medium);
        Payload medium2 = builder.build();
        advertisement.setPayload(medium2);

        System.arraycopy(paramValue, 3, macAddress, 0, 6);

        try {
            // ISO-8859-1 maps each byte to one char, so the endpoint id here is the six raw bytes
            // as a six-char string, not the id the sender hashed.
            this.advertisement.setEndpointId(new String(macAddress, "ISO8859-1"));
        } catch (UnsupportedEncodingException exception) {
            NstackxLog.logError("NearbyAdvertiserProtocol", exception.getMessage());
        }
        byte[] parseDeviceName = new byte[4];
        // The parsed name is always four chars, and zero padding from a shorter name stays in the
        // string as NUL chars.
        System.arraycopy(paramValue, 9, parseDeviceName, 0, 4);
        try {
            advertisement.setDeviceName(new String(parseDeviceName, "ISO8859-1"));
        } catch (UnsupportedEncodingException exception) {
            NstackxLog.logError("NearbyAdvertiserProtocol", exception.getMessage());
        }
        return advertisement;
    }

    /**
     * Check medium.
     *
     * @param requestMedium Medium
     * @return Matches medium?
     */
    public boolean matchesMedium(ConnectPolicy requestMedium) {
        if (this.medium == null || requestMedium == null) {
            return false;
        }
        return this.medium.equals(requestMedium);
    }

    /**
     * Check MAC address.
     *
     * @param scanServiceId Scan service ID
     * @return Matches MAC address?
     */
    public boolean matchesMacAddress(String scanServiceId) {
        byte[] tempMacAddress;
        if (null == scanServiceId) {
            return false;
        } else {
            tempMacAddress = new byte[6];
        }
        // A false return from sha256Prefix counts as no match.
        if (!DiscoverProtocol.sha256Prefix(scanServiceId, tempMacAddress, 6)) {
            return false;
        }
        return Arrays.equals(macAddress, tempMacAddress);
    }

    /**
     * Advertisement message to bytes.
     *
     * @return Raw value
     */
    public byte[] toBytes() {
        // Needs a non-null message with a non-null payload. Every field is refreshed from the
        // message, but the six id bytes are taken from macAddress, not from the endpoint id read
        // here.
        version = advertisement.getType();
        type = advertisement.getVersion();
        Payload payload = advertisement.getPayload();
        medium = payload.getMedium();
        serviceId = advertisement.getEndpointId();
        deviceName = advertisement.getDeviceName();
        byte[] result = new byte[13];

        result[0] = version;
        result[1] = type;
        result[2] = DiscoverProtocol.deviceTypeToByte(medium);
        System.arraycopy(macAddress, 0, result, 3, 6);

        try {
            if (null != deviceName) {
                byte[] nameBytes = deviceName.getBytes("ISO8859-1");
                // Names longer than four bytes are cut to four, and shorter ones leave the
                // remaining bytes zero; for example "ab" gives bytes 9 to 12 of 0x61 0x62 0x00
                // 0x00.
                System.arraycopy(nameBytes, 0, result, 9, Math.min(nameBytes.length, 4));
            }
        } catch (UnsupportedEncodingException exception) {
            NstackxLog.logError("NearbyAdvertiserProtocol", exception.getMessage());
        }
        return result;
    }
}
