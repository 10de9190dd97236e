package com.huawei.hms.nearby;

import android.os.Message;
import android.os.RemoteException;

import com.huawei.hms.nearby.discovery.ChannelPolicy;
import com.huawei.hms.nearby.discovery.ConnectCallback;
import com.huawei.hms.nearby.discovery.ConnectInfo;
import com.huawei.hms.nearby.discovery.ConnectResult;
import com.huawei.hms.nearby.discovery.DiscoveryCallback;
import com.huawei.hms.nearby.discovery.internal.DiscoveryEngineCallbackHandler;
import com.huawei.hms.support.api.client.Status;

/**
 * Connect callback wrapper class.
 */
public class ConnectCallbackWrapper extends DiscoveryCallback.Stub {

    /**
     * May be null; all event methods except onRequestResult then post nothing.
     */
    private ConnectCallback callback;

    private int statusCode;

    private boolean hasResult;

    private DiscoveryEngineCallbackHandler handler;

    private final Object lock;

    /**
     * constructor method
     *
     * @param handler DiscoveryEngineCallbackHandler used for send message
     * @param callback ConnectCallback which need to wrapper
     */
    public ConnectCallbackWrapper(DiscoveryEngineCallbackHandler handler, ConnectCallback callback, Object lock) {
        if (callback == null) {
            ApiLog.logWarn("NearbyConnection", "ConnectCallback is null");
        }
        this.callback = callback;
        this.handler = handler;
        this.lock = lock;
    }

    public ConnectCallback getCallback() {
        return callback;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Waits on lock until onRequestResult has run or timeoutMs has passed. A result that came
     * before the wait ends it at once, and a wakeup that is not for this wrapper waits again for
     * the time left.
     */
    public void awaitResult(long timeoutMs) throws InterruptedException {
        synchronized (lock) {
            long end = System.currentTimeMillis() + timeoutMs;
            for (long left = timeoutMs; !hasResult && left > 0; left = end - System.currentTimeMillis()) {
                lock.wait(left);
            }
        }
    }

    /**
     * what = 1 marks connect events for the handler; arg1 holds the event type.
     */
    private Message createMessage(int eventType) {
        Message message = new Message();
        message.what = 1;
        message.arg1 = eventType;
        return message;
    }

    @Override
    public void onEstablish(String id, ConnectInfo info) throws RemoteException {
        if (callback != null) {
            Message message = createMessage(1);
            message.obj = new ConnectEvent(callback, id, info, null);
            handler.sendMessage(message);
        }
    }

    @Override
    public void onDisconnected(String id) throws RemoteException {
        if (callback != null) {
            Message message = createMessage(3);
            message.obj = new ConnectEvent(callback, id, null, null);
            handler.sendMessage(message);
        }
    }

    @Override
    public void onResult(String id, int status, ChannelPolicy channelPolicy) throws RemoteException {
        if (callback != null) {
            Message message = createMessage(2);
            ConnectResult connectResult = new ConnectResult(new Status(status), channelPolicy);
            message.obj = new ConnectEvent(callback, id, null, connectResult);
            handler.sendMessage(message);
        }
    }

    /**
     * Always posts, even with a null callback, and stores the status and marks the result before
     * waking any thread that waits on lock.
     */
    @Override
    public void onRequestResult(String id, int status) throws RemoteException {
        this.statusCode = status;
        ApiLog.logDebug("NearbyConnection", "onRequestResult call back, statusCode: " + status);
        Message message = createMessage(4);
        message.obj = new ConnectEvent(callback, id, null, null);
        // arg2 carries the request status to the handler.
        message.arg2 = status;
        handler.sendMessage(message);
        if (lock != null) {
            synchronized (lock) {
                hasResult = true;
                lock.notifyAll();
            }
        }
    }

    /**
     * Connect events sent by the internal cache service to the upper layer callback.
     *
     */
    public static class ConnectEvent {
        private ConnectCallback callback;

        private String endpointId;

        private ConnectInfo info;

        private ConnectResult result;

        /**
         * Construct the ConnectEvent object.
         *
         * @param callback ConnectCallback
         * @param endpointId endpointId
         * @param info ConnectInfo
         * @param result ConnectResult
         */
        public ConnectEvent(ConnectCallback callback,
            String endpointId, ConnectInfo info, ConnectResult result) {
            this.callback = callback;
            this.endpointId = endpointId;
            this.info = info;
            this.result = result;
        }

        public ConnectCallback getCallback() {
            return callback;
        }

        public ConnectInfo getInfo() {
            return info;
        }

        public ConnectResult getResult() {
            return result;
        }

        public String getEndpointId() {
            return endpointId;
        }
    }
}
