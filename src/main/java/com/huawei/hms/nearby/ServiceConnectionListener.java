/*
 * A ConnectionListener that keeps ServiceController's endpoint-to-connection map current, working
 * under the controller's lock. A new connection for an unknown endpoint is simply stored. When an
 * entry already exists, both sides asked to connect at once, and isLocalWinner picks which of the
 * two to drop; the dropped one has its callbacks suppressed and is either disconnected outside the
 * lock or given to a delayed EndpointStatusTask. A disconnect removes the entry unless it is
 * flagged as deleted, and the advertiser's BR server is released once the map is empty.
 */
package com.huawei.hms.nearby;

class ServiceConnectionListener implements ConnectionListener {

    final ServiceController controller;

    public ServiceConnectionListener(ServiceController controller) {
        this.controller = controller;
    }

    @Override
    public void onConnectionInitiated(NearbyConnection connInfo, String endpointId, String serviceId) {
        boolean shouldCloseIncomingConn;
        NstackxLog.logInfo("NstackxServiceController",
                "onNewConnectionInfo, endpointId:" + endpointId + ", serviceId:" + serviceId);
        NearbyConnection targetConnection;
        synchronized (ServiceController.getLock(controller)) {
            // The existing entry may be this side's outgoing connection, which requestConnection
            // stored; with no entry, the incoming one is stored and nothing else happens.
            if (!ServiceController.getConnections(controller).containsKey(endpointId)) {
                ServiceController.getConnections(controller).put(endpointId, connInfo);
                return;
            }

            NstackxLog.logWarn("NstackxServiceController", "Both endpoint do request connection");
            // Both sides requested a connection at once: only one of the two is kept
            shouldCloseIncomingConn = isLocalWinner(connInfo, endpointId);
            // true means the incoming connection is dropped: it stays out of the map, its
            // callbacks are suppressed, and an EndpointStatusTask gets it after
            // NearbyConfig.getSecondaryIntervalMillis().
            if (shouldCloseIncomingConn) {
                connInfo.setSuppressCallbacks(true);
                NstackxLog.logInfo("NstackxServiceController", "Drop incoming connection");
                EndpointStatusTask statusTask = new EndpointStatusTask(this, connInfo);
                TimeoutScheduler.getInstance();
                TimeoutScheduler.scheduleDelayed(statusTask, NearbyConfig.getSecondaryIntervalMillis());
                targetConnection = null;
            } else {
                // Otherwise the stored connection is dropped: the incoming one takes its place in
                // the map, and the old one gets setSuppressCallbacks(true) before it is
                // disconnected.
                targetConnection = (NearbyConnection) ServiceController.getConnections(controller).remove(endpointId);
                ServiceController.getConnections(controller).put(endpointId, connInfo);
                targetConnection.setSuppressCallbacks(true);
            }
        }
        // The disconnect runs after the lock is released, so tearing down the link does not hold
        // the controller lock.
        if (targetConnection != null) {
            targetConnection.disconnectFromEndpoint();
            NstackxLog.logInfo("NstackxServiceController", "Drop outgoing connection");
        }
    }

    @Override
    public void onConnectionDisconnected(String endpointId, String serviceId, boolean deleted) {
        NstackxLog.logDebug("NstackxServiceController", "onConnectionDisconnect, endpointId:"
                + endpointId + ", serviceId:" + serviceId
                + ", redundant " + deleted);
        // Null ids return early, so nothing is removed and the advertiser is not released.
        if (endpointId == null || serviceId == null) {
            return;
        }
        synchronized (ServiceController.getLock(controller)) {
            // When deleted is true the map is left unchanged, but the empty-map check below still
            // runs.
            if (!deleted) {
                ServiceController.getConnections(controller).remove(endpointId);
            }
            if (ServiceController.getConnections(controller).size() == 0) {
                controller.releaseAdvertiser();
            }
        }
    }

    /**
     * Returns true when the incoming connection should be dropped. The local name is compared with
     * the remote endpoint id by String.compareTo: local A against remote B gives a negative result
     * and drops the incoming connection, while local B against A keeps it.
     */
    private boolean isLocalWinner(NearbyConnection incomingConn, String endpointId) {
        int compResult = ServiceController.getLocalName(controller).compareTo(endpointId);
        if (compResult < 0) {
            return true;
        }
        if (compResult > 0) {
            return false;
        }
        // Equal ids fall back to the transport: with no transport, or with a pipeline that is not
        // Wi-Fi, the incoming connection is dropped.
        NstackxLog.logWarn("NstackxServiceController", "Both endpoint Ids are the same");
        ChannelConnection channelInfo = incomingConn.getTransport();
        if (channelInfo == null) {
            return true;
        }
        StreamConnection pipeline = channelInfo.getConnection();
        if (pipeline instanceof WifiConnectionPipeline) {
            return isOrderedPair((WifiConnectionPipeline) pipeline);
        }
        return true;
    }

    /**
     * Compares the local and remote IP strings character by character, not as numbers; when the
     * local one sorts first or they are equal, or either is missing, the incoming connection is
     * dropped.
     */
    private boolean isOrderedPair(WifiConnectionPipeline wifiWriter) {
        String srcAddr = wifiWriter.getLocalIp();
        String dstAddr = wifiWriter.getRemoteIp();
        if ((srcAddr == null) || (dstAddr == null)) {
            return true;
        }
        return srcAddr.compareTo(dstAddr) <= 0;
    }
}
