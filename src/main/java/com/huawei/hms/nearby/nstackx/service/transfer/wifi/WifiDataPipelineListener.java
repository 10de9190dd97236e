/*
 * Reacts to a transfer manager's pipeline lifecycle: on start it sets the manager's connect state
 * to 2, starts the pipeline's receive and send sides and wakes threads waiting on the manager's
 * connect lock; on failure it sets state 0 and wakes the same waiters; on stop it closes the
 * manager's stream client and server.
 */
package com.huawei.hms.nearby.nstackx.service.transfer.wifi;

import com.huawei.hms.nearby.NstackxLog;
import com.huawei.hms.nearby.StreamListener;

class WifiDataPipelineListener extends StreamListener {
    final WifiDataTransferManager manager;

    public WifiDataPipelineListener(WifiDataTransferManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void onStart() {
        NstackxLog.logDebug("WifiDataTransferManager", "Pipeline connected");
        NstackxLog.logInfo("WifiDataTransferManager", "[NEARBY_TRANS]create Data Client(Stream) success");
        // The state is written before notifyAll, so a waiter woken on the connect lock reads the
        // new value.
        WifiDataTransferManager.setConnectState(manager, 2);
        // Skips starting when the manager holds no pipeline.
        if (WifiDataTransferManager.getPipeline(manager) != null) {
            WifiDataTransferManager.getPipeline(manager).startReceiving();
            WifiDataTransferManager.getPipeline(manager).startSending();
        }
        synchronized (WifiDataTransferManager.getConnectLock(manager)) {
            WifiDataTransferManager.getConnectLock(manager).notifyAll();
        }
    }

    @Override
    public void onStop() {
        NstackxLog.logDebug("WifiDataTransferManager", "Pipeline Disconnect");
        manager.closeStreamClient();
        manager.closeStreamServer();
    }

    @Override
    public void onStateChanged(int errorCode) {
        NstackxLog.logInfo("WifiDataTransferManager", "[NEARBY_TRANS]create Data Client(Stream) failed");
        WifiDataTransferManager.setConnectState(manager, 0);
        synchronized (WifiDataTransferManager.getConnectLock(manager)) {
            WifiDataTransferManager.getConnectLock(manager).notifyAll();
        }
        NstackxLog.logDebug("WifiDataTransferManager", "Pipeline connect failure");
    }
}
