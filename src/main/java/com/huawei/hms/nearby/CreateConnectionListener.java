package com.huawei.hms.nearby;

class CreateConnectionListener extends TlvCallback {
    final ConnectionChannel stateMachine;

    public CreateConnectionListener(ConnectionChannel stateMachine) {
        this.stateMachine = stateMachine;
    }

    /**
     * Once the local accept or reject code (a CreateConnectionTlv with command 3) is sent, checks
     * whether the connection result is decided, unless a result is already out.
     */
    @Override
    public void onSend2(Tlv tlv, int status) {
        NstackxLog.logDebug("CreateConnectionStateMachine", "send CreateConnectionTlv pack success");
        // The accepted check and the result check run under the channel's lock, so they cannot
        // interleave with the peer's code.
        synchronized (ConnectionChannel.getLock(this.stateMachine)) {
            if (!ConnectionChannel.isAccepted(this.stateMachine)) {
                if (tlv instanceof CreateConnectionTlv) {
                    CreateConnectionTlv createTlv = (CreateConnectionTlv) tlv;
                    if (createTlv.getCommand() == 3) {
                        ConnectionChannel.applyPeerCode(this.stateMachine, createTlv.getCode());
                    }
                }
            }
        }
    }
}
