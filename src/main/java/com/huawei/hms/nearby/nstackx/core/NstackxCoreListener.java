/*
 * Four callbacks, each receiving an NstackxCoreMsg, for transfer progress, connection events and
 * received bytes.
 */
package com.huawei.hms.nearby.nstackx.core;

public interface NstackxCoreListener {
    void onBytesTransferUpdate(NstackxCoreMsg msg);

    void onBytesConnectionEvent(NstackxCoreMsg msg);

    void onFileTransUpdate(NstackxCoreMsg msg);

    void onBytesReceived(NstackxCoreMsg msg);
}
