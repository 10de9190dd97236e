/*
 * Fires when the endpoint info exchange outlasts the connect timeout and reports result 5 to the
 * channel's listener. Starting the accept timer cancels it first.
 */
package com.huawei.hms.nearby;

import java.util.TimerTask;

class EndpointInfoSendTimerTask extends TimerTask {
    final ConnectionChannel owner;

    public EndpointInfoSendTimerTask(ConnectionChannel owner) {
        super();
        this.owner = owner;
    }

    public void run() {
        NstackxLog.logDebug("CreateConnectionStateMachine", "exchange discover endpoint info to advertiser timeout");
        ConnectionChannel.getCallback(this.owner).onResult(5);
    }
}
