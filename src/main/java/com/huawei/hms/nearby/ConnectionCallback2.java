package com.huawei.hms.nearby;

/**
 * Receiver-side callbacks: transfer status updates, the Wi-Fi link result and received data.
 */
public abstract class ConnectionCallback2 {
    public abstract void onTransferUpdate(String endpointId, ControlMessage controlMessage, TransferTarget transferTarget);

    public abstract void onConnected(ChannelInfo channelInfo);

    public abstract void onDataReceived(int channelId, String endpointId, TransferData dataObject);

}
