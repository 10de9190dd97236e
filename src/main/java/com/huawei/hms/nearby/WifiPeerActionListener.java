/*
 * Receives the result of a Wi-Fi P2P peer discovery request made for one peer ID. On success it
 * has the manager set its peer listener for that ID. On failure it only logs the reason code and
 * nothing further is tried.
 */
package com.huawei.hms.nearby;

import android.net.wifi.p2p.WifiP2pManager;

class WifiPeerActionListener implements WifiP2pManager.ActionListener {
    final WifiChannelManager channelManager;
    final String peerId;

    public WifiPeerActionListener(WifiChannelManager channelManager, String peerId) {
        super();
        this.channelManager = channelManager;
        this.peerId = peerId;
    }

    public void onFailure(int reason) {
        NstackxLog.logDebug("WifiChannelManager", "start find peer failed reason is " + reason);
    }

    public void onSuccess() {
        NstackxLog.logDebug("WifiChannelManager", "start discover peer success");
        WifiChannelManager.invokeSetPeerListener(this.channelManager, this.peerId);
    }
}
