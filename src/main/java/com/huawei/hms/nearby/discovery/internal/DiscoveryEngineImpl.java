/*
 * Implements the discovery engine API on top of ConnectionServiceApi. Each public call checks its
 * arguments, wraps the app callback so that events reach DiscoveryEngineCallbackHandler, and runs
 * the service call through ApiTasks.callAsync. A status of 0 from the service means success, after
 * which the call is mirrored into the ConnectionManager from getClientImpl when there is one. Any
 * other status becomes an ApiException carrying that code and its StatusCode text. The void
 * methods drop the Task and only log a RemoteException, so callers get no failure report from
 * them.
 */
package com.huawei.hms.nearby.discovery.internal;

import android.content.Context;
import android.os.RemoteException;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.nearby.ApiLog;
import com.huawei.hms.nearby.ApiTasks;
import com.huawei.hms.nearby.ConnectCallbackWrapper;
import com.huawei.hms.nearby.ConnectionManager;
import com.huawei.hms.nearby.ConnectionServiceApi;
import com.huawei.hms.nearby.DataCallbackWrapper;
import com.huawei.hms.nearby.ScanEndpointCallbackWrapper;
import com.huawei.hms.nearby.StatusCode;
import com.huawei.hms.nearby.common.internal.ParcelHeader;
import com.huawei.hms.nearby.discovery.BroadcastOption;
import com.huawei.hms.nearby.discovery.ConnectCallback;
import com.huawei.hms.nearby.discovery.ConnectOption;
import com.huawei.hms.nearby.discovery.DiscoveryEngine;
import com.huawei.hms.nearby.discovery.ScanEndpointCallback;
import com.huawei.hms.nearby.discovery.ScanOption;
import com.huawei.hms.nearby.transfer.DataCallback;
import com.huawei.hms.support.api.client.Status;

public class DiscoveryEngineImpl extends DiscoveryEngine {
    private Context context;
    /**
     * Service facade that every call goes through; its int status returns decide success or
     * failure.
     */
    private ConnectionServiceApi connectionManager;
    private DiscoveryEngineCallbackHandler handler;
    private final Object lock = new Object();
    /**
     * Client-side record of requests and callbacks taken from getClientImpl; it can be null, so
     * every use is guarded.
     */
    private ConnectionManager remoteService;

    public DiscoveryEngineImpl(Context context2) {
        this.context = context2;
        this.connectionManager = ConnectionServiceApi.getInstance(context2);
        // Every engine shares this one handler, so the listener set on it is process-wide.
        this.handler = DiscoveryEngineCallbackHandler.getInstance();
        this.remoteService = this.connectionManager.getClientImpl();
    }

    @Override // com.huawei.hms.nearby.discovery.DiscoveryEngine
    public Task<Void> acceptConnect(String endpointId, DataCallback callback) {
        ParcelHeader.requireNonNull(endpointId);
        ParcelHeader.requireNonNull(callback);
        ApiLog.logInfo("DiscoveryEngine", "call acceptConnect");
        // The wrapper routes data events through the main-thread handler to both the listener and
        // the app's DataCallback.
        DataCallbackWrapper wrapper = new DataCallbackWrapper(this.handler, callback);
        return ApiTasks.callAsync(this.context, 0, () -> invokeAcceptConnectInternal(this, endpointId, wrapper));
    }

    public static Void invokeAcceptConnectInternal(DiscoveryEngineImpl discoveryEngineImpl, String str, DataCallbackWrapper dataCallbackWrapper) throws Exception {
        return discoveryEngineImpl.acceptConnectInternal(str, dataCallbackWrapper);
    }

    private Void acceptConnectInternal(String endpointId, DataCallbackWrapper wrapper) throws Exception {
        // The wrapper is stored against the endpoint only after the service accepts with status 0,
        // so a failed accept leaves no transfer callback behind.
        int res = this.connectionManager.acceptConnect(endpointId, wrapper);
        if (res == 0) {
            ConnectionManager connectionManager2 = this.remoteService;
            if (connectionManager2 != null) {
                connectionManager2.putTransferCallback(endpointId, wrapper);
            }
            return null;
        }
        throw new ApiException(new Status(res, StatusCode.getStatusCode(res)));
    }

    @Override // com.huawei.hms.nearby.discovery.DiscoveryEngine
    public void disconnect(String endpointId) {
        ParcelHeader.requireNonNull(endpointId);
        ApiLog.logInfo("DiscoveryEngine", "call disconnect");
        // The returned Task is discarded, and disconnectInternal only logs a RemoteException, so
        // the caller never learns whether the disconnect went through.
        ApiTasks.callAsync(this.context, 0, () -> disconnectInternal(endpointId));
    }

    private Object disconnectInternal(String endpointId) throws Exception {
        try {
            // The service is told first; if it throws RemoteException, the catch lies outside both
            // calls, so the local connection callbacks are not removed.
            this.connectionManager.disconnect(endpointId);
            if (this.remoteService != null) {
                this.remoteService.removeConnectionCallbacks(endpointId);
            }
        } catch (RemoteException e) {
            ApiLog.logError("DiscoveryEngine", e.getMessage());
        }
        return null;
    }

    @Override // com.huawei.hms.nearby.discovery.DiscoveryEngine
    public void disconnectAll() {
        ApiLog.logInfo("DiscoveryEngine", "call disconnectAll");
        // Same fire-and-forget pattern as disconnect: the Task is dropped and stopAll only logs a
        // RemoteException.
        ApiTasks.callAsync(this.context, 0, () -> invokeStopAll(this));
    }

    @Override // com.huawei.hms.nearby.discovery.DiscoveryEngine
    public Task<Void> rejectConnect(String endpointId) {
        ParcelHeader.requireNonNull(endpointId);
        ApiLog.logInfo("DiscoveryEngine", "call rejectConnect");
        return ApiTasks.callAsync(this.context, 0, () -> rejectConnectInternal(endpointId));
    }

    private Void rejectConnectInternal(String endpointId) throws Exception {
        // Rejecting has no local record to update, so only the service status matters.
        int res = this.connectionManager.rejectConnect(endpointId);
        if (res == 0) {
            return null;
        }
        throw new ApiException(new Status(res, StatusCode.getStatusCode(res)));
    }

    @Override // com.huawei.hms.nearby.discovery.DiscoveryEngine
    public Task<Void> requestConnect(String name, String endpointId, ConnectCallback callback) {
        ParcelHeader.requireNonNull(name);
        ParcelHeader.requireNonNull(endpointId);
        ParcelHeader.requireNonNull(callback);
        ApiLog.logInfo("DiscoveryEngine", "call requestConnect");
        // The same lock object goes to the wrapper and is waited on through it in
        // requestConnectInternal. All connect requests of this engine share it, and each waits for
        // its own wrapper's result.
        ConnectCallbackWrapper wrapper = new ConnectCallbackWrapper(this.handler, callback, this.lock);
        return ApiTasks.callAsync(this.context, 0, () -> requestConnectInternal(name, endpointId, wrapper));
    }

    private Void requestConnectInternal(String name, String endpointId, ConnectCallbackWrapper wrapper) throws Exception {
        // On status 0 the wrapper is stored by endpoint id before the wait, so the later connect
        // result is tied to this request.
        int res = this.connectionManager.requestConnect(name, endpointId, wrapper);
        if (res == 0) {
            if (this.remoteService != null) {
                this.remoteService.putRequest(endpointId, wrapper);
            }
            // Waits up to 30 seconds for this request's connect callback to report a result.
            ApiLog.logInfo("DiscoveryEngine", "start wait request result");
            wrapper.awaitResult(30000);
            // The Task's outcome is the status the wrapper holds after the wait: 0 completes it
            // normally, and any other code fails it with an ApiException.
            int res2 = wrapper.getStatusCode();
            if (res2 == 0) {
                return null;
            }
            throw new ApiException(new Status(res2, StatusCode.getStatusCode(res2)));
        }
        // A nonzero status from the initial request fails the Task at once, with no wait and
        // nothing stored.
        throw new ApiException(new Status(res, StatusCode.getStatusCode(res)));
    }

    @Override // com.huawei.hms.nearby.discovery.DiscoveryEngine
    public Task<Void> requestConnectEx(String name, String endpointId, ConnectCallback callback, ConnectOption scanOption) {
        ParcelHeader.requireNonNull(name);
        ParcelHeader.requireNonNull(endpointId);
        ParcelHeader.requireNonNull(callback);
        ParcelHeader.requireNonNull(scanOption);
        ApiLog.logInfo("DiscoveryEngine", "call requestConnectEx");
        ConnectCallbackWrapper wrapper = new ConnectCallbackWrapper(this.handler, callback, this.lock);
        return ApiTasks.callAsync(this.context, 0, () -> requestConnectExInternal(name, endpointId, wrapper, scanOption));
    }

    /**
     * The pending request is keyed by the remote endpoint id.
     */
    private Void requestConnectExInternal(String name, String endpointId, ConnectCallbackWrapper wrapper, ConnectOption option) throws Exception {
        // Same flow as requestConnectInternal, except the ConnectOption is passed to the service
        // through requestConnection.
        int res = this.connectionManager.requestConnection(name, endpointId, wrapper, option);
        if (res == 0) {
            if (this.remoteService != null) {
                this.remoteService.putRequest(endpointId, wrapper);
            }
            // Waits up to 30 seconds for this request's connect callback to report a result,
            // blocking the thread callAsync runs on.
            ApiLog.logInfo("DiscoveryEngine", "start wait request result");
            wrapper.awaitResult(30000);
            int res2 = wrapper.getStatusCode();
            if (res2 == 0) {
                return null;
            }
            throw new ApiException(new Status(res2, StatusCode.getStatusCode(res2)));
        }
        throw new ApiException(new Status(res, StatusCode.getStatusCode(res)));
    }

    @Override // com.huawei.hms.nearby.discovery.DiscoveryEngine
    public Task<Void> startBroadcasting(String name, String serviceId, ConnectCallback callback, BroadcastOption scanOption) {
        ParcelHeader.requireNonNull(name);
        ParcelHeader.requireNonNull(serviceId);
        ParcelHeader.requireNonNull(callback);
        ParcelHeader.requireNonNull(scanOption);
        ApiLog.logInfo("DiscoveryEngine", "call startBroadcasting");
        ConnectCallbackWrapper wrapper = new ConnectCallbackWrapper(this.handler, callback, this.lock);
        // startBroadcasting and startScan pass 1 as callAsync's second argument, where every other
        // call here passes 0.
        return ApiTasks.callAsync(this.context, 1, () -> startBroadcastingInternal(name, serviceId, wrapper, scanOption, callback));
    }

    private Void startBroadcastingInternal(String name, String serviceId, ConnectCallbackWrapper wrapper, BroadcastOption option, ConnectCallback callback) throws Exception {
        int res = this.connectionManager.startBroadcast(name, serviceId, wrapper, option);
        if (res == 0) {
            if (this.remoteService != null) {
                // The service received the wrapper, while the local record keeps the app's
                // original callback together with the name, service id and option.
                this.remoteService.startBroadcasting(name, serviceId, callback, option);
            }
            return null;
        }
        throw new ApiException(new Status(res, StatusCode.getStatusCode(res)));
    }

    @Override // com.huawei.hms.nearby.discovery.DiscoveryEngine
    public Task<Void> startScan(String serviceId, ScanEndpointCallback callback, ScanOption scanOption) {
        ParcelHeader.requireNonNull(serviceId);
        ParcelHeader.requireNonNull(callback);
        ParcelHeader.requireNonNull(scanOption);
        ScanEndpointCallbackWrapper wrapper = new ScanEndpointCallbackWrapper(this.handler, callback);
        ApiLog.logInfo("DiscoveryEngine", "call startScan");
        return ApiTasks.callAsync(this.context, 1, () -> startScanInternal(serviceId, wrapper, scanOption, callback));
    }

    private Void startScanInternal(String serviceId, ScanEndpointCallbackWrapper wrapper, ScanOption scanOption, ScanEndpointCallback callback) throws Exception {
        // The service gets the wrapper so that scan events go through the main-thread handler.
        int res = this.connectionManager.startScan(serviceId, wrapper, scanOption);
        if (res == 0) {
            if (this.remoteService != null) {
                // The local record keeps the app's original scan callback and option, not the
                // wrapper.
                this.remoteService.requestScan(serviceId, callback, scanOption);
            }
            return null;
        }
        throw new ApiException(new Status(res, StatusCode.getStatusCode(res)));
    }

    @Override // com.huawei.hms.nearby.discovery.DiscoveryEngine
    public void stopBroadcasting() {
        ApiLog.logInfo("DiscoveryEngine", "call stopBroadcasting");
        ApiTasks.callAsync(this.context, 0, () -> stopBroadcastingInternal());
    }

    private Object stopBroadcastingInternal() throws Exception {
        try {
            // Passes the fixed name "nearby" to the service; releaseDiscovery runs only if this
            // call does not throw RemoteException.
            this.connectionManager.stopBroadcast("nearby");
            if (this.remoteService != null) {
                this.remoteService.releaseDiscovery();
            }
        } catch (RemoteException e) {
            ApiLog.logError("DiscoveryEngine", e.getMessage());
        }
        return null;
    }

    @Override // com.huawei.hms.nearby.discovery.DiscoveryEngine
    public void stopScan() {
        ApiLog.logInfo("DiscoveryEngine", "call stopScan");
        ApiTasks.callAsync(this.context, 0, () -> invokeStopScanningInternal(this));
    }

    public static Object invokeStopScanningInternal(DiscoveryEngineImpl discoveryEngineImpl) throws Exception {
        return discoveryEngineImpl.stopScanningInternal();
    }

    private Object stopScanningInternal() throws Exception {
        try {
            // Passes the fixed name "nearby"; resetRequests is skipped when the service throws
            // RemoteException.
            this.connectionManager.stopScan("nearby");
            if (this.remoteService != null) {
                this.remoteService.resetRequests();
            }
        } catch (RemoteException e) {
            ApiLog.logError("DiscoveryEngine", e.getMessage());
        }
        return null;
    }

    public static Object invokeStopAll(DiscoveryEngineImpl discoveryEngineImpl) throws Exception {
        return discoveryEngineImpl.stopAll();
    }

    private Object stopAll() throws Exception {
        try {
            // The local records are cleared only after the service stops everything without a
            // RemoteException.
            this.connectionManager.stopAll();
            if (this.remoteService != null) {
                this.remoteService.clearAll();
            }
        } catch (RemoteException e) {
            ApiLog.logError("DiscoveryEngine", e.getMessage());
        }
        return null;
    }
}
