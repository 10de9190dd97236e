/*
 * Sends one queued bytes item on a pool thread and uses the send result to decide whether that
 * item leaves the head of the bytes queue.
 */
package com.huawei.hms.nearby;

class DataSendTask implements Runnable {
    final DataTransferEngine engine;

    final TransferData data;

    public DataSendTask(DataTransferEngine engine, TransferData data) {
        this.engine = engine;
        this.data = data;
    }

    @Override
    public void run() {
        int result = DataTransferEngine.sendData(engine, data);
        if (result != 0) {
            // try to wait
            synchronized (DataTransferEngine.getBytesLock(engine)) {
                // Any code except 8013 and 8003 is final: the busy flag is cleared, message 2 is
                // posted and the item is dropped.
                if (result != 8013 && result != 8003) {
                    DataTransferEngine.setBytesSending(engine, false);
                    DataTransferEngine.notifyHandler(engine, 2, false);
                    DataTransferEngine.getBytesQueue(engine).remove(data);
                    return;
                }

                // The item stays at the head; bytesSending blocks dispatch, and clearing
                // lastBytesData allows the same item to be submitted again.
                DataTransferEngine.setBytesSending(engine, true);
                NstackxLog.logInfo("DataTransferEngine", "EAGAIN or NOT_CONNECTED, waiting...");
                DataTransferEngine.setLastBytesData(engine, null);
                return;
            }
        }
        DataTransferEngine.getBytesQueue(engine).remove(data);
    }
}
