/*
 * Receives data and transfer-progress callbacks over Binder and re-posts them as Messages to a
 * DiscoveryEngineCallbackHandler, so the app's DataCallback runs where that handler dispatches
 * rather than on the Binder thread. Each event is packed with its callback and endpoint id into a
 * TransferEvent; an event with any null part is dropped without logging.
 */
package com.huawei.hms.nearby;

import android.os.Message;
import android.os.RemoteException;

import com.huawei.hms.nearby.discovery.internal.DiscoveryEngineCallbackHandler;
import com.huawei.hms.nearby.transfer.Data;
import com.huawei.hms.nearby.transfer.DataCallback;
import com.huawei.hms.nearby.transfer.TransferCallback;
import com.huawei.hms.nearby.transfer.TransferStateUpdate;

public class DataCallbackWrapper extends TransferCallback.Stub  {
    private static final String TAG = "DataCallbackWrapper";

    private DataCallback dataCallback;

    /**
     * Receives every Message built here; all use what 2, and arg1 separates received data (1) from
     * a transfer update (2).
     */
    private DiscoveryEngineCallbackHandler handler;


    /**
     * Message payload; as built by this class, exactly one of data and stateUpdate is non-null.
     */
    public static class TransferEvent {
        private DataCallback dataCallback;

        private String endpointId;

        private Data data;

        private TransferStateUpdate stateUpdate;

        public TransferEvent(DataCallback dataCallback, String endpointId, Data data, TransferStateUpdate stateUpdate) {
            this.dataCallback = dataCallback;
            this.endpointId = endpointId;
            this.data = data;
            this.stateUpdate = stateUpdate;
        }

        public Data getData() {
            return data;
        }

        public DataCallback getDataCallback() {
            return dataCallback;
        }

        public TransferStateUpdate getStateUpdate() {
            return stateUpdate;
        }

        public String getEndpointId() {
            return endpointId;
        }
    }

    public DataCallbackWrapper(DiscoveryEngineCallbackHandler handler, DataCallback dataCallback) {
        // A null callback is only warned about, and the wrapper then drops every event.
        if (dataCallback == null) {
            ApiLog.logWarn(TAG, "DataCallback is null");
        }
        this.dataCallback = dataCallback;
        this.handler = handler;
    }



    private Message createMessage(int arg1) {
        Message message = new Message();
        message.what = 2;
        message.arg1 = arg1;
        return message;
    }

    @Override
    public void onReceived(String endpointId, Data data) throws RemoteException {
        if (dataCallback == null || endpointId == null || data == null) {
            return;
        }
        Message message = createMessage(1);
        message.obj = new TransferEvent(dataCallback, endpointId, data, null);
        handler.sendMessage(message);
    }

    @Override
    public void onTransferUpdate(String endpointId, TransferStateUpdate update) throws RemoteException {
        if (dataCallback == null || endpointId == null || update == null) {
            return;
        }
        Message message = createMessage(2);
        message.obj = new TransferEvent(dataCallback, endpointId, null, update);
        handler.sendMessage(message);
    }
}
