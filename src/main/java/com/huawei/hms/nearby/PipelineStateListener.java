/*
 * Turns a stream pipeline's lifecycle into messages for one NearbyConnection. A start posts
 * message 4; a stop sets the pending result to 5 and posts message 9; a failure posts message 3
 * and reports 8009 as the request result. A stop on the scanning side while the pending result is
 * 6 first reports 8011 to the requester.
 */
package com.huawei.hms.nearby;

class PipelineStateListener extends StreamListener {
    final NearbyConnection connection;

    public PipelineStateListener(NearbyConnection connection) {
        this.connection = connection;
    }

    @Override
    public void onStart() {
        NstackxLog.logInfo("NearbyConnectionInfo", "[NEARBY_CONN]pipeline connect success");
        connection.sendMessage5(4);
    }

    @Override
    public void onStop() {
        NstackxLog.logInfo("NearbyConnectionInfo", "[NEARBY_CONN]Pipeline Disconnect");
        // Checked before the pending result is overwritten with 5 below, so the scanner gets 8011
        // only when its result was still at 6.
        if (NearbyConnection.isScanner(connection) && NearbyConnection.getPendingResult(connection) == 6) {
            NearbyConnection.invokeRequestResult(connection, 8011);
        }
        NearbyConnection.setPendingResult(connection, 5);
        connection.sendMessage5(9);
    }

    @Override
    public void onStateChanged(int errorcode) {
        NstackxLog.logInfo("NearbyConnectionInfo", "[NEARBY_CONN]pipeline connect failed");
        connection.sendMessage5(3);
        NearbyConnection.invokeRequestResult(connection, 8009);
    }
}
