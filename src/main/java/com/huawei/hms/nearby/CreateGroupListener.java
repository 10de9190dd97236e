/*
 * Wi-Fi P2P callback for a group-creation request on a WifiChannelManager. Success is only logged.
 * Failure clears the manager's group-formed flag and sends advertiser message 11.
 */
package com.huawei.hms.nearby;

import android.net.wifi.p2p.WifiP2pManager;

class CreateGroupListener implements WifiP2pManager.ActionListener {
    final WifiChannelManager manager;

    public CreateGroupListener(WifiChannelManager wcm) {
        this.manager = wcm;
    }

    @Override
    public void onSuccess() {
        NstackxLog.logDebug("WifiChannelManager", "create Group onSuccess");
    }

    @Override
    public void onFailure(int reason) {
        NstackxLog.logError("WifiChannelManager", "create Group onFailure: " + reason);
        WifiChannelManager.setP2pGroupFormed(this.manager, false);
        WifiChannelManager.invokeSendAdvertiserMessage(this.manager, 11);
    }
}
