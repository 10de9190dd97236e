/*
 * Receives a whole bytes payload in one packet. It rebuilds the payload as TransferData, reports
 * it, and then reports a status message through a TlvSender built on the connection status
 * listener.
 */
package com.huawei.hms.nearby;

public class BytesRxTaskManager {
    private TlvSender taskManager;

    /**
     * bytes receive task manager
     *
     * @param config configuration listener
     */
    public BytesRxTaskManager(ConnectionStatusListener config) {
        taskManager = new TlvSender(config);
    }

    /**
     * The class keeps no per-transfer state, so reset has nothing to clear.
     */
    public void reset() {
    }

    public void onReceiveDataBytes2(long dataId, byte[] result, byte statusFlag) {
        // Only status flag 1 is accepted. Any other flag is logged and dropped, with no data or
        // status report.
        if (statusFlag != 1) {
            NstackxLog.logError("BytesRxTaskManager",
                "onReceiveDataBytes(), error statusFlag: " + statusFlag);
            return;
        }
        TransferData transferData = TransferData.fromBytes(result, dataId);
        taskManager.reportData(transferData);

        // The payload length fills both size arguments; for example, a 10-byte payload passes 10
        // and 10.
        ControlMessage controlMessage = new ControlMessage(
                statusFlag, transferData.getDataId(), result.length, result.length);
        taskManager.reportStatus(controlMessage, (byte) 2,
                2);
    }
}
