/*
 * Receives the outcome of a Wi-Fi P2P group client connect request for a WifiChannelManager. Both
 * outcomes clear the manager's connecting flag. Success also marks the station connected; failure
 * reports the failure and sends a discover message with code 23.
 */
package com.huawei.hms.nearby;

import android.net.wifi.p2p.WifiP2pManager;

class GroupConnectActionListener implements WifiP2pManager.ActionListener {
    final WifiChannelManager channelManager;

    public GroupConnectActionListener(WifiChannelManager channelManager) {
        super();
        this.channelManager = channelManager;
    }

    public void onFailure(int reason) {
        WifiChannelManager.setGcConnecting(this.channelManager, false);
        NstackxLog.logWarn("WifiChannelManager", "GC connect failed, reason is " + reason);
        WifiChannelManager.invokeNotifyFailure(this.channelManager, "GC connect failed");
        WifiChannelManager.invokeSendDiscoverMessage(this.channelManager, 23);
    }

    public void onSuccess() {
        WifiChannelManager.setStaConnected(this.channelManager, true);
        WifiChannelManager.setGcConnecting(this.channelManager, false);
        NstackxLog.logDebug("WifiChannelManager", "GC connect execute success");
    }
}
