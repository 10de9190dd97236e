/*
 * Forwards sent, received and status events to the ConnectionStatusListener given at construction.
 * With a null listener, each method returns without doing anything or logging.
 */
package com.huawei.hms.nearby;

public class TlvSender {
    private ConnectionStatusListener listener;

    public TlvSender(ConnectionStatusListener connectionStatusListener) {
        this.listener = connectionStatusListener;
    }

    public void notifyFinish(int i) {
        ConnectionStatusListener connectionStatusListener = this.listener;
        if (connectionStatusListener != null) {
            // Logging happens after the callback, so a callback that throws skips it.
            connectionStatusListener.onDataSent(i);
        } else {
            return;
        }
        NstackxLog.logDebug("ResultReport", "notify finish, type: " + i);
    }

    public void reportData(TransferData transferData) {
        ConnectionStatusListener connectionStatusListener = this.listener;
        if (connectionStatusListener != null) {
            connectionStatusListener.onDataReceived(transferData);
        } else {
            return;
        }
        NstackxLog.logDebug("ResultReport", "data report, dataId: " + transferData.getDataId());
    }

    /**
     * b is the channel type and i is passed on into TransferTarget. Status 3 is forwarded without
     * a log line; every other status is logged first.
     */
    public void reportStatus(ControlMessage controlMessage, byte b, int i) {
        int status = controlMessage.getStatus();
        long dataId = controlMessage.getDataId();
        ConnectionStatusListener connectionStatusListener = this.listener;
        if (connectionStatusListener == null) {
            return;
        }
        if (status != 3) {
            NstackxLog.logDebug("ResultReport", "status update, dataId: " + dataId + ", status: " + status);
        }
        // Channel type 4 is reported as wifi, anything else as bluetooth.
        connectionStatusListener.onTransferUpdate(controlMessage, new TransferTarget(b != 4 ? "bt" : "wifi", i));
    }
}
