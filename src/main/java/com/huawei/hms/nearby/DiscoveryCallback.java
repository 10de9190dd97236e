/*
 * Receives discovery events: an endpoint found, with its info and status, or an endpoint lost by
 * id.
 */
package com.huawei.hms.nearby;

public abstract class DiscoveryCallback {

    public abstract void onEndpointLost(String endpointId);

    public abstract void onEndpointFound(String endpointId, EndpointInfo2 endpoint, StatusInfo info);

}
