/*
 * Runs the connection handshake over one channel connection by exchanging CreateConnectionTlv
 * messages of TLV type 2. The initiator sends its endpoint info and starts a timeout. The other
 * side records that info, replies with an ack (command 2, code 0) unless told not to, and both
 * sides then start an accept timer. Each side sends its own accept or reject as command 3; once a
 * final result is reported, accepted is set and later accept, reject and peer codes do nothing.
 * Shared state is guarded by lock, and the static accessors let the timer tasks and the inner
 * listener reach private members.
 */
package com.huawei.hms.nearby;

import java.util.TimerTask;

public class ConnectionChannel {
    /**
     * Local decision: 0 until accept sets it to 1 or reject sets it to 2.
     */
    private byte localCode;
    private ConnectionStatusListener callback;
    private TimerTask connAcceptTask;
    private ChannelConnection connection;
    private String endpointId;
    private EndpointManager remoteInfoStore;
    private boolean isInitiator;
    /**
     * Code taken from the peer's command 3 TLV; checkConnectResult treats 1 as an accept and 2 as
     * a reject.
     */
    private byte peerCode;
    private Object lock;
    /**
     * Set once a final result is reported or the accept timer fires; from then on accept, reject,
     * peer codes and new accept timers are no-ops.
     */
    private boolean accepted;
    private ConnectionRequest localEndpointInfo;
    private TimerTask sendEndpointInfoTask;
    /**
     * When true, the receiving side skips the ack after it gets endpoint info.
     */
    private boolean sendAck;
    private TlvCallback sendCallback;
    private CreateConnectionTlvListener tlvListener;

    public ConnectionChannel(boolean isInitiator, ChannelConnection connection, ConnectionStatusListener callback, EndpointManager remoteInfoStore) {
        super();
        this.lock = new Object();
        this.accepted = false;
        this.localCode = 0;
        this.peerCode = 0;
        this.connAcceptTask = null;
        this.sendEndpointInfoTask = null;
        this.sendAck = false;
        this.sendCallback = new CreateConnectionListener(this);
        this.isInitiator = isInitiator;
        this.connection = connection;
        this.callback = callback;
        this.remoteInfoStore = remoteInfoStore;
        // The listener is registered here and removed in shutdown, so type 2 TLVs reach this
        // channel only between those two points.
        this.tlvListener = new CreateConnectionTlvListener(null);
        this.connection.addTlvHandler(this.tlvListener);
    }

    public static Object getLock(ConnectionChannel channel) {
        return channel.lock;
    }

    public static ConnectionStatusListener getCallback(ConnectionChannel channel) {
        return channel.callback;
    }

    /**
     * A peer code that arrives after a result was reported is dropped, so the listener sees one
     * final result.
     */
    private void onPeerAcceptCode(byte code) {
        synchronized(this.lock) {
            if(this.accepted) {
                return;
            }

            this.peerCode = code;
            NstackxLog.logInfo("CreateConnectionStateMachine", "[NEARBY_CONN]received peer ACCEPT code " + code);
            this.checkConnectResult(code);
        }
    }

    /**
     * Nulling the field after cancel makes a second call, such as from shutdown, do nothing.
     */
    private void cancelConnAcceptTimer() {
        if(this.connAcceptTask != null) {
            this.connAcceptTask.cancel();
            this.connAcceptTask = null;
            NstackxLog.logDebug("CreateConnectionStateMachine", "[NEARBY_TIMER]cancel mConnAcceptTimerTask.");
        }
    }

    private void cancelSendEndpointInfoTimer() {
        if(this.sendEndpointInfoTask != null) {
            this.sendEndpointInfoTask.cancel();
            this.sendEndpointInfoTask = null;
            NstackxLog.logDebug("CreateConnectionStateMachine", "[NEARBY_TIMER]cancel mSendEndpointInfoTask.");
        }
    }

    /**
     * The endpoint info timeout is cancelled first because the exchange is over once the accept
     * phase begins. If a result was already reported, no timer starts and no result is reported;
     * otherwise result 0 goes out after the lock is released.
     */
    private void startConnAcceptTimer() {
        synchronized(this.lock) {
            this.cancelSendEndpointInfoTimer();
            if(this.accepted) {
                return;
            }

            // The field is then overwritten with what scheduleDelayed returns, which is the task
            // that cancelConnAcceptTimer later cancels.
            this.connAcceptTask = new ConnAcceptTimerTask(this);
            TimeoutScheduler.getInstance();
            this.connAcceptTask = TimeoutScheduler.scheduleDelayed(this.connAcceptTask, NearbyConfig.getDiscoveryTimeoutMillis());
            NstackxLog.logDebug("CreateConnectionStateMachine", "[NEARBY_TIMER]start BrConnAcceptTimerTask.");
        }

        this.callback.onResult(0);
    }

    public static TimerTask setConnAcceptTask(ConnectionChannel channel, TimerTask task) {
        channel.connAcceptTask = task;
        return task;
    }

    public static void handlePeerCode(ConnectionChannel channel, byte code) {
        channel.handleRemoteCode(code);
    }

    public static boolean isInitiator(ConnectionChannel channel) {
        return channel.isInitiator;
    }

    /**
     * Cancels both timers under the lock and detaches the TLV listener; a timer task that already
     * ran is not undone.
     */
    public void shutdown() {
        NstackxLog.logDebug("CreateConnectionStateMachine", "shutdown.");
        synchronized(this.lock) {
            this.cancelConnAcceptTimer();
            this.cancelSendEndpointInfoTimer();
        }

        this.connection.removeTlvHandler(this.tlvListener);
        this.tlvListener = null;
    }

    /**
     * Examples: local accept (1) and peer 1 give result 2; peer 2 with local still 0 reports 3 at
     * once via the reject shortcut; local reject (2) and peer 1 give 7. reject itself does not
     * call this method, since the code argument is the peer's.
     */
    private void checkConnectResult(byte code) {
        // a result is reported once both sides answered, or at once on a reject
        if(this.localCode != 0 && this.peerCode != 0 || 2 == code) {
            this.cancelConnAcceptTimer();
            if(this.localCode == 1 && this.peerCode == 1) {
                this.callback.onResult(2);
            }
            else if(this.peerCode == 2) {
                this.callback.onResult(3);
            }
            else {
                this.callback.onResult(7);
            }

            this.accepted = true;
        }
    }

    /**
     * On the initiator only an ack with code 0 starts the accept timer; any other ack code is
     * ignored.
     */
    private void handleRemoteCode(byte code) {
        if(code == 0) {
            this.startConnAcceptTimer();
        }
    }

    /**
     * Sends command 3 with code 2 and records 2 as the local code. It returns true even when a
     * result was already reported and nothing is sent.
     */
    public boolean reject() {
        NstackxLog.logDebug("CreateConnectionStateMachine", "start to reject.");
        synchronized(this.lock) {
            if(this.accepted) {
                return true;
            }

            CreateConnectionTlv tlv = new CreateConnectionTlv(((byte)3), ((byte)2));
            this.localCode = 2;
            this.connection.sendTlv(tlv, this.sendCallback);
        }

        return true;
    }

    public static void applyPeerCode(ConnectionChannel channel, byte code) {
        channel.checkConnectResult(code);
    }

    public static boolean isAccepted(ConnectionChannel channel) {
        return channel.accepted;
    }

    public static void onPeerCode(ConnectionChannel channel, byte code) {
        channel.onPeerAcceptCode(code);
    }

    public static void handleEndpointInfo(ConnectionChannel channel, CreateConnectionTlv tlv) {
        channel.onEndpointInfo(tlv);
    }

    public void setLocalEndpointInfo(ConnectionRequest info) {
        this.localEndpointInfo = info;
    }

    /**
     * Builds the remote endpoint from the received info, tagged with this connection's device
     * type, and stores it under the peer's endpoint ID. It then calls onAdvertiserAccepted, acks
     * unless sendAck is set, and starts the accept timer.
     */
    private void onEndpointInfo(CreateConnectionTlv tlv) {
        ConnectionRequest info = tlv.getEndpointInfo();
        NstackxLog.logDebug("CreateConnectionStateMachine", "client endpoint info, serviceId:" + info.getServiceId() + ", name:" + info.getEndpointName() + ", endpointId:" + info.getEndpointId() + ", endpointAbility:" + ((int)info.getEndpointAbility()) + ", nearbyVersion:" + ((int)info.getNearbyVersion()));
        NearbyEndpoint endpoint = new NearbyEndpoint(info.getServiceId(), info.getEndpointName());
        endpoint.setNstackxPolicy(info.getPolicy());
        endpoint.setEndpointAbility(info.getEndpointAbility());
        endpoint.addDeviceType(this.connection.getConnection().getType());
        endpoint.setFlags(info.getNearbyVersion());
        endpoint.setNstackxChannelPolicy(info.getChannelPolicy());
        this.endpointId = info.getEndpointId();
        this.remoteInfoStore.onConnectRequestEndpointInfoReceived(this.endpointId, endpoint);
        this.callback.onAdvertiserAccepted(this.endpointId);
        // The ack is command 2 with code 0, which the initiator's listener turns into its own
        // accept timer.
        if(!this.sendAck) {
            CreateConnectionTlv ackTlv = new CreateConnectionTlv(((byte)2), ((byte)0));
            this.connection.sendTlv(ackTlv, null);
        }

        this.startConnAcceptTimer();
    }

    public void setSendAck(boolean sendAck) {
        this.sendAck = sendAck;
    }

    /**
     * Sends command 3 with code 1. The final result waits for the peer's code, which arrives
     * through onPeerAcceptCode.
     */
    public boolean accept() {
        NstackxLog.logDebug("CreateConnectionStateMachine", "start to accept.");
        NstackxLog.logInfo("CreateConnectionStateMachine", "[NEARBY_CONN]received local ACCEPT");
        synchronized(this.lock) {
            if(this.accepted) {
                return true;
            }

            CreateConnectionTlv tlv = new CreateConnectionTlv(((byte)3), ((byte)1));
            this.localCode = 1;
            this.connection.sendTlv(tlv, this.sendCallback);
        }

        return true;
    }

    public static boolean setAccepted(ConnectionChannel channel, boolean accepted) {
        channel.accepted = accepted;
        return accepted;
    }

    /**
     * Only the initiator sends its info and records the endpoint ID. Both roles then schedule the
     * connect timeout, whose task reports result 5 unless startConnAcceptTimer cancels it first.
     */
    public boolean sendEndpointInfo(String endpointId) {
        if(this.isInitiator) {
            NstackxLog.logDebug("CreateConnectionStateMachine", "start to send endpoint info to remote.");
            this.endpointId = endpointId;
            // Without local info nothing is sent, no timeout is scheduled and false is returned.
            if(this.localEndpointInfo == null) {
                NstackxLog.logError("CreateConnectionStateMachine", "LocalEndpointInfo is null.");
                return false;
            }

            CreateConnectionTlv tlv = new CreateConnectionTlv(this.localEndpointInfo);
            this.connection.sendTlv(tlv, null);
        }

        synchronized(this.lock) {
            this.sendEndpointInfoTask = new EndpointInfoSendTimerTask(this);
            TimeoutScheduler.getInstance();
            this.sendEndpointInfoTask = TimeoutScheduler.scheduleDelayed(this.sendEndpointInfoTask, NearbyConfig.getConnectTimeoutMillis());
            return true;
        }
    }

    /**
     * Dispatches received type 2 TLVs by command: command 1 carries endpoint info to the
     * non-initiator, 2 carries an ack code to the initiator, and 3 carries an accept or reject
     * code to either role. Other commands and other TLV classes are ignored.
     */
    public class CreateConnectionTlvListener implements TlvListener {
        private CreateConnectionTlvListener() {
            super();
        }

        public CreateConnectionTlvListener(CreateConnectionListener listener) {
            this();
        }

        @Override
        public byte getType() {
            return 2;
        }

        @Override
        public void onTlvReceived(Tlv tlv) {
            if(tlv != null && (tlv instanceof CreateConnectionTlv)) {
                byte command = ((CreateConnectionTlv)tlv).getCommand();
                byte code = ((CreateConnectionTlv)tlv).getCode();
                NstackxLog.logDebug("CreateConnectionStateMachine", "CreateConnectionTlvListener onTlvReceived, cmd=" + ((int)command) + ", code=" + ((int)code));
                switch(command) {
                    case 1: {
                        if(!ConnectionChannel.isInitiator(ConnectionChannel.this)) {
                            ConnectionChannel.handleEndpointInfo(ConnectionChannel.this, ((CreateConnectionTlv)tlv));
                        }

                        break;
                    }
                    case 2: {
                        if(ConnectionChannel.isInitiator(ConnectionChannel.this)) {
                            ConnectionChannel.handlePeerCode(ConnectionChannel.this, code);
                        }

                        break;
                    }
                    case 3: {
                        ConnectionChannel.onPeerCode(ConnectionChannel.this, code);
                    }
                }
            }
        }
    }

}
