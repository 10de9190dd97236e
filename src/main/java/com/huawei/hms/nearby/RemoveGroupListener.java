/*
 * Wi-Fi P2P callback for a group-removal request. On success it clears both the group-formed and
 * releasing flags. On failure it clears only the releasing flag, leaves the group marked as
 * formed, and sends advertiser message 14.
 */
package com.huawei.hms.nearby;

import android.net.wifi.p2p.WifiP2pManager;

class RemoveGroupListener implements WifiP2pManager.ActionListener {
    final WifiChannelManager manager;

    public RemoveGroupListener(WifiChannelManager wcm) {
        this.manager = wcm;
    }

    @Override
    public void onSuccess() {
        NstackxLog.logDebug("WifiChannelManager", "removeGroup execute success");
        WifiChannelManager.setP2pGroupFormed(this.manager, false);
        WifiChannelManager.setReleasingGroup(this.manager, false);
    }

    @Override
    public void onFailure(int reason) {
        NstackxLog.logWarn("WifiChannelManager", "removeGroup failed reason is " + reason);
        WifiChannelManager.setReleasingGroup(this.manager, false);
        WifiChannelManager.invokeSendAdvertiserMessage(this.manager, 14);
    }
}
