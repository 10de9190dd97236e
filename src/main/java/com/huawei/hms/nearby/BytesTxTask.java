/*
 * Sends one in-memory byte payload as a single DataTlvPacket over a ChannelConnection and reports
 * the outcome. send hands the packet to the connection with BytesTxCallback as its callback.
 * finish reports a ControlMessage with the status, tells the TaskListener the data id, and then
 * signals completion through TlvSender.
 */
package com.huawei.hms.nearby;

public class BytesTxTask {
    private static final String TAG = "BytesTxTask";

    private ChannelConnection connection;

    private TlvSender sender;

    private TransferData payload;

    private byte[] payloadId;

    private TaskListener listener;

    private TlvCallback sendCallback = new BytesTxCallback(this);

    /**
     * The id sent with the packet is the payload's data id converted to bytes, the same value used
     * as the task key.
     */
    public BytesTxTask(ChannelConnection connection, ConnectionStatusListener statusListener, TransferData payload,
        TaskListener listener) {
        this.connection = connection;
        this.payload = payload;
        this.payloadId = ByteUtils.longToBytes(payload.getDataId());
        this.sender = new TlvSender(statusListener);
        this.listener = listener;
    }

    public void send() {
        byte[] data = payload.getBytes();
        NstackxLog.logDebug(TAG, "BytesTxTask.send(), Bytes length: " + data.length);
        DataTlvPacket packet = new DataTlvPacket((byte) 2, payloadId,
            (byte) 1, data);
        boolean success = connection.sendTlv(packet, sendCallback);
        if (!success) {
            // A rejected send finishes at once with reason 2, inside this call.
            finish(2);
        }
        NstackxLog.logDebug(TAG, "send Bytes result: " + success);
    }

    public void finish(int reason) {
        NstackxLog.logDebug(TAG, "finish BytesTxTask. status: " + reason);
        long totalLen = payload.getBytes().length;
        long taskLen = 0;
        // Only reason 1 counts the whole payload as transferred. For example, reason 2 on a
        // 100-byte payload reports a total of 100 and 0 transferred.
        if (reason == 1) {
            taskLen = totalLen;
        }
        ControlMessage message = new ControlMessage(reason, payload.getDataId(), totalLen, taskLen);
        sender.reportStatus(message, (byte) 2, 2);
        // Passes the data id, which is the key the manager stored this task under.
        listener.onTaskFinished(payload.getDataId());
        sender.notifyFinish(2);
    }

    public interface TaskListener {
        void onTaskFinished(long taskId);
    }
}
