/*
 * Runs one nearby connection as a state machine. It moves from pipeline setup through a key
 * exchange and SSL handshake, then an endpoint-info exchange, to a ready state with data transfer,
 * and drops to Disconnected on failure. A scanner enters through requestConnection and starts in
 * PipelineConnecting. A broadcaster is built with an empty request, enters through initialize with
 * an existing pipeline, and starts in PipelineReady. Both paths end in initStates, which must run
 * before the public calls that need a channel can succeed. The public methods and the Disconnected
 * state share lock to guard channel and connected, and public static accessors expose private
 * fields and handlers to other classes, such as the listener objects created with this instance.
 */
package com.huawei.hms.nearby;

import android.os.Looper;
import android.os.Message;
import com.huawei.hms.nearby.nstackx.service.transfer.wifi.WifiDataTransferManager;

public class NearbyConnection extends StateMachine {

    private static final String TAG = "NearbyConnectionInfo";

    /**
     * Message codes dispatched to the current state's processMessage; each state handles a few of
     * them and returns false for the rest.
     */
    private static final int MSG_START_CONNECT = 1;

    private static final int MSG_PIPELINE_READY = 2;

    private static final int MSG_PIPELINE_CONNECT_FAILED = 3;

    private static final int MSG_PIPELINE_CONNECTED = 4;

    private static final int MSG_SSL_HANDSHAKE_FAILED = 5;

    private static final int MSG_START_CREATE_CONNECTION = 6;

    /**
     * Queued by PipelineReady's enter so that the machine moves on to PipelineHandshake when it
     * handles the message.
     */
    private static final int MSG_START_HANDSHAKE = 10;

    /**
     * Sent by onConnectFailure together with the failure code; CreateConnection marks the response
     * as received and stays put only when that code is 7.
     */
    private static final int MSG_RECEIVE_CONNECTION_RESPONSE = 7;

    private static final int MSG_RECEIVE_CONNECTION_OK = 8;

    private static final int MSG_DISCONNECT = 9;

    /**
     * Broadcasters get an empty request in the constructor and scanners get a filled one in
     * requestConnection; PipelineReady hands it to the channel as the local endpoint info.
     */
    private ConnectionRequest connectionRequest = null;

    /**
     * Created in PipelineReady and set back to null by disconnectFromEndpoint, so a null channel
     * means no pipeline yet or already torn down; reject, accept, sendData and cancelDataTransfer
     * then return 8001.
     */
    private ConnectionChannel channel = null;

    /**
     * Generates the key pair in PipelineReady and runs the handshake in PipelineHandshake,
     * reporting through transferListener.
     */
    private SslStateMachine monitor = null;

    /**
     * Wraps the executor and is shared by the channel, monitor, linkMonitor, wifiClient and
     * transferEngine, until disconnectFromEndpoint shuts it down.
     */
    private ChannelConnection transport = null;

    private ConnectionCallback callback = null;

    /**
     * Set only by acceptConnection.
     */
    private ConnectionCallback2 resultCallback = null;

    private ConnectionStrategy pipelineFactory = ConnectionStrategy.getInstance();

    /**
     * Built by handleChannelPolicy for policies other than AUTO and INSTANCE, or by
     * ConnectionReady when still null.
     */
    private WifiDataTransferManager wifiClient = null;

    private BasicDataTransferManager linkMonitor = null;

    private WifiConnectionManager connectionManager;

    /**
     * Created only in ConnectionReady once the endpoint is found; until then sendData and
     * cancelDataTransfer return 8001 and Wi-Fi results are not passed to it.
     */
    private DataTransferEngine transferEngine;

    private ConnectionListener options;

    /**
     * Set only through the static setter and passed to each new WifiDataTransferManager.
     */
    private String remoteAddress;

    private String localAddress;

    /**
     * The broadcaster receives this pipeline in initialize; the scanner builds it in
     * requestConnection from the connection strategy.
     */
    private StreamConnection executor;

    private DisconnectedState disconnectedState;

    private PipelineConnectingState connectingState;

    private PipelineReadyState pipelineReadyState;

    private PipelineHandshakeState handshakeState;

    private CreateConnectionState createConnectionState;

    private ConnectionReadyState connectionReadyState;

    private EndpointManager endpointManager;

    /**
     * The constructor sets this only for scanners; broadcasters get it through setEndpointId.
     */
    private String endpointId;

    private String remoteName;

    private boolean isScanner;

    private int channelId;

    /**
     * Read only through getRetryCount.
     */
    private int retryCount = 8;

    /**
     * Set true on entering ConnectionReady and false in Disconnected; reject and accept read it
     * under lock and return 8006 when it is set.
     */
    private boolean connected = false;

    private Object lock = new Object();

    /**
     * Stage code returned by getEndpointIdForRequest: 5 initially and after Disconnected, 6 from
     * PipelineReady on, 0 once notifyConnectEstablished runs.
     */
    private int pendingResult = 5;

    /**
     * Makes notifyConnectEstablished report onConnectEstablish and onRequestResult(0) at most once
     * per instance.
     */
    private boolean resultSent = false;

    /**
     * When true, the app-facing connect, establish and disconnect callbacks are skipped, request
     * results are reported as 0, and teardown skips releaseChannel and onEndpointDisconnect.
     */
    private boolean suppressCallbacks = false;

    /**
     * Set when a connection response arrives in CreateConnection; a disconnect before that point
     * reports error 8060 to the app.
     */
    private boolean connectionReady = false;

    private ConnectOptions channelConfig = null;

    /**
     * Replaced by selectChannelPolicy in requestConnection or through the static setter; otherwise
     * it stays AUTO.
     */
    private ChannelPolicy2 channelPolicy = ChannelPolicy2.AUTO;

    private NearbyCallback responseListener = new WifiConnectionCallback(this);

    /**
     * Set at the end of disconnectFromEndpoint; once set, entering Disconnected only resets
     * pendingResult, so teardown and the disconnect callbacks run once.
     */
    private boolean disconnectRequested;

    private final ConnectionStatusListener statusListener = new ConnectionEventListener(this);

    private SslCallback transferListener = new HandshakeCallback(this);

    /**
     * Always takes the scanner role; options is assigned after the delegated constructor returns.
     */
    public NearbyConnection(String endpointId, EndpointManager endpointManager, Looper looper,
                            ConnectionListener options) {
        this(endpointId, true, endpointManager, looper);
        this.options = options;
    }

    public NearbyConnection(String endpointId, boolean isScanner, EndpointManager endpointManager, Looper looper) {
        super(TAG, looper);
        this.endpointManager = endpointManager;
        this.isScanner = isScanner;
        // Only the scanner knows its endpointId here; the broadcaster instead starts with an empty
        // request.
        if (isScanner) {
            this.endpointId = endpointId;
        } else {
            connectionRequest = new ConnectionRequest();
        }
        connectionManager = WifiConnectionManager.current();
        // Every instance sets the shared Wi-Fi manager's local id to this side's service id.
        connectionManager.setLocalEndpointId(endpointManager.getServiceId());
        NstackxLog.logInfo(TAG,
            "[CREATE_CONN]role: " + (this.isScanner ? "Scanner" : "Broadcaster") + ", endpointId: " + endpointId);
    }

    /**
     * Returns 8001 until PipelineReady has created the channel, and 8006 once ConnectionReady has
     * set connected. Otherwise it returns 0 after asking the channel to reject.
     */
    public int rejectConnection() {
        // Same guards and codes as acceptConnection, taken under lock so channel and connected are
        // read together.
        synchronized (lock) {
            if (channel == null) {
                return 8001;
            }
            if (connected) {
                NstackxLog.logDebug(TAG, "NSTACKX_STATUS_ALREADY_CONNECTED");
                return 8006;
            }
            channel.reject();
            return 0;
        }
    }

    /**
     * Broadcaster entry point: stores the app callback, listener, pipeline and remote name,
     * registers the pipeline listener and starts the machine in PipelineReady. executor must be
     * non-null, since startConnectionTask dereferences it.
     */
    public void initialize(ConnectionCallback callback, ConnectionListener options, StreamConnection executor,
                           String remoteName) {
        this.options = options;
        this.callback = callback;
        this.executor = executor;
        this.remoteName = remoteName;
        startConnectionTask();
        initStates();
    }

    /**
     * Scanner entry point. Returns -1 for a broadcaster, 8012 when the endpoint is not among the
     * discovered ones, 8011 when no pipeline can be created, and 0 once the machine starts in
     * PipelineConnecting.
     */
    public int requestConnection(ConnectionRequest request, ConnectionCallback callback, ConnectionSpec connectionSpec,
                                 ConnectOptions options) {
        if (!isScanner) {
            NstackxLog.logError(TAG, "Invalid role");
            return -1;
        }
        String targetEndpointId = request.getEndpointId();
        NstackxLog.logDebug(TAG, "start request connection to device endpointId:" + targetEndpointId);
        // The request's service id is kept as remoteName, which is later passed to the Wi-Fi
        // manager and the Wi-Fi client.
        remoteName = request.getServiceId();
        this.callback = callback;
        channelConfig = options;
        NearbyEndpoint connectEndpoint = endpointManager.getDiscoveredEndpoint(targetEndpointId);
        if (connectEndpoint == null) {
            NstackxLog.logError(TAG, "Cannot find endpoint " + targetEndpointId);
            return 8012;
        }

        // Falls back to AUTO when no policy is configured or the peer's flags are below 5.
        channelPolicy = selectChannelPolicy(channelConfig, connectEndpoint);
        NstackxLog.logInfo(TAG, "[NEARBY_CONN]scanner, local channel policy: " + channelPolicy.toString());

        // Arguments in order: the requested endpoint name, the broadcaster's service id, its
        // nstackx policy, the local service id, the locally supported discovery flags and the
        // value 5.
        connectionRequest = new ConnectionRequest(request.getEndpointName(),
            connectEndpoint.getServiceId(), //service Id of broadcaster
            endpointManager.getDiscoveredEndpoint(targetEndpointId).getNstackxPolicy(),
            endpointManager.getServiceId(), DiscoverStrategy.getInstance().getSupportFlags(),
            (byte) 5);

        connectionRequest.setChannelPolicy(channelPolicy);

        // A null pipeline returns 8011 before initStates, so the machine never starts and
        // onEndpointConnect is not called.
        executor = pipelineFactory.createPipeline(connectEndpoint, connectEndpoint.getServiceId(), connectionSpec);
        if (executor == null) {
            NstackxLog.logError(TAG, "Cannot find pipeline");
            return 8011;
        }
        endpointManager.onEndpointConnect(endpointId, connectEndpoint);
        initStates();
        return 0;
    }

    /**
     * Returns 8001 without a channel and 8006 when already connected. Otherwise it stores
     * resultCallback and tells the channel to accept, and a scanner also hands its transport and
     * response listener to the Wi-Fi manager's initDiscoverer for this endpoint.
     */
    public int acceptConnection(ConnectionCallback2 resultCallback) {
        synchronized (lock) {
            if (channel == null) {
                return 8001;
            }
            if (connected) {
                NstackxLog.logDebug(TAG, "NSTACKX_STATUS_ALREADY_CONNECTED");
                return 8006;
            }
            this.resultCallback = resultCallback;
            channel.accept();
            if (isScanner) {
                connectionManager.initDiscoverer(endpointId, connectionRequest.getEndpointName(), transport,
                    responseListener);
            }
            return 0;
        }
    }

    /**
     * Releases every component under lock and marks teardown as done. It runs both from app calls
     * and from entering Disconnected; the latter already holds lock, which works because Java
     * monitors are reentrant.
     */
    public void disconnectFromEndpoint() {
        NstackxLog.logDebug(TAG, "disconnectFromEndpoint");
        synchronized (lock) {

            // Data users are released first, then the Wi-Fi channel, the transport they write to,
            // the pipeline under it, the SSL machine and finally the channel.
            if (transferEngine != null) {
                transferEngine.release();
            }
            if (wifiClient != null) {
                wifiClient.release();
            }
            if (linkMonitor != null) {
                linkMonitor.reset();
            }
            if (connectionManager != null && !suppressCallbacks) {
                // Release code 29 is passed as is; the call is skipped when callbacks are
                // suppressed.
                connectionManager.releaseChannel(29, endpointId);
            }
            if (transport != null) {
                transport.shutdown();
            }
            if (executor != null) {
                executor.close();
            }
            if (monitor != null) {
                monitor.release();
            }
            if (channel != null) {
                channel.shutdown();
                channel = null;
            }
            // The static state getters return null after this.
            disconnectedState = null;
            connectingState = null;
            createConnectionState = null;
            handshakeState = null;
            connectionReadyState = null;
            pipelineReadyState = null;

            // Set before onEndpointDisconnect so a later entry into Disconnected skips a second
            // teardown.
            disconnectRequested = true;
            if (!suppressCallbacks) {
                endpointManager.onEndpointDisconnect(endpointId);
            }
        }
    }

    /**
     * Looks up the connected endpoint for a scanner or the connect-request endpoint for a
     * broadcaster, then hands the data to the transfer engine. Returns 8001 before ConnectionReady
     * has built the engine or after teardown, otherwise the engine's code.
     */
    public int sendData(TransferData data) {
        NstackxLog.logDebug(TAG, "start send data to device, data: " + data.getDataId() + ", mEndpointId : "
            + endpointId);

        NearbyEndpoint endpoint =
            isScanner ? endpointManager.getConnectedEndpoint(endpointId) : endpointManager.getConnectRequestEndpoint(
                endpointId);
        if (channel == null || endpoint == null || transferEngine == null) {
            return 8001;
        }

        int errorCode = transferEngine.submitData(data, endpoint);
        return errorCode;
    }

    /**
     * Returns 8001 without a channel or engine; otherwise the engine's result for this data id.
     */
    public int cancelDataTransfer(long dataId) {
        NstackxLog.logDebug(TAG, "cancelDataTransfer: " + dataId);

        if (channel == null || transferEngine == null) {
            return 8001;
        }
        int errorCode = transferEngine.cancelDataTransfer(dataId);
        return errorCode;
    }

    /**
     * Returns pendingResult as is.
     */
    public int getEndpointIdForRequest() {
        return pendingResult;
    }

    /**
     * Code 2 goes to channel-policy setup; with a channel, any other code is sent on as a
     * connection response and reported to the app as 8010 unless callbacks are suppressed.
     */
    private void onConnectFailure(int errCode) {
        /* Without a channel the request is reported as rejected. */
        if (channel == null) {
            if (!suppressCallbacks) {
                NstackxLog.logInfo(TAG, "[NEARBY_CONN]callback to APP -> onConnectResult(REJECT). EndpointId="
                    + endpointId);
                ConnectionResult result = new ConnectionResult(channelId, 8010);
                callback.onConnectResult(endpointId, 8010, channelPolicy, result);
            }
            return;
        }

        if (errCode == 2) {
            handleChannelPolicy(channelPolicy);
        } else {
            // For example, errCode 3 is sent as the response code; since 3 is not 7,
            // CreateConnection moves to Disconnected.
            sendMessage3(MSG_RECEIVE_CONNECTION_RESPONSE, errCode, -1);
            NstackxLog.logDebug(TAG, "start to call back onConnectionResult.");
            if (!suppressCallbacks) {
                NstackxLog.logInfo(TAG, "[NEARBY_CONN]callback to APP -> onConnectResult(REJECT "
                    + "because of timeout). EndpointId=" + endpointId);
                ConnectionResult result = new ConnectionResult(channelId, 8010);
                callback.onConnectResult(endpointId, 8010, channelPolicy, result);
            }
        }
    }

    public ChannelConnection getTransport() {
        return transport;
    }

    /**
     * Returns AUTO when there is no configuration or no value. A configured policy is kept only
     * for peers whose flags are 5 or more. For example, flags 4 with HIGH_THROUGHPUT gives AUTO.
     */
    private ChannelPolicy2 selectChannelPolicy(ConnectOptions configuration, NearbyEndpoint endpoint) {

        ChannelPolicy2 policy = ChannelPolicy2.AUTO;
        if (configuration == null) {
            return policy;
        }
        if (configuration.getValue() == null) {
            return policy;
        }
        policy = configuration.getValue();
        NstackxLog.logInfo(TAG, "[NEARBY_CONN]scanner, config channel policy: " + policy.toString());

        if (endpoint.getFlags() < 5) {
            return ChannelPolicy2.AUTO;
        }
        return policy;
    }

    /**
     * The local flag shadows the field and only carries the result to notifyWifiConnectResult.
     * AUTO skips that notice; a broadcaster asks for a channel instead.
     */
    private void handleChannelPolicyForEndpoint(ChannelPolicy2 policy, NearbyEndpoint endpoint) {
        boolean connected = false;
        if (ChannelPolicy2.HIGH_THROUGHPUT.equals(policy)) {
            connected = true;
        } else if (ChannelPolicy2.INSTANCE.equals(policy)) {
            connected = false;
        } else if (ChannelPolicy2.AUTO.equals(policy)) {
            if (!isScanner) {
                // A broadcaster under AUTO creates the Wi-Fi channel for the peer and leaves the
                // P2P flags of the engine and client unchanged.
                connectionManager.createChannelForEndpoint(transport, endpointId, remoteName, endpoint, responseListener);
            }
            return;
        } else {
            NstackxLog.logError(TAG, "Invalid channel policy");
            return;
        }
        // For example, HIGH_THROUGHPUT marks both the engine and the Wi-Fi client as
        // P2P-connected, while INSTANCE marks them as not connected.
        notifyWifiConnectResult(connected);
    }

    /**
     * AUTO and INSTANCE confirm the connection right away. Every other policy builds a
     * Wi-Fi client, and only a broadcaster with HIGH_THROUGHPUT creates the channel.
     */
    private void handleChannelPolicy(ChannelPolicy2 policy) {
        // Reached from onConnectFailure with code 2. Under AUTO the queued
        // MSG_RECEIVE_CONNECTION_OK moves CreateConnection to ConnectionReady.
        if (!ChannelPolicy2.AUTO.equals(policy) && !ChannelPolicy2.INSTANCE.equals(policy)) {
            if (!isScanner && ChannelPolicy2.HIGH_THROUGHPUT.equals(policy)) {
                NearbyEndpoint endpoint = endpointManager.getConnectRequestEndpoint(endpointId);
                connectionManager.createChannelForEndpoint(transport, endpointId, remoteName,
                    endpoint, responseListener);
            }
        } else {
            sendMessage5(MSG_RECEIVE_CONNECTION_OK);
            return;
        }
        // ConnectionReady keeps this client, because it builds its own only when the field is
        // still null.
        wifiClient = new WifiDataTransferManager(transport, statusListener, remoteAddress, remoteName, endpointId);
        wifiClient.setConnection(this);
    }

    /**
     * Under HIGH_THROUGHPUT a Wi-Fi failure drops the whole connection; under AUTO it only
     * updates the transfer path. Other policies are ignored.
     */
    private void handleChannelPolicyWithFlag(ChannelPolicy2 policy, boolean flag) {
        if (ChannelPolicy2.HIGH_THROUGHPUT.equals(policy)) {
            if (flag) {
                // In CreateConnection, MSG_RECEIVE_CONNECTION_OK moves to ConnectionReady;
                // MSG_DISCONNECT is handled by PipelineConnecting, PipelineHandshake,
                // CreateConnection and ConnectionReady.
                sendMessage5(MSG_RECEIVE_CONNECTION_OK);
            } else {
                sendMessage5(MSG_DISCONNECT);
            }
        } else if (ChannelPolicy2.AUTO.equals(policy)) {
            notifyWifiConnectResult(flag);
        }
    }

    private void notifyWifiConnectResult(boolean p2pConnected) {
        NstackxLog.logInfo(TAG, "Notify transfer wifi connect result: " + p2pConnected);
        // Either target may not exist yet: the engine appears only in ConnectionReady and the
        // client only after a policy or ready step.
        if (transferEngine != null) {
            transferEngine.setP2pConnected(p2pConnected);
        }
        if (wifiClient != null) {
            wifiClient.setP2pConnected(p2pConnected);
        }
    }

    /**
     * Registers a fresh PipelineStateListener on the pipeline each time; it is called from
     * initialize, from entering PipelineConnecting and through runConnectionTask.
     */
    private void startConnectionTask() {
        executor.setCallback(new PipelineStateListener(this));
    }

    public void setSuppressCallbacks(boolean suppress) {
        suppressCallbacks = suppress;
        // Only a channel that already exists gets the flag through setSendAck.
        if (channel != null) {
            channel.setSendAck(suppress);
        }
    }

    /**
     * Losing Wi-Fi disconnects only under HIGH_THROUGHPUT. Under AUTO the engines just fall back
     * to non-Wi-Fi transfer.
     */
    private void disconnectByPolicy(ChannelPolicy2 policy) {
        if (ChannelPolicy2.HIGH_THROUGHPUT.equals(policy)) {
            NstackxLog.logInfo(TAG, "disconnect, channel policy: " + policy.toString());
            sendMessage5(MSG_DISCONNECT);
        } else if (ChannelPolicy2.AUTO.equals(policy)) {
            notifyWifiConnectResult(false);
        }
    }

    /**
     * With callbacks suppressed the app still gets onRequestResult, but always with 0.
     */
    private void notifyRequestResult(int errorCode) {
        int result = errorCode;
        if (suppressCallbacks) {
            result = 0;
        }
        NstackxLog.logInfo(TAG, "[NEARBY_CONN]callback to APP -> onRequestResult. EndpointId=" + endpointId);
        callback.onRequestResult(endpointId, result);
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    /**
     * The public static methods below each read or set one field or forward to a private handler;
     * each setter returns the value it stored.
     */
    public static boolean getConnectionReady(NearbyConnection nearbyConnection) {
        return nearbyConnection.connectionReady;
    }

    public static boolean setConnectionReady(NearbyConnection nearbyConnection, boolean connectionReady) {
        nearbyConnection.connectionReady = connectionReady;
        return connectionReady;
    }

    public static WifiDataTransferManager getWifiClient(NearbyConnection nearbyConnection) {
        return nearbyConnection.wifiClient;
    }

    public static WifiDataTransferManager setWifiClient(NearbyConnection nearbyConnection,
                                                        WifiDataTransferManager wifiClient) {
        nearbyConnection.wifiClient = wifiClient;
        return wifiClient;
    }

    public static String getRemoteAddress(NearbyConnection nearbyConnection) {
        return nearbyConnection.remoteAddress;
    }

    public static String setRemoteAddress(NearbyConnection nearbyConnection, String remoteAddress) {
        nearbyConnection.remoteAddress = remoteAddress;
        return remoteAddress;
    }

    public static String setLocalAddress(NearbyConnection nearbyConnection, String localAddress) {
        nearbyConnection.localAddress = localAddress;
        return localAddress;
    }

    public static DataTransferEngine getTransferEngine(NearbyConnection nearbyConnection) {
        return nearbyConnection.transferEngine;
    }

    public static DataTransferEngine setTransferEngine(NearbyConnection nearbyConnection,
                                                       DataTransferEngine transferEngine) {
        nearbyConnection.transferEngine = transferEngine;
        return transferEngine;
    }

    /**
     * These forwarders let code outside the class call the private notification and failure
     * handlers.
     */
    public static void invokeConnectEstablished(NearbyConnection nearbyConnection) {
        nearbyConnection.notifyConnectEstablished();
    }

    public static void invokeConnectFailure(NearbyConnection nearbyConnection, int errCode) {
        nearbyConnection.onConnectFailure(errCode);
    }

    public static void invokeRequestResult(NearbyConnection nearbyConnection, int errorCode) {
        nearbyConnection.notifyRequestResult(errorCode);
    }

    public static int getRetryCount(NearbyConnection nearbyConnection) {
        return nearbyConnection.retryCount;
    }

    public static ChannelPolicy2 getChannelPolicy(NearbyConnection nearbyConnection) {
        return nearbyConnection.channelPolicy;
    }

    public static ChannelPolicy2 setChannelPolicy(NearbyConnection nearbyConnection, ChannelPolicy2 channelPolicy) {
        nearbyConnection.channelPolicy = channelPolicy;
        return channelPolicy;
    }

    public static boolean isScanner(NearbyConnection nearbyConnection) {
        return nearbyConnection.isScanner;
    }

    public static int getChannelId(NearbyConnection nearbyConnection) {
        return nearbyConnection.channelId;
    }

    public static int getPendingResult(NearbyConnection nearbyConnection) {
        return nearbyConnection.pendingResult;
    }

    public static int setPendingResult(NearbyConnection nearbyConnection, int pendingResult) {
        nearbyConnection.pendingResult = pendingResult;
        return pendingResult;
    }

    public static String getRemoteName(NearbyConnection nearbyConnection) {
        return nearbyConnection.remoteName;
    }

    public static ConnectionListener getOptions(NearbyConnection nearbyConnection) {
        return nearbyConnection.options;
    }

    public static ConnectionCallback getCallback(NearbyConnection nearbyConnection) {
        return nearbyConnection.callback;
    }

    public static ConnectionCallback2 getResultCallback(NearbyConnection nearbyConnection) {
        return nearbyConnection.resultCallback;
    }

    public static PipelineConnectingState getConnectingState(NearbyConnection nearbyConnection) {
        return nearbyConnection.connectingState;
    }

    public static PipelineReadyState getPipelineReadyState(NearbyConnection nearbyConnection) {
        return nearbyConnection.pipelineReadyState;
    }

    public static void runConnectionTask(NearbyConnection nearbyConnection) {
        nearbyConnection.startConnectionTask();
    }

    public static DisconnectedState getDisconnectedState(NearbyConnection nearbyConnection) {
        return nearbyConnection.disconnectedState;
    }

    public static ChannelConnection getTransport(NearbyConnection nearbyConnection) {
        return nearbyConnection.transport;
    }

    public static ChannelConnection setTransport(NearbyConnection nearbyConnection, ChannelConnection transport) {
        nearbyConnection.transport = transport;
        return transport;
    }

    public static ConnectionChannel getChannel(NearbyConnection nearbyConnection) {
        return nearbyConnection.channel;
    }

    public static ConnectionChannel setChannel(NearbyConnection nearbyConnection, ConnectionChannel channel) {
        nearbyConnection.channel = channel;
        return channel;
    }

    public static ConnectionStatusListener getStatusListener(NearbyConnection nearbyConnection) {
        return nearbyConnection.statusListener;
    }

    public static EndpointManager getEndpointManager(NearbyConnection nearbyConnection) {
        return nearbyConnection.endpointManager;
    }

    public static ConnectionRequest getConnectionRequest(NearbyConnection nearbyConnection) {
        return nearbyConnection.connectionRequest;
    }

    public static SslStateMachine getMonitor(NearbyConnection nearbyConnection) {
        return nearbyConnection.monitor;
    }

    public static SslStateMachine setMonitor(NearbyConnection nearbyConnection, SslStateMachine monitor) {
        nearbyConnection.monitor = monitor;
        return monitor;
    }

    public static SslCallback getTransferListener(NearbyConnection nearbyConnection) {
        return nearbyConnection.transferListener;
    }

    public static BasicDataTransferManager getLinkMonitor(NearbyConnection nearbyConnection) {
        return nearbyConnection.linkMonitor;
    }

    public static BasicDataTransferManager setLinkMonitor(NearbyConnection nearbyConnection,
                                                          BasicDataTransferManager linkMonitor) {
        nearbyConnection.linkMonitor = linkMonitor;
        return linkMonitor;
    }

    public static PipelineHandshakeState getHandshakeState(NearbyConnection nearbyConnection) {
        return nearbyConnection.handshakeState;
    }

    public static CreateConnectionState getCreateConnectionState(NearbyConnection nearbyConnection) {
        return nearbyConnection.createConnectionState;
    }

    public static ConnectionReadyState getConnectionReadyState(NearbyConnection nearbyConnection) {
        return nearbyConnection.connectionReadyState;
    }

    public static StreamConnection getExecutor(NearbyConnection nearbyConnection) {
        return nearbyConnection.executor;
    }

    public static String getEndpointId(NearbyConnection nearbyConnection) {
        return nearbyConnection.endpointId;
    }

    public static String setEndpointId(NearbyConnection nearbyConnection, String endpointId) {
        nearbyConnection.endpointId = endpointId;
        return endpointId;
    }

    /**
     * Exposes lock so outside code can synchronize with the public methods and the Disconnected
     * state.
     */
    public static Object getLock(NearbyConnection nearbyConnection) {
        return nearbyConnection.lock;
    }

    public static boolean isDisconnectRequested(NearbyConnection nearbyConnection) {
        return nearbyConnection.disconnectRequested;
    }

    public static boolean isConnected(NearbyConnection nearbyConnection) {
        return nearbyConnection.connected;
    }

    public static boolean setConnected(NearbyConnection nearbyConnection, boolean connected) {
        nearbyConnection.connected = connected;
        return connected;
    }

    public static boolean isSuppressCallbacks(NearbyConnection nearbyConnection) {
        return nearbyConnection.suppressCallbacks;
    }

    public static void disconnectByPolicy(NearbyConnection nearbyConnection, ChannelPolicy2 policy) {
        nearbyConnection.disconnectByPolicy(policy);
    }

    public static void handleChannelPolicyForEndpoint(NearbyConnection nearbyConnection, ChannelPolicy2 policy,
                                                      NearbyEndpoint endpoint) {
        nearbyConnection.handleChannelPolicyForEndpoint(policy, endpoint);
    }

    public static void handleChannelPolicyWithFlag(NearbyConnection nearbyConnection, ChannelPolicy2 policy,
                                                   boolean flag) {
        nearbyConnection.handleChannelPolicyWithFlag(policy, flag);
    }

    /**
     * Builds a fresh set of the six states, registers them and starts the machine. Scanners begin
     * in PipelineConnecting to open the pipeline; broadcasters already have one from initialize
     * and begin in PipelineReady.
     */
    private void initStates() {
        disconnectedState = new DisconnectedState();
        connectingState = new PipelineConnectingState();
        pipelineReadyState = new PipelineReadyState();
        handshakeState = new PipelineHandshakeState();
        createConnectionState = new CreateConnectionState();
        connectionReadyState = new ConnectionReadyState();
        addState(disconnectedState);
        addState(connectingState);
        addState(pipelineReadyState);
        addState(handshakeState);
        addState(createConnectionState);
        addState(connectionReadyState);

        setInitialState(isScanner ? connectingState : pipelineReadyState);
        start();
    }

    /**
     * Sets pendingResult to 0, then finds the endpoint by role; a missing endpoint yields
     * onRequestResult with 8001 even under suppression.
     */
    private void notifyConnectEstablished() {
        pendingResult = 0;
        NearbyEndpoint endpoint = isScanner ? endpointManager.getConnectedEndpoint(endpointId)
            : endpointManager.getConnectRequestEndpoint(endpointId);
        if (endpoint == null) {
            NstackxLog.logInfo(TAG, "[NEARBY_CONN]callback to APP -> onRequestResult.EndpointId"
                + " " + endpointId + ", NSTACKX_STATUS_API_DISORDER");
            callback.onRequestResult(endpointId, 8001);
            return;
        }

        ConnectionInfo connectionInfo =
            new ConnectionInfo(endpoint.getEndpointName(), localAddress, !isScanner);
        ConnectionResult result = new ConnectionResult(channelId, endpointId, endpoint.getNstackxPolicy().toString());
        // onRequestResult(0) is sent even when suppressed and only onConnectEstablish is skipped;
        // resultSent blocks any repeat.
        if (!resultSent) {
            if (!suppressCallbacks) {
                NstackxLog.logInfo(TAG, "[NEARBY_CONN]callback to APP -> onConnectEstablish(). EndpointId=" + endpointId);
                callback.onConnectEstablish(endpointId, connectionInfo, result);
            }
            callback.onRequestResult(endpointId, 0);
        }
        resultSent = true;
    }

    /**
     * Idle state; it leaves on MSG_START_CONNECT to PipelineConnecting or on MSG_PIPELINE_READY to
     * PipelineReady.
     */
    public class DisconnectedState extends State {

        private DisconnectedState() {}

        @Override
        public void enter() {
            NstackxLog.logInfo(TAG, "[NEARBY_CONN]enter Disconnected, mEndpointId is " + endpointId);
            boolean needNotifyApp = false;

            synchronized (lock) {
                // When disconnectFromEndpoint has already run, entering only resets the stage
                // code.
                if (disconnectRequested) {
                    pendingResult = 5;
                    return;
                }
                // Tears down first, then decides on notifying: the app hears onDisconnected only
                // if ConnectionReady had been reached and callbacks are not suppressed.
                disconnectFromEndpoint();
                if (connected && !suppressCallbacks) {
                    needNotifyApp = true;
                }
                connected = false;
                pendingResult = 5;
            }
            // Called outside lock; the listener is told of every disconnect that did not start
            // with disconnectFromEndpoint, along with the suppression flag.
            options.onConnectionDisconnected(endpointId, remoteName, suppressCallbacks);
            if (needNotifyApp) {
                NstackxLog.logInfo(TAG, "[NEARBY_CONN]callback to APP -> onDisconnected. EndpointId=" + endpointId);
                callback.onDisconnected(endpointId);
            }
        }

        @Override
        public boolean processMessage(Message message) {
            switch (message.what) {
                case MSG_START_CONNECT:
                    transitionTo(connectingState);
                    break;
                case MSG_PIPELINE_READY:
                    transitionTo(pipelineReadyState);
                    break;
                default:
                    return false;
            }
            return true;
        }
    }

    public class PipelineConnectingState extends State {

        private PipelineConnectingState() {}

        @Override
        public void enter() {
            NstackxLog.logInfo(TAG, "[CREATE_CONN]enter PipelineConnecting");
            // Registers the pipeline listener; a pipeline connect moves to PipelineReady, while a
            // connect failure or a disconnect moves to Disconnected.
            startConnectionTask();
        }

        @Override
        public boolean processMessage(Message message) {
            switch (message.what) {
                case MSG_PIPELINE_CONNECTED:
                    transitionTo(pipelineReadyState);
                    break;
                case MSG_PIPELINE_CONNECT_FAILED:
                case MSG_DISCONNECT:
                    transitionTo(disconnectedState);
                    break;
                default:
                    return false;
            }
            return true;
        }
    }

    public class PipelineReadyState extends State {

        private PipelineReadyState() {}

        @Override
        public void enter() {
            NstackxLog.logInfo(TAG, "[CREATE_CONN]enter PipelineReady");
            pendingResult = 6;

            // Builds the transport over the pipeline and the channel on top of it, both in this
            // side's role.
            transport = new ChannelConnection(executor, isScanner);
            channel = new ConnectionChannel(isScanner, transport, statusListener, endpointManager);
            channel.setLocalEndpointInfo(connectionRequest);

            monitor = new SslStateMachine(isScanner, transport, transferListener);
            // If key generation fails, status 1 goes to the status listener and the handshake
            // message is never queued, so the machine stays here.
            if (!monitor.generateKeyPair()) {
                statusListener.onResult(1);
                return;
            }
            linkMonitor = new BasicDataTransferManager(transport, statusListener);
            // The handshake message is queued before the transport begins receiving and sending.
            NearbyConnection.this.sendMessage5(MSG_START_HANDSHAKE);
            transport.startReceiving();
            transport.startSending();
        }

        @Override
        public boolean processMessage(Message message) {
            switch (message.what) {
                case MSG_START_HANDSHAKE:
                    transitionTo(handshakeState);
                    return true;
                default:
                    return false;
            }
        }
    }

    public class PipelineHandshakeState extends State {

        private PipelineHandshakeState() {}

        @Override
        public void enter() {
            NstackxLog.logInfo(TAG, "[CREATE_CONN]enter PipelineHandshake");
            // Starts the handshake with the local service id; a failure or a disconnect returns to
            // Disconnected, and MSG_START_CREATE_CONNECTION moves on to CreateConnection.
            monitor.startHandshake(endpointManager.getServiceId());
        }

        @Override
        public boolean processMessage(Message message) {
            switch (message.what) {
                case MSG_SSL_HANDSHAKE_FAILED:
                case MSG_DISCONNECT:
                    NstackxLog.logDebug(TAG, "process MSG_SSL_HANDSHAKE_FAILED.");
                    transitionTo(disconnectedState);
                    return true;
                case MSG_START_CREATE_CONNECTION:
                    transitionTo(createConnectionState);
                    return true;
                default:
                    return false;
            }
        }
    }

    public class CreateConnectionState extends State {

        private CreateConnectionState() {}

        @Override
        public void enter() {
            NstackxLog.logInfo(TAG, "[CREATE_CONN]enter CreateConnection");
            // Without a channel the app gets request result 8001 (0 if suppressed), and the state
            // does nothing more.
            if (channel == null) {
                notifyRequestResult(8001);
                return;
            }
            // Sends this side's endpoint id; the outcome is expected as one of the messages
            // handled below.
            channel.sendEndpointInfo(endpointId);
        }

        @Override
        public boolean processMessage(Message message) {
            switch (message.what) {
                case MSG_DISCONNECT:
                    // A disconnect before any response reports 8060, unless callbacks are
                    // suppressed or endpointId is still null.
                    if (!connectionReady) {
                        if (!suppressCallbacks && endpointId != null) {
                            NstackxLog.logInfo(TAG, "[NEARBY_CONN]callback to APP -> onConnectResult(ERROR). "
                                + "EndpointId=" + endpointId);
                            ConnectionResult result = new ConnectionResult(channelId, 8060);
                            callback.onConnectResult(endpointId, 8060, channelPolicy, result);
                        }
                    }
                    transitionTo(disconnectedState);
                    return true;
                case MSG_RECEIVE_CONNECTION_OK:
                    transitionTo(connectionReadyState);
                    return true;
                case MSG_RECEIVE_CONNECTION_RESPONSE:
                    // Marks the response as received even when its code rejects the connection.
                    connectionReady = true;
                    // arg1 carries the result code of the connection response
                    if (message.arg1 != 7) {
                        transitionTo(disconnectedState);
                    }
                    return true;
                default:
                    return false;
            }
        }
    }

    public class ConnectionReadyState extends State {

        private ConnectionReadyState() {}

        @Override
        public void enter() {
            NstackxLog.logInfo(TAG, "[CREATE_CONN]enter ConnectionReady");
            // Set first, so reject and accept return 8006 from here on even if the endpoint lookup
            // below fails.
            connected = true;
            if (wifiClient == null) {
                wifiClient = new WifiDataTransferManager(transport, statusListener, remoteAddress, remoteName,
                    endpointId);
                wifiClient.setConnection(NearbyConnection.this);
            }

            NearbyEndpoint endpoint = isScanner ? endpointManager.getConnectedEndpoint(endpointId)
                : endpointManager.getConnectRequestEndpoint(endpointId);
            // A missing endpoint stops here: no transfer engine, no success callback and no policy
            // step.
            if (endpoint == null) {
                NstackxLog.logError(TAG, "endpoint is lost, endpointId: " + endpointId);
                return;
            }

            // The endpoint's flags serve as the Wi-Fi client's protocol version.
            byte protocolVersion = endpoint.getFlags();
            wifiClient.setProtocolVersion(protocolVersion);

            // The engine combines the link monitor, the Wi-Fi client and the transport.
            transferEngine =
                new DataTransferEngine(statusListener, linkMonitor, wifiClient, transport);

            NstackxLog.logDebug(TAG, "start to call back onConnectionResult.");
            if (!suppressCallbacks) {
                NstackxLog.logInfo(TAG,
                    "[NEARBY_CONN]callback to APP -> onConnectResult(SUCCESS). EndpointId=" + endpointId);
                ConnectionResult result = new ConnectionResult(channelId, 0);
                callback.onConnectResult(endpointId, 0, channelPolicy,
                result);
            }
            // Applies the policy only after success has been reported.
            handleChannelPolicyForEndpoint(channelPolicy, endpoint);
        }

        @Override
        public void exit() {
            NstackxLog.logDebug(TAG, "exit ConnectionReady");
        }

        @Override
        public boolean processMessage(Message message) {
            switch (message.what) {
                case MSG_DISCONNECT:
                    transitionTo(disconnectedState);
                    return true;
                default:
                    return false;
            }
        }
    }
}
