/*
 * An engine-service stub that forwards each scan, broadcast, connection, transfer and cancel call
 * unchanged to a client fetched once from NearbyServiceConnection. startEngine, stopEngine,
 * bindClient, initEngine and setCallback do nothing here, and their arguments are dropped.
 * getClientImpl returns a ConnectionManager only when that client is a CallbackDispatcher.
 */
package com.huawei.hms.nearby;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.huawei.hms.nearby.common.AppAuthInfo;
import com.huawei.hms.nearby.common.INearbyEngineService;
import com.huawei.hms.nearby.discovery.BroadcastOption;
import com.huawei.hms.nearby.discovery.ConnectOption;
import com.huawei.hms.nearby.discovery.DiscoveryCallback;
import com.huawei.hms.nearby.discovery.ScanCallback;
import com.huawei.hms.nearby.discovery.ScanOption;
import com.huawei.hms.nearby.transfer.Data;
import com.huawei.hms.nearby.transfer.TransferCallback;

import java.util.List;

/**
 * Forwards engine calls to the client obtained from {@link NearbyServiceConnection}.
 */
public class HmsCoreConnectionProxy extends INearbyEngineService.Stub {
    private INearbyEngineService delegate;

    public HmsCoreConnectionProxy(Context context) {
        // The client is captured once, here. If getClient returns null, every forwarding method
        // below throws NullPointerException.
        delegate = NearbyServiceConnection.getInstance(context).getClient();
    }

    @Override
    public int cancelTask(long taskId) throws RemoteException {
        return delegate.cancelTask(taskId);
    }

    /**
     * No-op, together with stopEngine. The delegate is never started or stopped through this
     * proxy.
     */
    @Override
    public void startEngine() throws RemoteException {

    }

    @Override
    public void stopEngine() throws RemoteException {

    }

    @Override
    public int queryStatus(String endpoint) throws RemoteException {
        return delegate.queryStatus(endpoint);
    }

    public ConnectionManager getClientImpl() {
        // Other delegate types give null, and ConnectionServiceApi.getClientImpl passes that null
        // on to its callers.
        if (delegate instanceof CallbackDispatcher) {
            return ((CallbackDispatcher)delegate).getConnectionMonitor();
        }
        return null;
    }

    @Override
    public int startScan(String serviceId, ScanCallback callback, ScanOption option) throws RemoteException {
        return delegate.startScan(serviceId, callback, option);
    }

    @Override
    public void disconnect(String endpoint) throws RemoteException {
        delegate.disconnect(endpoint);
    }

    @Override
    public void stopDiscovery(String serviceId) throws RemoteException {
        delegate.stopDiscovery(serviceId);
    }

    @Override
    public void stopAdvertising(String endpoint) throws RemoteException {
        delegate.stopAdvertising(endpoint);
    }

    @Override
    public int registerTransferCallback(String endpoint, TransferCallback callback) throws RemoteException {
        return delegate.registerTransferCallback(endpoint, callback);
    }

    /**
     * ConnectionServiceApi.requestConnect passes a name, an endpoint id and a callback in these
     * three positions, and they reach the delegate unchanged.
     */
    @Override
    public int acceptConnection(String serviceId, String scanPolicy, DiscoveryCallback callback) throws RemoteException {
        return delegate.acceptConnection(serviceId, scanPolicy, callback);
    }

    @Override
    public int startBroadcast(final String serviceId, String scanPolicy, DiscoveryCallback callback, BroadcastOption option) throws RemoteException {
        return delegate.startBroadcast(serviceId, scanPolicy, callback, option);
    }

    @Override
    public int requestConnection(String serviceId, String scanPolicy, DiscoveryCallback callback, ConnectOption connectionOptions) throws RemoteException {
        return delegate.requestConnection(serviceId, scanPolicy, callback, connectionOptions);
    }

    @Override
    public int sendData(List<String> list, Data data) throws RemoteException {
        return delegate.sendData(list, data);
    }

    @Override
    public void cancelAll() throws RemoteException {
        delegate.cancelAll();
    }

    /**
     * No-op, together with initEngine and setCallback. The binder, auth info and callback are
     * dropped, not forwarded.
     */
    @Override
    public void bindClient(IBinder cb) throws RemoteException {
        // do nothing.
    }

    @Override
    public void initEngine(IBinder cb, AppAuthInfo authInfo) throws RemoteException {
        // do nothing.
    }

    @Override
    public void setCallback(String endpoint, NearbyCallback2 callback2) throws RemoteException {
        // do nothing.
    }
}
