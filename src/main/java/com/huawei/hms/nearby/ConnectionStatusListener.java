package com.huawei.hms.nearby;

/**
 * Connection events that TlvSender forwards to its owner.
 */
public interface ConnectionStatusListener {
    void onComplete();

    void onDataReceived(TransferData transferData);

    void onFinished(int type);

    void onMessage(String message);

    void onResult(int taskId);

    void onStatusUpdate(ControlMessage message, TransferTarget transferTarget);
}
