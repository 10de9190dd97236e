package com.huawei.hms.nearby;

/**
 * Connection and transfer events that the control channel, the handshake steps and TlvSender
 * report to the connection that owns them.
 */
public interface ConnectionStatusListener {
    /**
     * The broadcaster has received the scanner's endpoint info.
     */
    void onAdvertiserAccepted(String endpointId);

    void onChannelReady();

    /**
     * A data item of the given type (1 file, 2 bytes, 3 stream) has been sent.
     */
    void onDataSent(int nextType);

    /**
     * A step result of the connection set-up (see ConnectionChannel).
     */
    void onResult(int result);

    void onDataReceived(TransferData transferData);

    void onTransferUpdate(ControlMessage message, TransferTarget transferTarget);
}
