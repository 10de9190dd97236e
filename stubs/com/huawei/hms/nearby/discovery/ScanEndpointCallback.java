// Stand-in for com.huawei.hms.nearby.discovery.ScanEndpointCallback (Huawei Nearby SDK public
// API): the app's scan events, delivered on the main thread.
package com.huawei.hms.nearby.discovery;

public abstract class ScanEndpointCallback {
    public abstract void onFound(String endpointId, ScanEndpointInfo scanEndpointInfo);

    public abstract void onLost(String endpointId);
}
