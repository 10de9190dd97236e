/*
 * Turns a TLV send result into a finish call on its BytesTxTask: status 1 finishes with 1
 * (success), and any other status finishes with 2 (fail).
 */
package com.huawei.hms.nearby;

class BytesTxCallback extends TlvCallback {
    
    final BytesTxTask sender;

    public BytesTxCallback(BytesTxTask sender) {
        this.sender = sender;
    }

    @Override
    public void onSend2(Tlv tlv, int status) {
        NstackxLog.logDebug("BytesTxTask", "BytesTxTask onSend(), status: " + status);
        if (status == 1) {
            sender.finish(1);//success
        } else {
            sender.finish(2);//fail
        }
    }
}
