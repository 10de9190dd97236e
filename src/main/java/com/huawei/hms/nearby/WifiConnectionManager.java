package com.huawei.hms.nearby;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Owns the Wi-Fi link of each connected endpoint on top of the one WifiChannelManager of the
 * process. The broadcaster side creates the channel (a P2P group or a local-only hotspot) and sends
 * its configuration over the endpoint's control channel as a WifiConnectionTlv (command 1). The
 * scanner side joins it and answers with a control TLV (command 2) that carries the result code and
 * its address on the link. Either side reports the outcome to the connection's NearbyCallback.
 * When no Wi-Fi link can be had (no Wi-Fi service, the channel taken by another endpoint, a failed
 * or timed-out attempt), failure is reported, so the connection stays on its control channel.
 */
public class WifiConnectionManager {
    private static final String TAG = "WifiConnectionManager";

    private static final int ROLE_ADVERTISER = 1;

    private static final int ROLE_DISCOVER = 2;

    // Result codes of WifiChannelManager that are reported through this class
    private static final int STA_CONNECT_SUCCESS = 22;

    private static final int CREATE_CHANNEL_FAIL = 24;

    private static volatile WifiConnectionManager instance;

    private final WifiChannelManager channelManager;

    private final Map<String, WifiLink> links = new ConcurrentHashMap<>();

    private final Object lock = new Object();

    /**
     * The link that holds the Wi-Fi channel now. There is one Wi-Fi radio, so there is at most one.
     */
    private WifiLink activeLink;

    /**
     * This device's address on the current Wi-Fi link, null while there is none.
     */
    private String channelIp;

    private String localEndpointId;

    private WifiConnectionManager(Context context) {
        channelManager = context == null ? null : new WifiChannelManager(context);
    }

    public static WifiConnectionManager getInstance(Context context) {
        if (instance == null) {
            synchronized (WifiConnectionManager.class) {
                if (instance == null) {
                    instance = new WifiConnectionManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * The instance built by EngineManager.init, or one built on the application context.
     */
    public static WifiConnectionManager current() {
        return getInstance(ApplicationContext.getContext());
    }

    /**
     * Drops the instance; the next getInstance builds a new one.
     */
    public static void destroy() {
        synchronized (WifiConnectionManager.class) {
            instance = null;
        }
    }

    /**
     * Called by EngineManager.init: the engine takes the Wi-Fi link layer for its lifetime, so the
     * channel manager starts following Wi-Fi, P2P and AP broadcasts.
     */
    public void suspend() {
        if (channelManager != null) {
            channelManager.registerWifiReceiver();
        }
    }

    /**
     * Called by EngineManager.destroy: every link is forgotten and the channel manager tears down
     * its link and stops following broadcasts.
     */
    public void resume() {
        synchronized (lock) {
            for (WifiLink link : links.values()) {
                link.transport.removeTlvHandler(link);
            }
            links.clear();
            activeLink = null;
            channelIp = null;
        }
        if (channelManager != null) {
            channelManager.unregisterWifiReceiver();
        }
    }

    /**
     * The id the Wi-Fi channel is created under; one channel serves one id at a time.
     */
    public void setLocalEndpointId(String localEndpointId) {
        this.localEndpointId = localEndpointId;
    }

    /**
     * This device's IP address on the current Wi-Fi link, or null.
     */
    public String getChannelInfo() {
        return channelIp;
    }

    /**
     * The control channel of the endpoint that holds the Wi-Fi channel, or null.
     */
    public ChannelConnection getChannelListener() {
        WifiLink link = activeLink;
        return link == null ? null : link.transport;
    }

    /**
     * Broadcaster side: creates the Wi-Fi channel for the endpoint. Its configuration goes to the
     * scanner once it is up; the result comes with the scanner's answer.
     */
    public void createChannelForEndpoint(ChannelConnection transport, String endpointId, String remoteName,
                                         NearbyEndpoint endpoint, NearbyCallback callback) {
        NstackxLog.logInfo(TAG, "[NEARBY_CONN]create wifi channel for " + endpointId + ", " + remoteName);
        WifiLink link = addLink(ROLE_ADVERTISER, endpointId, transport, callback);
        if (link == null) {
            return;
        }
        if (endpoint == null || endpoint.getNstackxPolicy() == null || !takeChannel(link)) {
            link.fail(CREATE_CHANNEL_FAIL, true);
            return;
        }
        // The peer's abilities come from its connect request: 2 is 5 GHz Wi-Fi and 8 is Wi-Fi
        // P2P, carried in the hidden and secure flags as WifiChannelManager reads them.
        WifiConnectionInfo peerConfig = new WifiConnectionInfo();
        peerConfig.setHidden((endpoint.getEndpointAbility() & 2) != 0);
        peerConfig.setSecure((endpoint.getEndpointAbility() & 8) != 0);
        channelManager.createChannel(ROLE_ADVERTISER, localEndpointId, endpoint.getNstackxPolicy(), peerConfig, link);
    }

    /**
     * Scanner side: waits on the control channel for the broadcaster's Wi-Fi configuration.
     */
    public void initDiscoverer(String endpointId, String endpointName, ChannelConnection transport,
                               NearbyCallback callback) {
        NstackxLog.logInfo(TAG, "[NEARBY_CONN]wait wifi channel config from " + endpointId + ", " + endpointName);
        addLink(ROLE_DISCOVER, endpointId, transport, callback);
    }

    /**
     * Forgets the endpoint's link; if it holds the Wi-Fi channel, the channel is released.
     */
    public void releaseChannel(int reason, String endpointId) {
        if (endpointId == null) {
            return;
        }
        WifiLink link = links.remove(endpointId);
        if (link == null) {
            return;
        }
        NstackxLog.logInfo(TAG, "release wifi channel of " + endpointId + ", reason " + reason);
        link.transport.removeTlvHandler(link);
        boolean active;
        synchronized (lock) {
            active = activeLink == link;
            if (active) {
                activeLink = null;
                channelIp = null;
            }
        }
        if (active && channelManager != null) {
            channelManager.releaseChannel(link.role);
        }
    }

    private WifiLink addLink(int role, String endpointId, ChannelConnection transport, NearbyCallback callback) {
        if (endpointId == null || transport == null) {
            NstackxLog.logError(TAG, "no endpoint or control channel for the wifi channel");
            return null;
        }
        WifiLink link = new WifiLink(role, endpointId, transport, callback);
        WifiLink old = links.put(endpointId, link);
        if (old != null) {
            old.transport.removeTlvHandler(old);
            if (activeLink == old) {
                freeChannel(old);
                channelManager.releaseChannel(old.role);
            }
        }
        transport.addTlvHandler(link);
        return link;
    }

    /**
     * Gives the Wi-Fi channel to the link when it is free and can be used.
     */
    private boolean takeChannel(WifiLink link) {
        if (channelManager == null || !channelManager.isAvailable()) {
            NstackxLog.logWarn(TAG, "wifi channel not available, keep the control channel");
            return false;
        }
        synchronized (lock) {
            if (activeLink != null && activeLink != link) {
                NstackxLog.logWarn(TAG, "wifi channel is used by " + activeLink.endpointId);
                return false;
            }
            activeLink = link;
            return true;
        }
    }

    private void freeChannel(WifiLink link) {
        synchronized (lock) {
            if (activeLink == link) {
                activeLink = null;
                channelIp = null;
            }
        }
    }

    /**
     * One endpoint's Wi-Fi link: it receives the endpoint's Wi-Fi TLVs and, while it holds the
     * channel, the channel manager's callbacks.
     */
    private class WifiLink implements TlvListener, ChannelCallback {
        final int role;

        final String endpointId;

        final ChannelConnection transport;

        final NearbyCallback callback;

        WifiLink(int role, String endpointId, ChannelConnection transport, NearbyCallback callback) {
            this.role = role;
            this.endpointId = endpointId;
            this.transport = transport;
            this.callback = callback;
        }

        @Override
        public byte getType() {
            return 4;
        }

        @Override
        public void onTlvReceived(Tlv tlv) {
            if (!(tlv instanceof WifiConnectionTlv) || links.get(endpointId) != this) {
                return;
            }
            WifiConnectionTlv wifiTlv = (WifiConnectionTlv) tlv;
            if (wifiTlv.getCommand() == 1 && role == ROLE_DISCOVER) {
                NstackxLog.logInfo(TAG, "[NEARBY_CONN]receive wifi channel config");
                if (!takeChannel(this)) {
                    fail(CREATE_CHANNEL_FAIL, true);
                    return;
                }
                channelManager.createChannel(ROLE_DISCOVER, localEndpointId, null, wifiTlv.getConfig(), this);
            } else if (wifiTlv.getCommand() == 2) {
                // The peer's result: STA_CONNECT_SUCCESS with its address, or a failure code.
                NstackxLog.logInfo(TAG, "[NEARBY_CONN]peer wifi channel result " + wifiTlv.getControlValue());
                if (wifiTlv.getControlValue() == STA_CONNECT_SUCCESS && role == ROLE_ADVERTISER && activeLink == this) {
                    callback.onConnectionResult(true, endpointId, STA_CONNECT_SUCCESS, null);
                } else if (wifiTlv.getControlValue() != STA_CONNECT_SUCCESS) {
                    fail(wifiTlv.getControlValue(), false);
                }
            } else {
                NstackxLog.logDebug(TAG, "not handle wifi tlv " + wifiTlv.getCommand());
            }
        }

        /**
         * Reports the failure locally and, when the peer does not know yet, to the peer.
         */
        void fail(int code, boolean tellPeer) {
            if (activeLink == this) {
                freeChannel(this);
                channelManager.releaseChannel(role);
            }
            if (tellPeer) {
                transport.sendTlv(new WifiConnectionTlv((byte) 2, code, ""), null);
            }
            if (callback != null) {
                callback.onConnectionResult(false, endpointId, code, null);
            }
        }

        @Override
        public void onWifiInfo(boolean success, int code, WifiConnectionInfo wifiConnectionInfo) {
            NstackxLog.logInfo(TAG, "[NEARBY_CONN]wifi channel created: " + success + ", code " + code);
            if (!success || wifiConnectionInfo == null) {
                fail(code, true);
                return;
            }
            channelIp = wifiConnectionInfo.getKey();
            transport.sendTlv(new WifiConnectionTlv((byte) 1, wifiConnectionInfo), null);
        }

        @Override
        public void onConnectResult(boolean success, int code, String message, ChannelInfo channelInfo) {
            NstackxLog.logInfo(TAG, "[NEARBY_CONN]wifi channel connected: " + success + ", code " + code);
            if (!success) {
                freeChannel(this);
            } else {
                channelIp = message;
            }
            transport.sendTlv(new WifiConnectionTlv((byte) 2, code, success && message != null ? message : ""), null);
            if (callback != null) {
                callback.onConnectionResult(success, endpointId, code, channelInfo);
            }
        }

        @Override
        public void onResult(boolean success, int code) {
            // Outcome of a release: the channel is free again either way.
            freeChannel(this);
            if (callback != null) {
                callback.onStatusChanged(success, code);
            }
        }

        @Override
        public void onStatus(int status) {
            // The link went down (Wi-Fi, P2P or AP off, station lost ...).
            freeChannel(this);
            if (callback != null) {
                callback.onError(status);
            }
        }
    }
}
