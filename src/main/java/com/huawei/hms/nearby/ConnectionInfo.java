package com.huawei.hms.nearby;

/**
 * What the app is told when a connection is established: the peer's name, the authentication
 * code both sides derive from the key exchange, and whether the peer started the connection.
 */
public class ConnectionInfo {
    private final String endpointName;

    private final String authCode;

    private final boolean remoteConnect;

    public ConnectionInfo(String endpointName, String authCode, boolean remoteConnect) {
        this.endpointName = endpointName;
        this.authCode = authCode;
        this.remoteConnect = remoteConnect;
    }

    public String getEndpointName() {
        return endpointName;
    }

    public String getAuthCode() {
        return authCode;
    }

    public boolean isRemoteConnect() {
        return remoteConnect;
    }
}
