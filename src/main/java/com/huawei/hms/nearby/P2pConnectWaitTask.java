/*
 * Waits, under the engine's state lock, up to the heartbeat timeout for the engine to become
 * ready. It then marks the engine ready and notifies its handler with 0 and false.
 */
package com.huawei.hms.nearby;

import java.util.TimerTask;

class P2pConnectWaitTask extends TimerTask {

    final DataTransferEngine transferEngine;

    final TransferData dataPacket;

    public P2pConnectWaitTask(DataTransferEngine transferEngine, TransferData dataPacket) {
        this.transferEngine = transferEngine;
        this.dataPacket = dataPacket;
    }

    @Override
    public void run() {
        synchronized (DataTransferEngine.getStateLock(transferEngine)) {
            try {
                NstackxLog.logDebug("DataTransferEngine",
                    "start wait p2p connect result, timeout is " + NearbyConfig.getHeartbeatTimeoutMillis());
                boolean loop = true;
                // The loop runs at most once: after a notify or a timeout, ready is forced to
                // true; wait needs the monitor held by synchronized, and errors are logged with
                // the data id.
                while (loop) {
                    if (DataTransferEngine.isReady(transferEngine)) {
                        break;
                    }
                    DataTransferEngine.getStateLock(transferEngine).wait(NearbyConfig.getHeartbeatTimeoutMillis());
                    DataTransferEngine.setReady(transferEngine, true);
                    loop = false;
                }
                DataTransferEngine.notifyHandler(transferEngine, 0, false);
            } catch (InterruptedException | IllegalArgumentException | IllegalStateException error) {
                NstackxLog.logError("DataTransferEngine",
                    "add data failed, dataId:" + dataPacket.getDataId() + "msg:" + error.getMessage());
            }
        }
    }
}
