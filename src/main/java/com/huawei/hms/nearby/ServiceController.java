/*
 * Ties discovery, advertising and connections for one local name and mode together around a single
 * EndpointManager. startDiscovery and startAdvertising each refuse to start while the other is
 * active with a different medium, and each keeps its own policy for that check. Connections live
 * in a concurrent map keyed by endpoint id: requestConnection adds outgoing ones, the shared
 * ServiceConnectionListener adds incoming ones and resolves clashes, and accept, reject, send,
 * cancel and disconnect look entries up by id. Several paths call releaseAdvertiser once no
 * connections remain, and disconnectAll tears everything down.
 */
package com.huawei.hms.nearby;

import android.os.Looper;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceController {
    /**
     * Created in the constructor and passed to the discoverer, the advertiser and every connection
     * this controller builds.
     */
    private EndpointManager endpointManager;

    /**
     * Set by startDiscovery and reused as the service id in outgoing connection requests.
     */
    private String serviceId;

    private NearbyAdvertiser advertiser;

    /**
     * The payload of the current advertising; startDiscovery requires its medium to match the
     * discovery value.
     */
    private Payload advertisePolicy;

    /**
     * Non-null while discovering, and passed to each outgoing requestConnection.
     */
    private ConnectionSpec discoverer;

    /**
     * The discovery ValueHolder; startAdvertising compares its value with the payload's medium.
     */
    private ValueHolder discoverPolicy;

    /**
     * Concurrent, so sendData, cancelDataTransfer and disconnectAll can iterate without the lock,
     * while check-then-act sequences take lock.
     */
    private Map<String, NearbyConnection> connections = new ConcurrentHashMap<>();

    /**
     * Guards multi-step map updates here and in ServiceConnectionListener.
     */
    private Object lock = new Object();

    private ConnectionListener listener = new ServiceConnectionListener(this);

    private String localName;

    /**
     * Passed to EndpointManager and NearbyAdvertiser, and used as the channel id of outgoing
     * connections.
     */
    private int mode;

    public ServiceController(String localName, int mode) {
        this.localName = localName;
        this.mode = mode;
        endpointManager = new EndpointManager(localName, mode);
    }

    /**
     * Asks every connection to cancel. Returns 0 if any connection succeeded, otherwise the last
     * connection's code; with no connections at all it returns 0. For example, results 8012 then 0
     * give 0.
     */
    public int cancelDataTransfer(long payloadId) {
        NstackxLog.logDebug("NstackxServiceController", "cancelDataTransfer, dataId: " + payloadId);
        int result = 0;
        boolean anySuccess = false;
        for (NearbyConnection connInfo:connections.values()) {
            result = connInfo.cancelDataTransfer(payloadId);
            if (result == 0) {
                anySuccess = true;
            }
        }
        if (anySuccess) {
            result = 0;
        }
        return result;
    }

    /**
     * The entry is removed under lock, and the connection's rejectConnection() result is what
     * gets returned.
     */
    public int rejectConnection(String endpointId) {
        NstackxLog.logDebug("NstackxServiceController", "start rejectConnection, endpointId:" + endpointId);
        NearbyConnection connInfo;
        synchronized (lock) {
            connInfo = connections.get(endpointId);
            if (connInfo == null) {
                NstackxLog.logDebug("NstackxServiceController", "rejectConnection fail: 8012");
                return 8012;
            }
            // Removed before rejectConnection is called, so the entry is gone even if the reject
            // fails.
            connections.remove(endpointId);
        }
        // Runs outside the lock, so the connection's own work does not block other users of the
        // map.
        return connInfo.rejectConnection();
    }

    public NearbyAdvertiser getAdvertiser() {
        return advertiser;
    }

    /**
     * advertiser is read once into a local so the null check and isStarted see the same object.
     */
    public boolean isAdvertising() {
        NearbyAdvertiser current = advertiser;
        return current != null && current.isStarted();
    }

    public void stopAdvertising() {
        NstackxLog.logDebug("NstackxServiceController", "stopAdvertising begin.");
        // Returns without releasing anything unless the advertiser is started.
        if (!isAdvertising()) {
            return;
        }
        advertiser.stop();
        // While connections remain, the BR server is kept; it is released when the last connection
        // is removed through the listener or disconnectFromEndpoint.
        if (connections.size() == 0) {
            releaseAdvertiser();
        }
        NstackxLog.logDebug("NstackxServiceController", "stopAdvertising end.");
    }

    public void stopDiscovery() {
        NstackxLog.logDebug("NstackxServiceController", "stopDiscovery begin.");
        if (discoverer == null) {
            NstackxLog.logDebug("NstackxServiceController", "stopDiscovery begin. mDiscover == null");
            return;
        }
        endpointManager.onDiscoverStopped();
        endpointManager.setListener((DiscoveryCallback)null);
        discoverer.stopDiscover();
        // Clearing discoverer is what lets a later startDiscovery pass its 8007 check.
        discoverer = null;
        NstackxLog.logDebug("NstackxServiceController", "stopDiscovery end.");
    }

    public static Map getConnections(ServiceController controller) {
        return controller.connections;
    }

    /**
     * Looks the endpoint up without the lock; returns 8012 when it is absent, otherwise the
     * connection's own result.
     */
    public int acceptConnection(String endpointId, ConnectionCallback2 ReceiverListener) {
        NstackxLog.logDebug("NstackxServiceController", "start acceptConnection, endpointId:" + endpointId);
        NearbyConnection connInfo = connections.get(endpointId);
        if (connInfo == null) {
            NstackxLog.logDebug("NstackxServiceController", "acceptConnection fail: 8012");
            return 8012;
        }
        return connInfo.acceptConnection(ReceiverListener);
    }

    public static Object getLock(ServiceController controller) {
        return controller.lock;
    }

    /**
     * Returns 8007 while a discovery is running, and 8008 when advertising uses a medium other
     * than holder's value; otherwise returns the discoverer's own start result.
     */
    public int startDiscovery(String serviceId, DiscoveryCallback DiscoveryCallback, ValueHolder holder) {
        NstackxLog.logDebug("NstackxServiceController", "startDiscovery: serviceId" + serviceId);
        if (discoverer != null) {
            return 8007;
        }
        Payload currentAdvertisePolicy = advertisePolicy;
        if ((currentAdvertisePolicy != null) && !currentAdvertisePolicy.getMedium().equals(holder.getValue())) {
            return 8008;
        }
        endpointManager.onDiscoverStart();
        EndpointInfo endpointInfo = new EndpointInfo(serviceId, holder);
        discoverer = new ConnectionSpec(endpointInfo, endpointManager);
        this.serviceId = serviceId;
        endpointManager.setListener(DiscoveryCallback);
        discoverPolicy = holder;
        // discoverer and its state are stored before startDiscover runs, so a failing start still
        // leaves discoverer set, and later calls return 8007 until stopDiscovery.
        int result = discoverer.startDiscover();
        NstackxLog.logDebug("NstackxServiceController", "startDiscovery end." + result);
        return result;
    }

    /**
     * Stops advertising and discovery, clears both medium policies so later starts face no medium
     * check, disconnects every connection, and empties the map and the endpoint list.
     */
    public void disconnectAll() {
        NstackxLog.logDebug("NstackxServiceController", "start disconnectAll");
        stopAdvertising();
        stopDiscovery();
        discoverPolicy = null;
        advertisePolicy = null;
        Iterator<NearbyConnection> it = connections.values().iterator();
        while (it.hasNext()) {
            it.next().disconnectFromEndpoint();
        }
        connections.clear();
        endpointManager.clearAllEndpoints();
        // Called again here because stopAdvertising skips the release when connections existed or
        // advertising was not started.
        releaseAdvertiser();
    }

    /**
     * Returns 8005 while already advertising, and 8008 when discovery runs with a value other than
     * the payload's medium; otherwise returns the advertiser's start result.
     */
    public int startAdvertising(String name, String serviceId, ConnectionCallback ConnectionCallback, Payload infoPayload) {
        NstackxLog.logDebug("NstackxServiceController", "startAdvertising: name " + name + ", serviceId:" + serviceId);
        if (isAdvertising()) {
            return 8005;
        }
        ValueHolder currentDiscoverPolicy = discoverPolicy;
        if ((currentDiscoverPolicy != null) && !currentDiscoverPolicy.getValue().equals(infoPayload.getMedium())) {
            return 8008;
        }
        // The BR server of any previous, stopped advertiser is released before the new advertiser
        // replaces it.
        releaseAdvertiser();
        advertisePolicy = infoPayload;
        ConnectionMessage advertisePacket = buildAdvertiseInfo(serviceId, name, infoPayload);
        advertiser = new NearbyAdvertiser(advertisePacket, endpointManager, mode);
        // The controller's ServiceConnectionListener, which records connections in connections, is
        // handed over together with the caller's callback.
        advertiser.setServers(listener, ConnectionCallback);
        int result = advertiser.start();
        NstackxLog.logDebug("NstackxServiceController", "startAdvertising done. " + result);
        return result;
    }

    /**
     * All checks and the insert run under lock, so two concurrent requests for one endpoint cannot
     * both go through. Returns 8006 for an endpoint already in the map, 8012 for one not
     * discovered, 8001 for a non-MESH endpoint while any connection exists, the connection's own
     * nonzero code on failure, or 0.
     */
    public int requestConnection(String name, String endpointId, ConnectionCallback ConnectionCallback, ConnectOptions connectOptions) {
        NstackxLog.logDebug("NstackxServiceController", "start requestConnection: name " + name + ", endpointId " + endpointId);

        synchronized (lock) {
            if (connections.containsKey(endpointId)) {
                return 8006;
            }
            NearbyEndpoint endpoint = endpointManager.getDiscoveredEndpoint(endpointId);
            if (endpoint == null) {
                NstackxLog.logError("NstackxServiceController", "Cannot find endpoint " + endpointId);
                return 8012;
            }
            // Only MESH endpoints may join while other connections exist; for example, a P2P
            // endpoint gets 8001 when one connection is already open.
            if (!ConnectPolicy.MESH.equals(endpoint.getNstackxPolicy()) && connections.size() > 0) {
                return 8001;
            }
            NearbyConnection connInfo = new NearbyConnection(endpointId, endpointManager, Looper.getMainLooper(), listener);
            connInfo.setChannelId(mode);
            // serviceId here is the one recorded by the last startDiscovery.
            ConnectionRequest connectionRequest = new ConnectionRequest(name, serviceId, null, endpointId, (byte) 0, (byte) 0);
            int result = connInfo.requestConnection(connectionRequest, ConnectionCallback, discoverer, connectOptions);
            if (result != 0) {
                return result;
            }

            // Only a request that started successfully is stored, so a failed request leaves no
            // entry.
            connections.put(endpointId, connInfo);
        }

        return 0;
    }

    /**
     * Returns 0 if any endpoint accepted the data, otherwise the code of the last id in the list.
     * With ids [a, b], a unknown and b failing with code X, the result is X, but [b, a] gives
     * 8012. An empty list gives 8012.
     */
    public int sendData(List<String> endpointIds, TransferData transferData) {
        NstackxLog.logDebug("NstackxServiceController", "start sendData");
        int result = 8012;
        boolean anySuccess = false;
        Iterator<String> it = endpointIds.iterator();
        while (it.hasNext()) {
            String endpointId = it.next();
            NearbyConnection connectionInfo = connections.get(endpointId);
            if (connectionInfo == null) {
                // an unknown endpoint resets the result to "not found"
                result = 8012;
                continue;
            }
            result = connectionInfo.sendData(transferData);
            if (result == 0) {
                anySuccess = true;
            }
        }
        if (anySuccess) {
            return 0;
        }
        return result;
    }

    /**
     * The advertise message carries a leading 1, the support flags from DiscoverStrategy, the
     * caller's service id, the endpoint manager's own service id, the name and the payload.
     */
    private ConnectionMessage buildAdvertiseInfo(String serviceId, String serviceName, Payload infoPayload) {
        String endpointServiceId = endpointManager.getServiceId();
        byte strategyMode = DiscoverStrategy.getInstance().getSupportFlags();
        return new ConnectionMessage((byte)1, strategyMode,
                serviceId, endpointServiceId, serviceName, infoPayload);
    }

    public static String getLocalName(ServiceController controller) {
        return controller.localName;
    }

    /**
     * Only the BR server is released; the advertiser object stays, so getAdvertiser and
     * isAdvertising still see it.
     */
    public void releaseAdvertiser() {
        NearbyAdvertiser current = advertiser;
        if (current != null) {
            current.releaseBrServer();
        }
    }

    /**
     * Removal and the empty-map release happen under lock, and the disconnect itself runs
     * afterwards; an unknown id is ignored.
     */
    public void disconnectFromEndpoint(String endpointId) {
        NstackxLog.logDebug("NstackxServiceController", "start disconnectFromEndpoint, endpointId:" + endpointId);
        NearbyConnection connectionInfo;
        synchronized (lock) {
            connectionInfo = connections.get(endpointId);
            if (connectionInfo == null) {
                NstackxLog.logDebug("NstackxServiceController", "connectionInfo is null");
                return;
            }
            connections.remove(endpointId);
            if (connections.size() == 0) {
                releaseAdvertiser();
            }
        }
        connectionInfo.disconnectFromEndpoint();
    }

}
