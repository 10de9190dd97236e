package com.huawei.hms.nearby;

/**
 * Holds the parameters of a connection request.
 */
public class ConnectionRequest {
    private String name;

    private String address;

    private ConnectPolicy policy;

    private String serviceId;

    private byte type;

    private byte flags;

    private ChannelPolicy2 channelPolicy;

    /**
     * No-argument constructor.
     */
    public ConnectionRequest() {
        // Leaves channelPolicy null until setChannelPolicy is called.
        this(null, null, null, null, (byte) 0, (byte) 0);
    }

    /**
     * Constructor that initializes parameters of the connection request.
     *
     * @param name Identifier of the request device
     * @param address Address of the request device
     * @param policy Connection policy
     * @param serviceId Service ID
     * @param type Connection type
     * @param flags Connection flags
     */
    public ConnectionRequest(String name, String address, ConnectPolicy policy, String serviceId, byte type,
        byte flags) {
        this.name = name;
        this.address = address;
        this.policy = policy;
        this.serviceId = serviceId;
        // type and flags are raw bytes with no range checks here; readers interpret their meaning.
        this.type = type;
        this.flags = flags;
    }

    /**
     * Set channel policy.
     *
     * @param channelPolicy channel policies
     */
    public void setChannelPolicy(ChannelPolicy2 channelPolicy) {
        this.channelPolicy = channelPolicy;
    }

    /**
     * Get channel policy.
     *
     * @return channel policies
     */
    public ChannelPolicy2 getChannelPolicy() {
        return channelPolicy;
    }

    /**
     * Get connection type.
     *
     * @return connection type
     */
    public byte getType() {
        return type;
    }

    /**
     * Get serviceId.
     *
     * @return serviceId
     */
    public String getServiceId() {
        return serviceId;
    }

    /**
     * Get name.
     *
     * @return name
     */
    public String getName() {
        return name;
    }

    /**
     * Get ConnectPolicy.
     *
     * @return ConnectPolicy
     */
    public ConnectPolicy getPolicy() {
        return policy;
    }

    /**
     * Get address.
     *
     * @return Address
     */
    public String getAddress() {
        return address;
    }

    /**
     * Get connection flags.
     *
     * @return connection flags
     */
    public byte getFlags() {
        return flags;
    }
}
