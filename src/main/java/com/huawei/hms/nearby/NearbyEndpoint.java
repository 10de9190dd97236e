/*
 * Holds what is known about one remote endpoint: its name, service id, address and port, two MAC
 * strings, a connect policy and a channel policy, a device-type bit set, an ability byte and
 * flags. Fields are filled by the constructors and setters, or merged from another endpoint
 * through copyFrom. copyFrom takes only the source fields that differ from their unset values
 * (null, -1 for port, 0 for the byte fields). Every name change, including the one each
 * constructor makes, also stamps the timestamp.
 */
package com.huawei.hms.nearby;

/**
 * NearbyEndpoint
 *
 */
public class NearbyEndpoint implements Cloneable {

    private String endpointName = null;
    private String brMac = null;
    private String bleMac = null;
    private String serviceId;
    private String ipAddr;
    /**
     * -1 marks an unset port: both shorter constructors pass -1, and copyFrom never copies a -1.
     */
    private int port;
    private ConnectPolicy nstackxPolicy = null;
    /**
     * Milliseconds from System.currentTimeMillis. Every constructor goes through setEndpointName,
     * so this is non-null once construction ends.
     */
    private Long timestamp = null;

    /**
     * Bit set: addDeviceType ORs bits in and no method in this class clears them.
     */
    private byte deviceType;

    private byte endpointAbility;

    private ChannelPolicy2 nstackxChannelPolicy = null;

    private byte flags;

    /**
     * constructor
     */
    public NearbyEndpoint() {
        // Even with every value unset, the timestamp is still stamped, because the delegated
        // constructor calls setEndpointName.
        this(null, null, null, -1, null);
    }

    /**
     * constructor
     *
     * @param serviceId serviceId
     * @param endpointName endpointName
     * @param ipAddr ipAddr
     * @param port port
     * @param policy policy
     */
    public NearbyEndpoint(String serviceId, String endpointName, String ipAddr, int port, ConnectPolicy policy) {
        this.serviceId = serviceId;
        // Goes through the setter rather than the field so that the creation time is recorded in
        // timestamp.
        setEndpointName(endpointName);
        this.ipAddr = ipAddr;
        this.port = port;
        this.nstackxPolicy = policy;
    }

    /**
     * constructor
     *
     * @param serviceId serviceId
     * @param endpointName endpointName
     */
    public NearbyEndpoint(String serviceId, String endpointName) {
        this(serviceId, endpointName, null, -1, null);
    }

    /**
     * getIpAddr
     */
    public String getIpAddr() {
        NstackxLog.logDebug("NearbyEndpoint", "getIpAddr, name: " + endpointName);
        return ipAddr;
    }

    /**
     * setIpAddr
     *
     * @param ipAddr ipAddr
     */
    public void setIpAddr(String ipAddr) {
        this.ipAddr = ipAddr;
    }

    /**
     * getPort
     */
    public int getPort() {
        NstackxLog.logDebug("NearbyEndpoint", "name: " + endpointName + ", Get port " + port);
        return port;
    }

    /**
     * setPort
     *
     * @param port port
     */
    public void setPort(int port) {
        this.port = port;
    }

    /**
     * copyFrom
     *
     * @param endpoint endpoint
     */
    public void copyFrom(NearbyEndpoint endpoint) {
        // Merges the source into this endpoint field by field, copying only values that differ
        // from their unset marker, so a partial update cannot wipe known data. A null argument
        // throws NullPointerException on the first call. The source's getPort, getIpAddr and MAC
        // getters each write a debug log as they are read.
        if (endpoint.getPort() != -1) {
            setPort(endpoint.getPort());
        }
        if (endpoint.getIpAddr() != null) {
            setIpAddr(endpoint.getIpAddr());
        }
        if (endpoint.getNstackxPolicy() != null) {
            setNstackxPolicy(endpoint.getNstackxPolicy());
        }
        if (endpoint.getServiceId() != null) {
            setServiceId(endpoint.getServiceId());
        }
        if (endpoint.getEndpointName() != null) {
            // Copying the name also refreshes this endpoint's timestamp through setEndpointName.
            setEndpointName(endpoint.getEndpointName());
        }
        // Zero counts as unset, so copyFrom can never reset ability, device type or flags back to
        // 0.
        if (endpoint.getEndpointAbility() != 0) {
            setEndpointAbility(endpoint.getEndpointAbility());
        }
        if (endpoint.getBrMac() != null) {
            setBrMac(endpoint.getBrMac());
        }
        if (endpoint.getBleMac() != null) {
            setBleMac(endpoint.getBleMac());
        }
        if (endpoint.getDeviceType() != 0) {
            // Device types are merged, not replaced: with 0x01 here and 0x02 in the source, the
            // result is 0x03.
            addDeviceType(endpoint.getDeviceType());
        }
        if (endpoint.getFlags() != 0) {
            setFlags(endpoint.getFlags());
        }
        if (endpoint.getNstackxChannelPolicy() != null) {
            setNstackxChannelPolicy(endpoint.getNstackxChannelPolicy());
        }
    }

    /**
     * getNstackxPolicy
     */
    public ConnectPolicy getNstackxPolicy() {
        return nstackxPolicy;
    }

    /**
     * setNstackxPolicy
     *
     * @param policy policy
     */
    public void setNstackxPolicy(ConnectPolicy policy) {
        this.nstackxPolicy = policy;
    }

    /**
     * getEndpointName
     */
    public String getEndpointName() {
        return endpointName;
    }

    /**
     * setEndpointName
     *
     * @param endpointName endpointName
     */
    public void setEndpointName(String endpointName) {
        // The timestamp records the last rename, and it is also refreshed by updateTimestamp.
        this.timestamp = System.currentTimeMillis();
        this.endpointName = endpointName;
    }

    /**
     * getFlags
     */
    public byte getFlags() {
        return flags;
    }

    /**
     * setFlags
     *
     * @param flag flag
     */
    public void setFlags(byte flag) {
        this.flags = flag;
    }

    /**
     * getServiceId
     */
    public String getServiceId() {
        return serviceId;
    }

    /**
     * setServiceId
     *
     * @param serviceId serviceId
     */
    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    /**
     * getTimestamp
     */
    public Long getTimestamp() {
        return timestamp;
    }

    /**
     * updateTimestamp
     */
    public void updateTimestamp() {
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * hasDeviceType
     */
    public boolean hasDeviceType(byte type) {
        // True when type shares a set bit with the stored set. With deviceType 0x03, type 0x02
        // gives 0x02 > 0, which is true, and type 0x04 gives 0, which is false.
        return (type & this.deviceType) > 0;
    }

    /**
     * addDeviceType
     *
     * @param type type
     */
    public void addDeviceType(byte type) {
        // The OR is computed as an int and narrowed back to a byte; earlier bits are kept.
        this.deviceType = (byte) (type | this.deviceType);
    }

    /**
     * getDeviceType
     */
    public byte getDeviceType() {
        return deviceType;
    }

    /**
     * getEndpointAbility
     */
    public byte getEndpointAbility() {
        return endpointAbility;
    }

    /**
     * setEndpointAbility
     *
     * @param ability ability
     */
    public void setEndpointAbility(byte ability) {
        this.endpointAbility = ability;
    }

    /**
     * setBrMac
     *
     * @param brMac brMac
     */
    public void setBrMac(String brMac) {
        NstackxLog.logDebug("NearbyEndpoint", "Set Br mac, name: " + this.endpointName);
        this.brMac = brMac;
    }

    /**
     * getBrMac
     */
    public String getBrMac() {
        NstackxLog.logDebug("NearbyEndpoint", "Get Br mac, name: " + this.endpointName);
        return brMac;
    }

    /**
     * setBleMac
     *
     * @param bleMac bleMac
     */
    public void setBleMac(String bleMac) {
        NstackxLog.logDebug("NearbyEndpoint", "Set Ble mac, name: " + this.endpointName);
        this.bleMac = bleMac;
    }

    /**
     * getBleMac
     */
    public String getBleMac() {
        NstackxLog.logDebug("NearbyEndpoint", "Get Ble mac, name: " + this.endpointName);
        return bleMac;
    }

    /**
     * setNstackxChannelPolicy
     *
     * @param channelPolicy channelPolicy
     */
    public void setNstackxChannelPolicy(ChannelPolicy2 channelPolicy) {
        this.nstackxChannelPolicy = channelPolicy;
    }

    /**
     * getNstackxChannelPolicy
     */
    public ChannelPolicy2 getNstackxChannelPolicy() {
        return nstackxChannelPolicy;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy, so both copies share the same policy objects.
        return super.clone();
    }

    /**
     * describe
     */
    public String describe() {
        // The summary leaves out the address, the MACs and the flags. Its getPort call writes a
        // debug log.
        return "EndpointName:" + getEndpointName()
                + " ServiceId:" + getServiceId()
                + " Timestamp:" + getTimestamp()
                + " DeviceType:" + (int) getDeviceType()
                + " Port:" + getPort()
                + " EndpointAbility:" + (int) getEndpointAbility()
                + " NstackxPolicy:" + getNstackxPolicy()
                + " NstackxChannelPolicy:" + getNstackxChannelPolicy();
    }
}
