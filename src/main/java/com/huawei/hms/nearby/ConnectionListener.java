/*
 * Receives each new NearbyConnection with its endpoint and service ids, and notices of endpoint
 * disconnects.
 */
package com.huawei.hms.nearby;

public interface ConnectionListener {
    void onConnectionInitiated(NearbyConnection connInfo, String endpointId, String serviceId);

    void onConnectionDisconnected(String endpointId, String serviceId, boolean isRedundant);
}
