// Stand-in for com.huawei.hms.nearby.discovery.DiscoveryEngine (Huawei Nearby SDK public API): what
// Nearby.getDiscoveryEngine(context) returns; the tree's DiscoveryEngineImpl implements it.
package com.huawei.hms.nearby.discovery;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.nearby.transfer.DataCallback;

public abstract class DiscoveryEngine {
    /** Accepts the connection being set up with endpointId; data from it goes to callback. */
    public abstract Task<Void> acceptConnect(String endpointId, DataCallback callback);

    public abstract Task<Void> rejectConnect(String endpointId);

    public abstract void disconnect(String endpointId);

    public abstract void disconnectAll();

    /** Asks endpointId for a connection, this side named name. */
    public abstract Task<Void> requestConnect(String name, String endpointId, ConnectCallback callback);

    public abstract Task<Void> requestConnectEx(String name, String endpointId, ConnectCallback callback,
            ConnectOption option);

    /** Makes this device visible as name for serviceId. */
    public abstract Task<Void> startBroadcasting(String name, String serviceId, ConnectCallback callback,
            BroadcastOption option);

    public abstract void stopBroadcasting();

    public abstract Task<Void> startScan(String serviceId, ScanEndpointCallback callback, ScanOption option);

    public abstract void stopScan();
}
