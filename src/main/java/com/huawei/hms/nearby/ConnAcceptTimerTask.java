/*
 * Fires when the accept phase outlasts its timeout and reports result 4 to the channel's listener.
 * It then marks the channel accepted, so later accept, reject and peer codes are ignored, and
 * clears the channel's timer reference.
 */
package com.huawei.hms.nearby;

import java.util.TimerTask;

class ConnAcceptTimerTask extends TimerTask {
    final ConnectionChannel owner;

    public ConnAcceptTimerTask(ConnectionChannel owner) {
        super();
        this.owner = owner;
    }

    public void run() {
        NstackxLog.logDebug("CreateConnectionStateMachine", "[NEARBY_TIMER]CONNECTION_ACCEPT_TIMEOUT.");
        ConnectionChannel.getCallback(this.owner).onResult(4);
        ConnectionChannel.setAccepted(this.owner, true);
        ConnectionChannel.setConnAcceptTask(this.owner, null);
    }
}
