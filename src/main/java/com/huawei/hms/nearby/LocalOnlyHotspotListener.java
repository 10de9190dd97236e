/*
 * Hotspot callback that turns local-only hotspot events into advertiser messages on a
 * WifiChannelManager. A start sends 16. Both a stop and a failure send 17, so the manager handles
 * them the same way; only the logged reason tells them apart.
 */
package com.huawei.hms.nearby;

class LocalOnlyHotspotListener implements HotspotListener {
    final WifiChannelManager manager;

    public LocalOnlyHotspotListener(WifiChannelManager hotspotManager) {
        this.manager = hotspotManager;
    }

    @Override
    public void onStarted() {
        NstackxLog.logDebug("WifiChannelManager", "Hotspot is started now");
        WifiChannelManager.invokeSendAdvertiserMessage(this.manager, 16);
    }

    @Override
    public void onStopped() {
        NstackxLog.logWarn("WifiChannelManager", "Start local only hotspot onStopped");
        WifiChannelManager.invokeSendAdvertiserMessage(this.manager, 17);
    }

    @Override
    public void onFailed(int reason) {
        NstackxLog.logWarn("WifiChannelManager", "Start local only hotspot onFailed, reason:" + reason);
        WifiChannelManager.invokeSendAdvertiserMessage(this.manager, 17);
    }
}
