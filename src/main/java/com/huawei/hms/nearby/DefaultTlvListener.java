/*
 * A TlvCallback whose onSend2 only logs a fixed debug line, ignoring the packet and the byte
 * count.
 */
package com.huawei.hms.nearby;

class DefaultTlvListener extends TlvCallback {

    @Override
    public void onSend2(Tlv ioChannelTlv, int bytesSent) {
        NstackxLog.logDebug("StreamRxDetector", "send failure pack success...");
    }

    public DefaultTlvListener() {
    }
}
