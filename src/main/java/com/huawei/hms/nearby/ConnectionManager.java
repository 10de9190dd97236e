/*
 * Keeps the client-side record of Nearby discovery, connection and transfer state, so callers can
 * be told of failures when the engine service goes away and so broadcasting and scanning can be
 * restarted. Engine events arrive through DiscoveryEngineCallbackHandler and move an endpoint's
 * ConnectCallback through pendingRequests, establishedCallbacks and connectedCallbacks. Transfer
 * callbacks are kept in transferCallbacks and progress for each transfer in the TransferTracker.
 * One lock object guards these collections. resetOnServiceDisconnect reports each held item as
 * failed and empties the collections, and restoreState reissues the stored broadcast and scan
 * requests on the service.
 */
package com.huawei.hms.nearby;

import android.content.Context;
import android.os.RemoteException;

import com.huawei.hms.nearby.common.INearbyEngineService;
import com.huawei.hms.nearby.discovery.BroadcastOption;
import com.huawei.hms.nearby.discovery.ChannelPolicy;
import com.huawei.hms.nearby.discovery.ConnectCallback;
import com.huawei.hms.nearby.discovery.ConnectResult;
import com.huawei.hms.nearby.discovery.ScanEndpointCallback;
import com.huawei.hms.nearby.discovery.ScanOption;
import com.huawei.hms.nearby.discovery.internal.BroadcastRequest;
import com.huawei.hms.nearby.discovery.internal.DiscoveryEngineCallbackHandler;
import com.huawei.hms.nearby.discovery.internal.RequestHolder;
import com.huawei.hms.nearby.discovery.internal.ScanRequest;
import com.huawei.hms.nearby.transfer.Data;
import com.huawei.hms.nearby.transfer.TransferStateUpdate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ConnectionManager implements DiscoveryEngineCallbackHandler.DiscoveryCallbackListener {
    private static final String TAG = "NearbyConnectionState";

    /**
     * Guards the collections and the RequestHolder. The report helpers iterate without taking it
     * and are called only from resetOnServiceDisconnect, which holds it.
     */
    private final Object lock = new Object();

    private Context context;

    private DiscoveryEngineCallbackHandler handler;

    private RequestHolder requestStore = new RequestHolder();

    /**
     * Holds endpoints that were found and not yet lost; these are reported as lost when the
     * service disconnects. Because it is a List, an endpoint found twice stays until it is lost
     * twice.
     */
    private List<String> lostEndpoints = new ArrayList<>();

    /**
     * Outgoing connect requests, keyed by remote endpoint id, that wait for onBandwidthChanged to
     * move them to establishedCallbacks.
     */
    private Map<String, ConnectCallbackWrapper> pendingRequests = new HashMap<>();

    /**
     * Connections being set up, filled from the broadcast callback for incoming ones or from a
     * promoted outgoing request.
     */
    private Map<String, ConnectCallback> establishedCallbacks = new HashMap<>();

    /**
     * Endpoints whose connect result was successful.
     */
    private Map<String, ConnectCallback> connectedCallbacks = new HashMap<>();

    private Map<String, DataCallbackWrapper> transferCallbacks = new HashMap<>();

    private TransferTracker payloadStore = new TransferTracker();

    private INearbyEngineService nearbyService;

    public ConnectionManager(Context context, INearbyEngineService nearbyService) {
        this.context = context;
        this.handler = DiscoveryEngineCallbackHandler.getInstance();
        this.nearbyService = nearbyService;
        // Registering here means engine events reach the listener methods below from construction
        // onward.
        handler.setListener(this);
    }

    @Override
    public void onConnectionEstablishing(String endpointId) {
        synchronized (lock) {
            // An endpoint with a pending outgoing request is left for onBandwidthChanged; only
            // other endpoints are treated as incoming and paired with the broadcast callback.
            if (pendingRequests.containsKey(endpointId)) {
                return;
            }
            BroadcastRequest broadcastRequest = requestStore.getBroadcastRequest();
            if (broadcastRequest == null || broadcastRequest.getCallback() == null) {
                ApiLog.logError(TAG, "Cannot find ConnectCallback for onEstablish event");
                return;
            }
            ConnectCallback callback = broadcastRequest.getCallback();
            establishedCallbacks.put(endpointId, callback);
        }
    }

    @Override
    public void onConnectionResult(String endpointId, ConnectResult connectResult) {
        synchronized (lock) {
            // Removed before the status check, so a failed result also drops the establishing
            // entry; a failure also drops the transfer callback.
            ConnectCallback callback = establishedCallbacks.remove(endpointId);
            if (!connectResult.getStatus().isSuccess()) {
                transferCallbacks.remove(endpointId);
                return;
            }
            if (callback == null) {
                ApiLog.logError(TAG, "Cannot find ConnectCallback for onResult event");
                return;
            }
            connectedCallbacks.put(endpointId, callback);
        }
    }

    @Override
    public void onDisconnected(String endpointId) {
        synchronized (lock) {
            connectedCallbacks.remove(endpointId);
            transferCallbacks.remove(endpointId);
        }
    }

    @Override
    public void onBandwidthChanged(String endpointId, int quality) {
        synchronized (lock) {
            ConnectCallbackWrapper requestWrapper = pendingRequests.remove(endpointId);
            // The request entry is removed for any quality, but only quality 0 moves its callback
            // to establishedCallbacks; with any other value it is discarded.
            if (quality != 0) {
                return;
            }
            if (requestWrapper == null) {
                return;
            }
            establishedCallbacks.put(endpointId, requestWrapper.getCallback());
        }
    }

    @Override
    public void onEndpointFound(String endpointId) {
        synchronized (lock) {
            lostEndpoints.add(endpointId);
        }
    }

    @Override
    public void onEndpointLost(String endpointId) {
        synchronized (lock) {
            lostEndpoints.remove(endpointId);
        }
    }

    @Override
    public void onDataReceived(String endpointId, Data payload) {
        synchronized (lock) {
            payloadStore.addRecord(endpointId, payload);
        }
    }

    @Override
    public void onTransferUpdate(String endpointId, TransferStateUpdate update) {
        synchronized (lock) {
            // Statuses 1, 2 and 4 end tracking of the transfer, status 3 updates its progress, and
            // other values are ignored.
            switch (update.getStatus()) {
                case 1:
                case 2:
                case 4:
                    payloadStore.removeRecord(endpointId, update.getDataId());
                    break;
                case 3:
                    payloadStore.updateProgress(endpointId, update.getDataId(), update.getTotalBytes(),
                            update.getBytesTransferred());
                    break;
                default:
                    break;
            }
        }
    }

    public void storePayload(String endpointId, Data payload) {
        synchronized (lock) {
            payloadStore.addRecord(endpointId, payload);
        }
    }

    public void putTransferCallback(String endpointId, DataCallbackWrapper callbackWrapper) {
        synchronized (lock) {
            transferCallbacks.put(endpointId, callbackWrapper);
        }
    }

    public void putRequest(String remoteEndpointId, ConnectCallbackWrapper wrapper) {
        synchronized (lock) {
            pendingRequests.put(remoteEndpointId, wrapper);
        }
    }

    public void removeConnectionCallbacks(String endpointId) {
        synchronized (lock) {
            connectedCallbacks.remove(endpointId);
            transferCallbacks.remove(endpointId);
        }
    }

    public void startBroadcasting(String deviceName, String serviceId, ConnectCallback callback, BroadcastOption option) {
        synchronized (lock) {
            requestStore.setBroadcastRequest(deviceName, serviceId, callback, option);
        }
    }

    public void requestScan(String serviceId, ScanEndpointCallback callback, ScanOption option) {
        synchronized (lock) {
            requestStore.setScanRequest(serviceId, callback, option);
        }
    }

    public void releaseDiscovery() {
        synchronized (lock) {
            requestStore.clearBroadcastRequest();
        }
    }

    public void resetRequests() {
        synchronized (lock) {
            requestStore.clearScanRequest();
        }
    }

    public void resetOnServiceDisconnect() {
        synchronized (lock) {
            // Each report runs before its collection is cleared, because it iterates that
            // collection; clearing first would report nothing.
            reportLostEndpoints();
            lostEndpoints.clear();
            // reportTransferFailures reads progress from payloadStore, so payloadStore is cleared
            // only after it.
            reportTransferFailures();
            transferCallbacks.clear();
            payloadStore.clear();
            reportRequestResults();
            pendingRequests.clear();
            reportEstablishResults();
            establishedCallbacks.clear();
            reportDisconnectedEvents();
            connectedCallbacks.clear();
        }
    }

    /**
     * Unlike resetOnServiceDisconnect, this also drops the stored broadcast and scan requests and
     * reports no events, so a later restoreState restarts nothing.
     */
    public void clearAll() {
        synchronized (lock) {
            requestStore.clearBroadcastRequest();
            requestStore.clearScanRequest();
            lostEndpoints.clear();
            pendingRequests.clear();
            establishedCallbacks.clear();
            connectedCallbacks.clear();
            transferCallbacks.clear();
            payloadStore.clear();
        }
    }

    /**
     * Runs without the lock. Each restore reads its stored request now and posts the start on the
     * handler 10 ms later.
     */
    public void restoreState() {
        restoreScanning();
        restoreBroadcasting();
    }

    private void reportDisconnectedEvents() {
        for (Map.Entry<String, ConnectCallback> entry : connectedCallbacks.entrySet()) {
            String endpointId = entry.getKey();
            ConnectCallback callback = entry.getValue();
            // A new wrapper is built for each endpoint around the stored callback to deliver
            // onDisconnected.
            ConnectCallbackWrapper callbackWrapper = new ConnectCallbackWrapper(handler, callback, null);
            try {
                ApiLog.logInfo(TAG, "Service disconnected. ConnectCallback onDisconnected " + endpointId);
                callbackWrapper.onDisconnected(endpointId);
            } catch (RemoteException e) {
                ApiLog.logError(TAG, "Failed to report onDisconnected event");
            }
        }
    }

    private void reportEstablishResults() {
        for (Map.Entry<String, ConnectCallback> entry : establishedCallbacks.entrySet()) {
            String endpointId = entry.getKey();
            ConnectCallback callback = entry.getValue();
            ConnectCallbackWrapper callbackWrapper = new ConnectCallbackWrapper(handler, callback, null);
            try {
                ApiLog.logInfo(TAG, "Service disconnected. ConnectCallback onResult " + endpointId);
                // Connections still being set up are completed with status 8060 and CHANNEL_AUTO;
                // pending requests below get the same 8060.
                callbackWrapper.onResult(endpointId, 8060, ChannelPolicy.CHANNEL_AUTO);
            } catch (RemoteException e) {
                ApiLog.logError(TAG, "Failed to report onResult event");
            }

        }
    }

    private void reportRequestResults() {
        for (Map.Entry<String, ConnectCallbackWrapper> entry : pendingRequests.entrySet()) {
            String endpointId = entry.getKey();
            ConnectCallbackWrapper requestWrapper = entry.getValue();
            try {
                ApiLog.logInfo(TAG, "Service disconnected. onRequestResult " + endpointId);
                // Pending requests already hold their wrapper, so it is called directly.
                requestWrapper.onRequestResult(endpointId, 8060);
            } catch (RemoteException e) {
                ApiLog.logError(TAG, "Failed to report requestConnect result");
            }
        }
    }

    private void reportLostEndpoints() {
        ScanRequest scanRequest = requestStore.getScanRequest();
        // Without a stored scan request there is no callback to receive lost events, so nothing is
        // reported, though the caller still clears the list.
        if (scanRequest == null) {
            return;
        }
        if (lostEndpoints.size() == 0) {
            return;
        }
        ScanEndpointCallbackWrapper scanEndpointCallbackWrapper =
                new ScanEndpointCallbackWrapper(handler, scanRequest.getEndpointCallback());
        Iterator<String> lostEndpointsIterator = lostEndpoints.iterator();
        while (lostEndpointsIterator.hasNext()) {
            String lostEndpoint = lostEndpointsIterator.next();
            try {
                ApiLog.logInfo(TAG, "Service disconnected. Endpoint lost: " + lostEndpoint);
                // A callback failure for one endpoint is logged, and the loop goes on to the next
                // endpoint.
                scanEndpointCallbackWrapper.onEndpointLost(lostEndpoint);
            } catch (RemoteException e) {
                ApiLog.logError(TAG, "Failed to report onLost event");
            }
        }
    }

    private void reportTransferFailures() {
        for (Map.Entry<String, DataCallbackWrapper> entry : transferCallbacks.entrySet()) {
            String endpointId = entry.getKey();
            DataCallbackWrapper wrapper = entry.getValue();
            Map<Long, TransferTracker.Progress> progressMapPerEndpointMapPerTransfer
                    = payloadStore.getRecords(endpointId);
            // An endpoint with a transfer callback but no tracked transfers reports nothing.
            if (progressMapPerEndpointMapPerTransfer == null) {
                continue;
            }
            for (Map.Entry<Long, TransferTracker.Progress> progressEntry :
                    progressMapPerEndpointMapPerTransfer.entrySet()) {
                Long id = progressEntry.getKey();
                TransferTracker.Progress progress = progressEntry.getValue();
                // Each transfer still tracked is reported with status 2, which onTransferUpdate
                // also treats as ending a transfer, using its last recorded offset and size.
                TransferStateUpdate update = new TransferStateUpdate(2,
                        id, progress.getOffset(), progress.getSize());
                try {
                    wrapper.onTransferUpdate(endpointId, update);
                } catch (RemoteException e) {
                    ApiLog.logError(TAG, "Failed to report onTransferUpdate failure event");
                }
            }
        }
    }

    private void restoreBroadcasting() {
        BroadcastRequest broadcastRequest = requestStore.getBroadcastRequest();
        if (broadcastRequest == null) {
            return;
        }
        // The request object read now is the one restarted, even if the store is cleared or
        // replaced during the 10 ms delay.
        handler.postDelayed(() -> startBroadcastRestore(broadcastRequest), 10L);
    }

    private void restoreScanning() {
        ScanRequest scanRequest = requestStore.getScanRequest();
        if (scanRequest == null) {
            return;
        }
        handler.postDelayed(() -> startScanRestore(scanRequest), 10L);
    }

    private void startBroadcastRestore(BroadcastRequest broadcastRequest) {
        ApiLog.logInfo(TAG, "restore startBroadcasting");
        ConnectCallbackWrapper wrapper = new ConnectCallbackWrapper(handler,
                broadcastRequest.getCallback(), null);
        // The service call runs through ApiTasks.callAsync, and its return value is not used.
        ApiTasks.callAsync(context, 1, () -> doRestoreBroadcasting(broadcastRequest, wrapper));
    }

    /**
     * Static bridge to doRestoreBroadcasting, used by DispatchCallable (kind 0).
     */
    public static Object restoreBroadcastingTask(ConnectionManager manager, BroadcastRequest broadcastRequest,
            ConnectCallbackWrapper wrapper) throws Exception {
        return manager.doRestoreBroadcasting(broadcastRequest, wrapper);
    }

    private Object doRestoreBroadcasting(BroadcastRequest broadcastRequest, ConnectCallbackWrapper wrapper)
            throws Exception {
        int statusCode = nearbyService.startBroadcast(broadcastRequest.getName(),
                broadcastRequest.getServiceId(), wrapper, broadcastRequest.getOption());
        // A non-zero status is only logged; nothing is retried and the callback is not told.
        if (statusCode != 0) {
            ApiLog.logError(TAG, "Restore Broadcasting failure. " + statusCode);
        }
        return null;
    }

    private void startScanRestore(ScanRequest scanRequest) {
        ScanEndpointCallbackWrapper wrapper = new ScanEndpointCallbackWrapper(handler,
                scanRequest.getEndpointCallback());
        ApiLog.logInfo(TAG, "restart startScan");
        ApiTasks.callAsync(context, 1, () -> doRestoreScanning(scanRequest, wrapper));
    }

    private Object doRestoreScanning(ScanRequest scanRequest, ScanEndpointCallbackWrapper wrapper) throws Exception {
        // Uses the wrapper built in startScanRestore around the stored ScanEndpointCallback.
        int statusCode = nearbyService.startScan(scanRequest.getServiceId(), wrapper, scanRequest.getScanOption());
        if (statusCode != 0) {
            ApiLog.logError(TAG, "Restore Scanning failure. " + statusCode);
        }
        return null;
    }
}
