package com.huawei.hms.nearby;

/**
 * Receiver-side callbacks for data, connection and transfer errors.
 */
public abstract class ConnectionCallback2 {
    public abstract void onDataReceived(String endpointId, ControlMessage controlMessage, TransferTarget transferTarget);

    public abstract void onConnected(ChannelInfo channelInfo);

    public abstract void onError(int transferErrorReached, String endpointId, TransferData dataObject);

}
