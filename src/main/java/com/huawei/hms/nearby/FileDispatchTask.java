/*
 * Runs one file send on DataTransferEngine. When sendData returns non-zero, it clears the engine's
 * file-sending flag and notifies its handler with 1 and false, both under the file lock so other
 * threads see a consistent state.
 */
package com.huawei.hms.nearby;

class FileDispatchTask implements Runnable {
    final DataTransferEngine engine;
    final TransferData data;

    public FileDispatchTask(DataTransferEngine dataTransferEngine, TransferData transferData) {
        this.engine = dataTransferEngine;
        this.data = transferData;
    }

    @Override
    public void run() {
        if (DataTransferEngine.sendData(engine, data) != 0) {
            synchronized (DataTransferEngine.getFileLock(engine)) {
                DataTransferEngine.setFileSending(engine, false);
                DataTransferEngine.notifyHandler(engine, 1, false);
            }
        }
    }
}
