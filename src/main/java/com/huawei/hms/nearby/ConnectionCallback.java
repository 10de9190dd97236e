package com.huawei.hms.nearby;

/**
 * Connection events reported to the app side: the request result, the established connection
 * (before the accept decision), the final connect result and a disconnect.
 */
public abstract class ConnectionCallback {
    public abstract void onRequestResult(String endpointId, int errorCode);

    public abstract void onConnectEstablish(String endpointId, ConnectionInfo connectionInfo, ConnectionResult result);

    public abstract void onConnectResult(String endpointId, int code, ChannelPolicy2 channelPolicy, ConnectionResult result);

    public abstract void onDisconnected(String endpointId);
}
