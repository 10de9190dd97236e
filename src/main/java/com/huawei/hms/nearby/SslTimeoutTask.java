/*
 * Timer task armed by SslStateMachine.startHandshake; when it runs it logs the timeout and reports
 * onResult(3) to the machine's callback. It only fires if neither a key TLV nor release cancels it
 * first.
 */
package com.huawei.hms.nearby;

import java.util.TimerTask;

class SslTimeoutTask extends TimerTask {
    final SslStateMachine stateMachine;

    public SslTimeoutTask(SslStateMachine stateMachine2) {
        this.stateMachine = stateMachine2;
    }

    @Override
    public void run() {
        NstackxLog.logDebug("SslStateMachine", "[NEARBY_TIMER]SSL_STATUS_TIMEOUT.");
        NstackxLog.logInfo("SslStateMachine", "[NEARBY_CONN]ECDH negotiation failed, timeout");
        SslStateMachine.getCallback(this.stateMachine).onResult(3);
    }
}
