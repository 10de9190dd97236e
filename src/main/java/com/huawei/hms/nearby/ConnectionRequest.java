package com.huawei.hms.nearby;

/**
 * Holds the parameters of a connection request. A scanner fills it with its own endpoint, which
 * CreateConnectionTlv carries to the broadcaster.
 */
public class ConnectionRequest {
    private String endpointName;

    private String serviceId;

    private ConnectPolicy policy;

    private String endpointId;

    private byte endpointAbility;

    private byte nearbyVersion;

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
     * @param endpointName Name of the requesting endpoint
     * @param serviceId Service ID
     * @param policy Connection policy
     * @param endpointId Endpoint ID
     * @param endpointAbility Ability flags of the endpoint
     * @param nearbyVersion Nearby protocol version
     */
    public ConnectionRequest(String endpointName, String serviceId, ConnectPolicy policy, String endpointId,
        byte endpointAbility, byte nearbyVersion) {
        this.endpointName = endpointName;
        this.serviceId = serviceId;
        this.policy = policy;
        this.endpointId = endpointId;
        // The two bytes are raw values with no range checks here; readers interpret their meaning.
        this.endpointAbility = endpointAbility;
        this.nearbyVersion = nearbyVersion;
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
     * Get endpoint ability flags.
     *
     * @return ability flags
     */
    public byte getEndpointAbility() {
        return endpointAbility;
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
     * Get endpoint name.
     *
     * @return name
     */
    public String getEndpointName() {
        return endpointName;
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
     * Get endpoint ID.
     *
     * @return endpoint ID
     */
    public String getEndpointId() {
        return endpointId;
    }

    /**
     * Get Nearby protocol version.
     *
     * @return version
     */
    public byte getNearbyVersion() {
        return nearbyVersion;
    }
}
