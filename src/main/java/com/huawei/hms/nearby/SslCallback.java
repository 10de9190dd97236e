package com.huawei.hms.nearby;

/**
 * Callbacks a handshake gives to its owner; onResult carries 1, 2 or 3 for failure, peer rejection
 * or timeout.
 */
public interface SslCallback {
    /*
     * Description: Handshake complete, delivers the hashed shared key.
     */
    void onKeyNegotiated(String str);

    /*
     * Description: Handshake result.
     */
    void onResult(int i);

    /*
     * Description: Local shared key derived.
     */
    void onLocalKeyGenerated(String str);
}
