/*
 * Turns connection-status callbacks for one NearbyConnection into actions on that connection,
 * reading and writing its state only through NearbyConnection's static accessors. When an
 * advertiser accepts, the endpoint id is recorded, the connection listener is notified and the
 * endpoint's channel policy is copied. Result codes lead to connection-established,
 * connect-failure or disconnect handling, and a sent notice advances the transfer engine. Received
 * data and transfer updates go to the result callback. Several paths refresh the transport
 * keep-alive, and each one first checks that a transport exists.
 */
package com.huawei.hms.nearby;

class ConnectionEventListener implements ConnectionStatusListener {
    final NearbyConnection owner;

    public ConnectionEventListener(NearbyConnection connection) {
        this.owner = connection;
    }

    @Override
    public void onAdvertiserAccepted(String endpointId) {
        // The endpoint id must be stored first, because the listener call and the endpoint lookup
        // below both read it back from the owner.
        NearbyConnection.setEndpointId(this.owner, endpointId);
        ConnectionListener connectionListener = NearbyConnection.getOptions(this.owner);
        NearbyConnection nearbyConnection = this.owner;
        // The listener is notified before the endpoint lookup, so it still fires when the endpoint
        // is missing. In that case the channel policy is left unchanged.
        connectionListener.onConnectionInitiated(nearbyConnection, NearbyConnection.getEndpointId(nearbyConnection), NearbyConnection.getRemoteName(this.owner));
        NearbyEndpoint nearbyEndpoint = NearbyConnection.getEndpointManager(this.owner).getConnectRequestEndpoint(NearbyConnection.getEndpointId(this.owner));
        if (nearbyEndpoint == null) {
            NstackxLog.logError("NearbyConnectionInfo", "endpoint is lost, endpointId: " + NearbyConnection.getEndpointId(this.owner));
            return;
        }
        NearbyConnection.setChannelPolicy(this.owner, nearbyEndpoint.getNstackxChannelPolicy());
        NstackxLog.logInfo("NearbyConnectionInfo", "[NEARBY_CONN]advertiser, local channel policy: " + NearbyConnection.getChannelPolicy(this.owner).toString());
    }

    @Override
    public void onChannelReady() {
        // With no transport there is no keep-alive to resume, so the call is skipped instead of
        // being made on null.
        if (NearbyConnection.getTransport(this.owner) != null)
            NearbyConnection.getTransport(this.owner).resumeKeepAlive();
    }

    @Override
    public void onDataSent(int nextType) {
        NstackxLog.logDebug("NearbyConnectionInfo", "data send success, notify next type is." + nextType);
        // nextType reaches the transfer engine unchanged, and this listener does nothing with it
        // beyond the debug log.
        NearbyConnection.getTransferEngine(this.owner).notifyDataSent(nextType);
    }

    @Override
    public void onResult(int result) {
        // Only result 0 breaks out to invokeConnectEstablished below. Any code not listed, such as
        // 1 or 6, returns without any action.
        switch(result) {
            default:
                return;
            case 5:
                // Code 5 posts the disconnect message (9). Only the scanner side is also sent
                // request result 8011.
                this.owner.sendMessage5(9);
                if (NearbyConnection.isScanner(this.owner))
                    NearbyConnection.invokeRequestResult(this.owner, 8011);
                return;
            case 2:
            case 3:
            case 4:
            case 7:
                // Codes 2, 3, 4 and 7 are passed to the connect-failure handling unchanged.
                NearbyConnection.invokeConnectFailure(this.owner, result);
                return;
            case 0:
                break;
        } 
        NearbyConnection.invokeConnectEstablished(this.owner);
    }

    @Override
    public void onDataReceived(TransferData transferData) {
        NstackxLog.logInfo("NearbyConnectionInfo", "[NEARBY_TRANS][RECV_DATA]onDataReceive(), dataId=" + transferData.getDataId() + ", dataType=" + transferData.getDataType());
        // Received data goes to the callback first, then the keep-alive is refreshed.
        NearbyConnection.getResultCallback(this.owner).onDataReceived(NearbyConnection.getChannelId(this.owner), NearbyConnection.getEndpointId(this.owner), transferData);
        // When the owner has no transport, the callback above still runs but no keep-alive refresh
        // happens.
        if (NearbyConnection.getTransport(this.owner) != null)
            NearbyConnection.getTransport(this.owner).resumeKeepAlive();
    }

    @Override
    public void onTransferUpdate(ControlMessage controlMessage, TransferTarget transferTarget) {
        // Logging comes before the callback, so the log line is written even if the callback
        // throws.
        logTransferUpdate(controlMessage);
        NearbyConnection.getResultCallback(this.owner).onTransferUpdate(NearbyConnection.getEndpointId(this.owner), controlMessage, transferTarget);
        // Only statuses 1 and 3 refresh the keep-alive. Other statuses are reported to the callback
        // without a refresh.
        if (controlMessage.getStatus() == 3 || controlMessage.getStatus() == 1)
            if (NearbyConnection.getTransport(this.owner) != null)
                NearbyConnection.getTransport(this.owner).resumeKeepAlive();
    }

    private void logTransferUpdate(ControlMessage controlMessage) {
        StringBuilder stringBuilder;
        // Status 1 breaks to the SUCCESS line after the switch, 2 logs FAILURE and 4 logs
        // CANCELED. Every other status logs nothing, including 3, even though 3 still refreshes
        // the keep-alive in onTransferUpdate.
        switch(controlMessage.getStatus()) {
            default:
                return;
            case 4:
                stringBuilder = new StringBuilder("[NEARBY_TRANS]onTransferUpdate(), dataId=");
                stringBuilder.append(controlMessage.getDataId());
                stringBuilder.append(", result=CANCELED");
                NstackxLog.logInfo("NearbyConnectionInfo", stringBuilder.toString());
                return;
            case 2:
                stringBuilder = new StringBuilder("[NEARBY_TRANS]onTransferUpdate(), dataId=");
                stringBuilder.append(controlMessage.getDataId());
                stringBuilder.append(", result=FAILURE");
                NstackxLog.logInfo("NearbyConnectionInfo", stringBuilder.toString());
                return;
            case 1:
                break;
        } 
        stringBuilder = new StringBuilder("[NEARBY_TRANS]onTransferUpdate(), dataId=");
        stringBuilder.append(controlMessage.getDataId());
        stringBuilder.append(", result=SUCCESS");
        NstackxLog.logInfo("NearbyConnectionInfo", stringBuilder.toString());
    }
}
