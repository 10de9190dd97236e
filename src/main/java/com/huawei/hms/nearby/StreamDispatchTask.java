/*
 * Runs one stream send on DataTransferEngine. A non-zero sendData result clears the engine's
 * stream-sending flag and notifies its handler with 3 and false, both inside the stream lock.
 */
package com.huawei.hms.nearby;

class StreamDispatchTask implements Runnable {
    final DataTransferEngine engine;
    final TransferData data;

    public StreamDispatchTask(DataTransferEngine dataTransferEngine, TransferData transferData) {
        this.engine = dataTransferEngine;
        this.data = transferData;
    }

    @Override
    public void run() {
        if (DataTransferEngine.sendData(this.engine, this.data) != 0) {
            synchronized (DataTransferEngine.getStreamLock(this.engine)) {
                DataTransferEngine.setStreamSending(this.engine, false);
                DataTransferEngine.notifyHandler(this.engine, 3, false);
            }
        }
    }
}
