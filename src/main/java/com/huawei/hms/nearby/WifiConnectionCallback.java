/*
 * Passes Wi-Fi channel events to one NearbyConnection. In onError, events 2, 3 and 4 post message
 * 9 and return when the executor is type 4 and the pending result is not 5; every other path ends
 * in disconnectByPolicy with the connection's channel policy. onConnectionResult applies the
 * channel policy with the success flag and, on the scanning side, stamps the channel id onto the
 * channel info and passes it to the result callback. onStatusChanged only logs.
 */
package com.huawei.hms.nearby;

import app.glidemodule.StringFormatter;

class WifiConnectionCallback implements NearbyCallback {
    final NearbyConnection connection;

    public WifiConnectionCallback(NearbyConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onError(int event) {
        NstackxLog.logInfo("NearbyConnectionInfo", StringFormatter.builderWithInt("WifiConnectionCallback onWifiCtrlMsg, event = ", event, " mIsScanner = ").append(NearbyConnection.isScanner(connection)).toString());
        // Cases 1, 6, 7 and 8 only log and then reach the disconnectByPolicy call after the
        // switch, as do unlisted events.
        switch (event) {
            case 1:
            case 6:
            case 7:
            case 8:
                NstackxLog.logDebug("NearbyConnectionInfo", "onWifiCtrlMsg temp use, do nothing now.");
                break;
            case 2:
            case 3:
            case 4:
                // When the executor is a Wi-Fi pipeline (type 4) and no result of 5 is pending, the
                // connection is sent message 9 (disconnect) and skips the disconnect policy.
                if (NearbyConnection.getExecutor(connection) != null
                        && NearbyConnection.getPendingResult(connection) != 5
                        && 4 == NearbyConnection.getExecutor(connection).getType()) {
                    connection.sendMessage5(9);
                    return;
                }
                break;
            default:
                break;
        }
        // Reached by every event except the early return above.
        NearbyConnection.disconnectByPolicy(connection, NearbyConnection.getChannelPolicy(connection));
    }

    @Override
    public void onStatusChanged(boolean isSuccess, int error) {
        NstackxLog.logInfo("NearbyConnectionInfo", "WifiConnectionCallback onCreateResult, result = " + isSuccess + ",reasonCode = " + error);
    }

    @Override
    public void onConnectionResult(boolean isSuccess, String msg, int transferWay, ChannelInfo channelInfo) {
        NstackxLog.logInfo("NearbyConnectionInfo", "WifiConnectionCallback onConnectResult result = " + isSuccess + ", endpointId = " + msg);
        // The policy is applied on both success and failure; only the scanning side then notifies
        // the result callback.
        NearbyConnection.handleChannelPolicyWithFlag(connection, NearbyConnection.getChannelPolicy(connection), isSuccess);
        if (NearbyConnection.isScanner(connection)) {
            if (channelInfo != null) {
                // The connection's channel id is stored as the channel info's frequency before the
                // callback sees it; a null channelInfo is still passed to onConnected.
                channelInfo.setFrequency(NearbyConnection.getChannelId(connection));
            }
            NearbyConnection.getResultCallback(connection).onConnected(channelInfo);
        }
    }

}
