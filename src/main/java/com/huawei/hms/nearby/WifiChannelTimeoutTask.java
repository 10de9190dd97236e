/*
 * Timer task that fails a pending Wi-Fi channel connection when it fires, unless the manager is
 * resetting, in which case it does nothing.
 */
package com.huawei.hms.nearby;

import java.util.TimerTask;

class WifiChannelTimeoutTask extends TimerTask {
    final WifiChannelManager manager;

    public WifiChannelTimeoutTask(WifiChannelManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // Reports and notifies the failure, tells the callback the connect failed with code 27,
        // then cancels the timeout.
        if (!WifiChannelManager.isResetting(this.manager)) {
            NstackxLog.logDebug("WifiChannelManager", "connect wifi channel timeout");
            WifiChannelManager.invokeReportFailure(this.manager);
            WifiChannelManager.invokeNotifyFailure(this.manager, "timeout");
            WifiChannelManager.getCallback(this.manager)
                .onConnectResult(false, 27, null, WifiChannelManager.getStatusReporter(this.manager));
            WifiChannelManager.invokeCancelTimeout(this.manager);
        }
    }
}
