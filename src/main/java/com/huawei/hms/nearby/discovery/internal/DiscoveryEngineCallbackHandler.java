/*
 * Dispatches nearby events on the main thread through a process-wide singleton Handler bound to
 * the main Looper. msg.what selects the event family (1 connect, 2 data, 3 scan), msg.arg1 selects
 * the kind within it, and msg.obj carries the event object holding the endpoint id and the app
 * callback. For each handled kind, the registered DiscoveryCallbackListener is told first and the
 * app callback second. setListener must be called before any message arrives, since the listener
 * is used without a null check.
 */
package com.huawei.hms.nearby.discovery.internal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.huawei.hms.nearby.ApiLog;
import com.huawei.hms.nearby.ConnectCallbackWrapper;
import com.huawei.hms.nearby.DataCallbackWrapper;
import com.huawei.hms.nearby.ScanEndpointCallbackWrapper;
import com.huawei.hms.nearby.discovery.ConnectCallback;
import com.huawei.hms.nearby.discovery.ConnectResult;
import com.huawei.hms.nearby.discovery.ScanEndpointCallback;
import com.huawei.hms.nearby.transfer.Data;
import com.huawei.hms.nearby.transfer.DataCallback;
import com.huawei.hms.nearby.transfer.TransferStateUpdate;

public class DiscoveryEngineCallbackHandler extends Handler {
    /**
     * volatile so that a thread passing getInstance's unlocked check sees a fully constructed
     * Handler.
     */
    private static volatile DiscoveryEngineCallbackHandler instance = null;
    private DiscoveryCallbackListener listener;

    private DiscoveryEngineCallbackHandler(Looper looper) {
        super(looper);
    }

    public interface DiscoveryCallbackListener {
        void onBandwidthChanged(String str, int i);

        void onConnectionEstablishing(String str);

        void onConnectionResult(String str, ConnectResult connectResult);

        void onDataReceived(String str, Data data);

        void onDisconnected(String str);

        void onEndpointFound(String str);

        void onEndpointLost(String str);

        void onTransferUpdate(String str, TransferStateUpdate transferStateUpdate);
    }

    public static DiscoveryEngineCallbackHandler getInstance() {
        // Double-checked locking: the lock is taken only while the instance is still null, and the
        // inner check stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (DiscoveryEngineCallbackHandler.class) {
                if (instance == null) {
                    instance = new DiscoveryEngineCallbackHandler(Looper.getMainLooper());
                }
            }
        }
        return instance;
    }

    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        int i = msg.what;
        if (i == 1) {
            handleConnectMessage(msg);
        } else if (i == 2) {
            handleDataMessage(msg);
        } else if (i != 3) {
            ApiLog.logError("DiscoveryEngineCallbackHandler", "Unknown message type " + msg.what);
        } else {
            handleScanMessage(msg);
        }
    }

    private void handleConnectMessage(Message msg) {
        // msg.obj must be a ConnectEvent here; any other type makes the cast throw.
        ConnectCallbackWrapper.ConnectEvent event = (ConnectCallbackWrapper.ConnectEvent) msg.obj;
        ConnectCallback callback = event.getCallback();
        String endpointId = event.getEndpointId();
        // arg1 is 1 for establishing, 2 for a result, 3 for a disconnect and 4 for a bandwidth
        // change; other values are only logged.
        int i = msg.arg1;
        if (i == 1) {
            this.listener.onConnectionEstablishing(endpointId);
            callback.onEstablish(endpointId, event.getInfo());
        } else if (i == 2) {
            this.listener.onConnectionResult(endpointId, event.getResult());
            callback.onResult(endpointId, event.getResult());
        } else if (i == 3) {
            this.listener.onDisconnected(endpointId);
            callback.onDisconnected(endpointId);
        } else if (i != 4) {
            ApiLog.logError("DiscoveryEngineCallbackHandler", "Unknown ConnectCallback type " + msg.arg1);
        } else {
            // Bandwidth changes reach the listener only, with the new value taken from msg.arg2;
            // the app's ConnectCallback gets no call.
            this.listener.onBandwidthChanged(endpointId, msg.arg2);
        }
    }

    private void handleDataMessage(Message msg) {
        DataCallbackWrapper.TransferEvent event = (DataCallbackWrapper.TransferEvent) msg.obj;
        DataCallback callback = event.getDataCallback();
        String endpointId = event.getEndpointId();
        // arg1 is 1 for received data and 2 for a transfer state update.
        int i = msg.arg1;
        if (i == 1) {
            this.listener.onDataReceived(endpointId, event.getData());
            callback.onReceived(endpointId, event.getData());
        } else if (i != 2) {
            ApiLog.logError("DiscoveryEngineCallbackHandler", "Unknown DataCallback type " + msg.arg1);
        } else {
            this.listener.onTransferUpdate(endpointId, event.getStateUpdate());
            callback.onTransferUpdate(endpointId, event.getStateUpdate());
        }
    }

    private void handleScanMessage(Message msg) {
        Object obj = msg.obj;
        // Scan messages whose obj is not a ScanEndpointEvent are dropped without a log entry.
        if (obj instanceof ScanEndpointCallbackWrapper.ScanEndpointEvent) {
            ScanEndpointCallbackWrapper.ScanEndpointEvent event = (ScanEndpointCallbackWrapper.ScanEndpointEvent) obj;
            ScanEndpointCallback callback = event.getCallback();
            String endpointId = event.getEndpointId();
            int i = msg.arg1;
            if (i == 1) {
                this.listener.onEndpointFound(endpointId);
                callback.onFound(endpointId, event.getInfo());
            } else if (i != 2) {
                ApiLog.logError("DiscoveryEngineCallbackHandler", "Unknown ScanEndpointCallback type " + msg.arg1);
            } else {
                this.listener.onEndpointLost(endpointId);
                callback.onLost(endpointId);
            }
        }
    }

    public void setListener(DiscoveryCallbackListener listener2) {
        this.listener = listener2;
    }
}
