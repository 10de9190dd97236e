/*
 * Adapts the Binder ScanCallback to the app's ScanEndpointCallback by posting each event to a
 * DiscoveryEngineCallbackHandler instead of calling the callback directly. Each event becomes a
 * Message with what set to 3 and arg1 set to 1 for found or 2 for lost. Its obj is a
 * ScanEndpointEvent that bundles the callback, endpoint id and info. When the callback is null,
 * every event is dropped.
 */
package com.huawei.hms.nearby;

import android.os.Message;
import android.os.RemoteException;

import com.huawei.hms.nearby.discovery.ScanCallback;
import com.huawei.hms.nearby.discovery.ScanEndpointCallback;
import com.huawei.hms.nearby.discovery.ScanEndpointInfo;
import com.huawei.hms.nearby.discovery.internal.DiscoveryEngineCallbackHandler;

/**
 * Scan endpoint callback wrapper class.
 */
public class ScanEndpointCallbackWrapper extends ScanCallback.Stub {

    private ScanEndpointCallback callback;

    private DiscoveryEngineCallbackHandler handler;

    /**
     * constructor method
     *
     * @param handler DiscoveryEngineCallbackHandler used for send message
     * @param callback ScanEndpointCallback that need to wrapper
     */
    public ScanEndpointCallbackWrapper(DiscoveryEngineCallbackHandler handler, ScanEndpointCallback callback) {
        // A null callback is only logged here, and each event method later checks for it and skips
        // posting.
        if (callback == null) {
            ApiLog.logWarn("ScanEndpointCallbackWrapper", "ScanEndpointCallback is null");
        }
        this.callback = callback;
        this.handler = handler;
    }

    private Message createMessage(int eventType) {
        Message message = new Message();
        // what 3 marks scan events for the handler, while ConnectCallbackWrapper posts connect
        // events with what 1.
        message.what = 3;
        message.arg1 = eventType;
        return message;
    }

    @Override
    public void onEndpointFound(String id, ScanEndpointInfo info) {
        if (callback != null) {
            Message message = createMessage(1);
            message.obj = new ScanEndpointEvent(callback, id, info);
            handler.sendMessage(message);
        }
    }

    @Override
    public void onEndpointLost(String id) throws RemoteException {
        if (callback != null) {
            Message message = createMessage(2);
            // Lost events carry no endpoint info, so getInfo returns null for them.
            message.obj = new ScanEndpointEvent(callback, id, null);
            handler.sendMessage(message);
        }
    }

    /**
     * Scan the endpoint events sent by the internal cache service to the upper layer callback.
     *
     */
    public static class ScanEndpointEvent {
        /**
         * Each event carries its own callback, so the handler can deliver it with no other lookup.
         */
        private ScanEndpointCallback callback;

        private String endpointId;

        private ScanEndpointInfo info;

        /**
         * Construct the ScanEndpointEvent object.
         *
         * @param callback ScanEndpointCallback
         * @param endpointId endpointId
         * @param info ScanEndpointInfo
         */
        public ScanEndpointEvent(ScanEndpointCallback callback,
            String endpointId, ScanEndpointInfo info) {
            this.callback = callback;
            this.endpointId = endpointId;
            this.info = info;
        }

        public ScanEndpointCallback getCallback() {
            return callback;
        }

        public ScanEndpointInfo getInfo() {
            return info;
        }

        public String getEndpointId() {
            return endpointId;
        }
    }
}
