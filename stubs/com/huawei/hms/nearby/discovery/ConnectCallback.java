// Stand-in for com.huawei.hms.nearby.discovery.ConnectCallback (Huawei Nearby SDK public API): the
// app's connection events, delivered on the main thread.
package com.huawei.hms.nearby.discovery;

public abstract class ConnectCallback {
    /** A connection with endpointId is being set up; accept or reject it. */
    public abstract void onEstablish(String endpointId, ConnectInfo connectInfo);

    /** Both sides decided; status code 0 means connected. */
    public abstract void onResult(String endpointId, ConnectResult result);

    public abstract void onDisconnected(String endpointId);
}
