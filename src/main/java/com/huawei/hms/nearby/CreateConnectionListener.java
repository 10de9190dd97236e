package com.huawei.hms.nearby;

class CreateConnectionListener extends TlvCallback {
    final ConnectionChannel stateMachine;

    public CreateConnectionListener(ConnectionChannel stateMachine) {
        this.stateMachine = stateMachine;
    }

    /**
     * Stores the connection info only when the channel is not stopped and the sent TLV is a
     * CreateConnectionTlv of type 3.
     */
    @Override
    public void onSuccess(Tlv tlv, int packetHashValue) {
        NstackxLog.logDebug("CreateConnectionStateMachine", "send CreateConnectionTlv pack success");
        // The stopped check and the store run under the channel's lock, so they cannot interleave
        // with a stop.
        synchronized (ConnectionChannel.getLock(this.stateMachine)) {
            if (!ConnectionChannel.isStopped(this.stateMachine)) {
                if (tlv instanceof CreateConnectionTlv) {
                    CreateConnectionTlv createTlv = (CreateConnectionTlv) tlv;
                    if (createTlv.getType() == 3) {
                        ConnectionChannel.setConnectionInfo(this.stateMachine, createTlv.getContent());
                    }
                }
            }
        }
    }
}
