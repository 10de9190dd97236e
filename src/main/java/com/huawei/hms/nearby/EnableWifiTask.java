package com.huawei.hms.nearby;

import java.util.TimerTask;

/**
 * Waits the sleep interval, then checks Wi-Fi. If it is on, the task waits one more tick and
 * chooses a P2P group owner. If it is off, it reports failed Wi-Fi info with code 25.
 */
class EnableWifiTask extends TimerTask {
    final WifiChannelManager channelManager;

    public EnableWifiTask(WifiChannelManager channelManager) {
        super();
        this.channelManager = channelManager;
    }

    public void run() {
        synchronized(WifiChannelManager.getLock(this.channelManager)) {
            try {
                // wait() releases the lock while waiting, so a notify on this lock ends either
                // wait early.
                WifiChannelManager.getLock(this.channelManager).wait(NearbyConfig.getSleepMillis());
                NstackxLog.logDebug("WifiChannelManager", "[NEARBY_CONN]enableWifi():" + WifiChannelManager.invokeIsWifiEnabled(this.channelManager));
                if(WifiChannelManager.invokeIsWifiEnabled(this.channelManager)) {
                    WifiChannelManager.getLock(this.channelManager).wait(NearbyConfig.getTickMillis());
                    WifiChannelManager.invokeChooseP2pGo(this.channelManager);
                    return;
                }

                WifiChannelManager.getCallback(this.channelManager).onWifiInfo(false, 25, null);
            }
            catch(InterruptedException | IllegalArgumentException | IllegalMonitorStateException e) {
                NstackxLog.logError("WifiChannelManager", "Enable wifi wait exception:" + e.getMessage());
            }
        }
    }
}
