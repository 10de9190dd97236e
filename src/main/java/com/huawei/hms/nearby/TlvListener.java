package com.huawei.hms.nearby;

/**
 * Receiver for TLV packets of the type reported by getType.
 */
public interface TlvListener {
    /**
     * get type
     */
    byte getType();

    /**
     * on tlv received
     *
     * @param tlv tlv object
     */
    void onTlvReceived(Tlv tlv);
}
