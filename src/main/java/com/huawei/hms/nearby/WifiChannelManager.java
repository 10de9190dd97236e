/*
 * Sets up and tears down a Wi-Fi link between two nearby devices. As advertiser it creates a Wi-Fi
 * Direct group with itself as group owner, or a local-only hotspot; as discoverer it joins the
 * peer's network as a station or as a P2P client. createChannel and releaseChannel turn requests
 * into message codes for two state machines built on the main looper, and system broadcasts reach
 * WifiP2pReceiver, whose handle methods turn them into the same codes. The state handlers make the
 * platform calls and report through ChannelCallback. When they return to their idle or
 * disconnected state, resetVariables clears the shared role, channel type, flags and localInfo.
 * Listener and task objects are given this manager and reach its private state through the static
 * accessors at the end.
 */
package com.huawei.hms.nearby;

import app.glidemodule.StringFormatter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WpsInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.net.wifi.p2p.WifiP2pManager.Channel;
import android.net.wifi.p2p.WifiP2pManager.PeerListListener;
import android.os.Build;
import android.os.Looper;
import android.os.Message;

import com.huawei.secure.android.common.util.SafeString;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.TimerTask;

/**
 * Implementing ChannelListener lets the constructor pass this object to WifiP2pManager.initialize;
 * a lost P2P channel is only logged and does not change any state.
 */
public class WifiChannelManager implements WifiP2pManager.ChannelListener {
    private static final String TAG = "WifiChannelManager";

    private static final int INT_0 = 0;

    private static final int INT_1 = 1;

    /**
     * Role values stored in role; 0 means no role, which is the value after construction and after
     * resetVariables.
     */
    private static final int ROLE_ADVERTISER = 1;

    private static final int ROLE_DISCOVER = 2;

    /**
     * Channel types kept in channelType and sent in WifiConnectionInfo.channel. GO and HOTSPOT are
     * what an advertiser creates. STA and GC are set only by the discover machine, for a station
     * join or a P2P client join.
     */
    private static final int CHANNEL_TYPE_GO = 1;

    private static final int CHANNEL_TYPE_HOTSPOT = 2;

    private static final int CHANNEL_TYPE_STA = 3;

    private static final int CHANNEL_TYPE_GC = 4;

    /**
     * Limit on retries after the station joins a network whose SSID is not the expected one.
     * reconnectCount starts at 0, so the retry branch in handleNetworkStateChange runs at counts 0
     * and 1, and connectSta refuses to add a network once the count reaches 2.
     */
    private static final int RECONNECT_COUNT = 2;

    // Soft AP states reported by the AP state broadcast
    private static final int WIFI_AP_STATE_DISABLED = 11;

    private static final int WIFI_AP_STATE_ENABLED = 13;

    // Message codes of the state machines, also passed on to the callback
    private static final int WIFI_ENABLED = 1;

    private static final int WIFI_DISABLED = 2;

    private static final int STA_DISCONNECT = 3;

    private static final int STA_DISCONNECT_SUCCESS = 4;

    private static final int STA_DISCONNECT_FAIL = 5;

    private static final int P2P_DISABLED = 6;

    private static final int AP_STATE_DISABLED = 7;

    private static final int HOTSPOT_STOPPED = 8;

    private static final int CREATE_GROUP = 9;

    private static final int CREATE_GROUP_SUCCESS = 10;

    private static final int CREATE_GROUP_FAIL = 11;

    private static final int REMOVE_GROUP = 12;

    private static final int REMOVE_GROUP_SUCCESS = 13;

    private static final int REMOVE_GROUP_FAIL = 14;

    private static final int CHOOSE_HOTSPOT = 15;

    private static final int CREATE_HOTSPOT_SUCCESS = 16;

    private static final int CREATE_HOTSPOT_FAIL = 17;

    private static final int RELEASE_HOTSPOT = 18;

    private static final int HOTSPOT_RELEASE_SUCCESS = 19;

    private static final int HOTSPOT_RELEASE_FAIL = 20;

    private static final int CONNECT_CHANNEL = 21;

    private static final int STA_CONNECT_SUCCESS = 22;

    private static final int STA_FAIL = 23;

    private static final int CREATE_CHANNEL_FAIL = 24;

    private static final int AP_FAIL_P2P_FAIL = 25;

    private static final int GC_CONNECT_SUCCESS = 30;

    private static final int GC_DISCONNECT = 31;

    /**
     * Read by every broadcast handler to decide which state machine, if any, gets a message;
     * createChannel sets it and resetVariables returns it to 0.
     */
    private int role = INT_0;

    private int channelType = INT_0;

    /**
     * Id from WifiManager.addNetwork or findConfiguredNetworkId; -1 marks that no network is held,
     * and disconnectWifi does nothing in that case.
     */
    private int networkId = -INT_1;

    /**
     * Updated from every AP state broadcast and set by notifyHotspotInfo. While true,
     * createChannelInternal will not start a hotspot and connectChannel will not turn Wi-Fi on.
     * resetVariables does not clear it.
     */
    private boolean hotspotActive = false;

    /**
     * Copied from WifiP2pInfo.groupFormed on each P2P connection broadcast, or set through
     * setP2pGroupFormed. releaseP2pGroup refuses to remove a group unless it is true, and
     * createChannelInternal skips both creation paths while it is true.
     */
    private boolean p2pGroupFormed = false;

    /**
     * Set by releaseChannel so the handlers can tell an expected teardown from an unexpected loss.
     * For example, a station disconnect becomes STA_DISCONNECT_SUCCESS instead of STA_DISCONNECT.
     */
    private boolean releasing = false;

    /**
     * Set when a discoverer starts connecting; the Wi-Fi, AP and network-connected handlers ignore
     * events for the discoverer until it is true.
     */
    private boolean staConnecting = false;

    /**
     * True once the discoverer is joined through P2P; it is set from outside through
     * setStaConnected. It stops peer refreshes and peer matching, and it gates the GC success and
     * disconnect branches of handleP2pConnectionChanged.
     */
    private boolean staConnected = false;

    /**
     * Keeps onPeersAvailable from issuing a second connect while one is in progress.
     */
    private boolean gcConnecting = false;

    /**
     * Set by cancelTimeout and cleared by each CONNECT_CHANNEL message; other classes read it
     * through isResetting.
     */
    private boolean resetting = false;

    /**
     * Guards against overlapping group removal or hotspot shutdown. It also makes
     * unregisterWifiReceiver skip its own release call while a release is already running.
     */
    private boolean releasingGroup = false;

    /**
     * From FEATURE_WIFI_DIRECT. It is published in the secure flag of WifiConnectionInfo, and
     * isPeerCompatible reads the peer's secure flag as the peer's P2P support.
     */
    private boolean p2pSupported = false;

    private Context context;

    private WifiManager wifiManager;

    private ConnectivityManager connectivityManager;

    private WifiP2pManager p2pManager;

    private Channel p2pChannel;

    private WifiP2pReceiver wifiReceiver;

    private PeerListListener peerListListener;

    /**
     * Connection details handed to the callback. Its fields are reused: tag holds the BSSID, key
     * holds an IP address, extra holds the group owner MAC, and hidden holds 5 GHz support.
     * resetVariables replaces it with a new object.
     */
    private WifiConnectionInfo localInfo = new WifiConnectionInfo();

    private List<WifiP2pDevice> peerDevices = new ArrayList<>();

    private ChannelCallback callback;

    private TimerTask timeoutTask = null;

    /**
     * Only one advertiser service at a time may own the channel; a different serviceId is refused
     * until resetVariables clears this.
     */
    private String serviceId;

    /**
     * Stays null below Android O, which makes createHotspot fail and notifyHotspotInfo return
     * early.
     */
    private WifiHotspotManager localOnlyHotspot;

    private AdvertiserStateMachine advertiserMachine;

    private DiscoverStateMachine discoverMachine;

    /**
     * Quoted SSID of the network last enabled by connectSta. handleNetworkStateChange compares it
     * with WifiInfo.getSSID() to confirm the right network was joined.
     */
    private String expectedStaSsid = null;

    private String pendingSsid = null;

    /**
     * Per-attempt report fields: ssid holds "Success" or "Failed", key holds a reason text,
     * channel holds the peer's channel type, and password holds the connection path.
     */
    private ChannelInfo statusReporter = null;

    /**
     * Notified when Wi-Fi comes up while a GO channel is pending; getLock exposes it so another
     * thread can wait on it.
     */
    private final Object lock = new Object();

    /**
     * Peer configuration from the last CONNECT_CHANNEL message, reused by connectSta when a wrong
     * network forces a retry.
     */
    private WifiConnectionInfo peerConfig;

    /**
     * True during a retry, so connectSta does not schedule a second timeout; cleared together with
     * reconnectCount when the station connects or fails.
     */
    private boolean wifiReconnecting;

    private int reconnectCount;

    /**
     * Each system service is checked before use, and a missing one returns early. The state
     * machines are then never built, so isAvailable stays false and createChannel and
     * releaseChannel return without acting.
     */
    public WifiChannelManager(Context context) {
        this.context = context;

        Looper looper = context.getMainLooper();

        if (!(context.getApplicationContext().getSystemService(Context.WIFI_SERVICE) instanceof WifiManager)) {
            return;
        } else {
            wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
        }

        if (!(context.getSystemService(Context.CONNECTIVITY_SERVICE) instanceof ConnectivityManager)) {
            return;
        } else {
            connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
        }

        if (!(context.getSystemService(Context.WIFI_P2P_SERVICE) instanceof WifiP2pManager)) {
            return;
        } else {
            p2pManager = (WifiP2pManager) context
                    .getSystemService(Context.WIFI_P2P_SERVICE);
        }

        // Both machines share the main looper, so their message handling runs on the main thread
        // alongside the P2P channel callbacks.
        advertiserMachine = new AdvertiserStateMachine(looper);
        discoverMachine = new DiscoverStateMachine(looper);

        advertiserMachine.start();
        discoverMachine.start();

        // Passing this as the ChannelListener is why the class implements onChannelDisconnected.
        p2pChannel = p2pManager.initialize(context, context.getMainLooper(), this);

        p2pSupported = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_WIFI_DIRECT);

        // The local-only hotspot helper needs API 26; on older releases only the P2P group path
        // can create an advertiser channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            localOnlyHotspot = new WifiHotspotManager(wifiManager);
        }
    }

    /**
     * True while the Wi-Fi managers and both state machines exist, that is while createChannel and
     * releaseChannel can act. WifiConnectionManager reports a failure itself when this is false.
     */
    public boolean isAvailable() {
        return advertiserMachine != null && discoverMachine != null;
    }

    @Override
    public void onChannelDisconnected() {
        NstackxLog.logDebug(TAG, "on p2p Channel Disconnected");
    }

    public void registerWifiReceiver() {
        NstackxLog.logDebug(TAG, "register wifi broadcast Receiver");
        // The receiver's constructor also writes the given manager and channel back into
        // p2pManager and p2pChannel.
        wifiReceiver = new WifiP2pReceiver(p2pManager, p2pChannel);
        BroadcastManager.getInstance().registerListener(wifiReceiver, 2016);
    }

    public void unregisterWifiReceiver() {
        // Releases whatever link is still active, then drops the machines. Not releasing and type
        // GO or GC removes the P2P group; not releasing and type HOTSPOT turns the hotspot off;
        // any other case only logs. Afterwards every send method logs instead of queueing a
        // message.
        if (wifiReceiver != null) {
            if (releasingGroup
                    || (channelType != CHANNEL_TYPE_GO && channelType != CHANNEL_TYPE_GC)) {
                if (!releasingGroup && channelType == CHANNEL_TYPE_HOTSPOT) {
                    turnOffHotspot();
                } else {
                    NstackxLog.logDebug(TAG, "not handle");
                }
            } else {
                releaseP2pGroup();
            }

            NstackxLog.logDebug(TAG, "unregister wifi broadcast Receiver");
            BroadcastManager.getInstance().unregisterListener(wifiReceiver);
            wifiReceiver = null;
            advertiserMachine = null;
            discoverMachine = null;
        }
    }

    /**
     * Does nothing until the constructor has built both machines and unregisterWifiReceiver has
     * not dropped them. releasing is set before the role check, so it stays set even when nothing
     * matches.
     */
    public void releaseChannel(int role) {
        if (advertiserMachine == null || discoverMachine == null) {
            return;
        }
        releasing = true;

        String error;

        NstackxLog.logDebug(TAG, "release channel, current channel type = "
                + channelType + ", role = " + role);

        if (role == ROLE_ADVERTISER) {
            // Advertiser release goes through the machine. REMOVE_GROUP is acted on only in
            // GoCreatedState and RELEASE_HOTSPOT only in HotSpotStartedState, so a release sent in
            // any other state is dropped.
            if (channelType == CHANNEL_TYPE_GO) {
                sendAdvertiserMessage(REMOVE_GROUP);
            } else if (channelType == CHANNEL_TYPE_HOTSPOT) {
                sendHotspotRelease();
            } else {
                error = "channelType does not exist";
                NstackxLog.logError(TAG, error);
            }
        } else if (role == ROLE_DISCOVER) {
            // A discoverer joined as P2P client removes the group directly. Any other discoverer
            // link is treated as a station and has its network removed.
            if (channelType == CHANNEL_TYPE_GC) {
                releaseP2pGroup();
            } else {
                disconnectWifi();
            }
        } else {
            error = "channel does not exist";
            NstackxLog.logError(TAG, error);
        }
    }

    public void createChannel(int role, String serviceId, ConnectPolicy connectPolicy,
                              WifiConnectionInfo peerConfig, ChannelCallback callback) {
        if (advertiserMachine == null || discoverMachine == null) {
            return;
        }
        // Only the advertiser role is limited to one service. A matching or first serviceId
        // passes, and the callback, role and serviceId are overwritten before dispatch.
        if (role == ROLE_ADVERTISER && this.serviceId != null && !this.serviceId.equals(serviceId)) {
            NstackxLog.logWarn(TAG, "another serviceId has created a wifi channel");
            return;
        }
        this.callback = callback;
        this.role = role;
        this.serviceId = serviceId;

        if (role == ROLE_ADVERTISER) {
            NstackxLog.logDebug(TAG, "start create channel");
            createChannelInternal(serviceId, connectPolicy, peerConfig);
        } else if (role == ROLE_DISCOVER) {
            NstackxLog.logDebug(TAG, "start connect channel");
            // The discoverer path is asynchronous: DisconnectedState handles CONNECT_CHANNEL, so a
            // request made while the machine is in ConnectedState is ignored.
            sendDiscoverMessageWithInfo(CONNECT_CHANNEL, peerConfig);
        } else {
            NstackxLog.logWarn(TAG, "no such role");
        }
    }

    private void handleWifiEnabledChange(int wifiState) {
        // Only WIFI_STATE_ENABLED counts as enabled. Transitional states count as disabled, so a
        // GO advertiser gets WIFI_DISABLED while Wi-Fi is turning on or off.
        boolean enabled = wifiState == WifiManager.WIFI_STATE_ENABLED;

        if (enabled && channelType == CHANNEL_TYPE_HOTSPOT && role == ROLE_ADVERTISER) {
            sendAdvertiserMessage(WIFI_ENABLED);
        } else if (!enabled && channelType == CHANNEL_TYPE_GO
                && role == ROLE_ADVERTISER) {
            sendAdvertiserMessage(WIFI_DISABLED);
        } else if (enabled && channelType == CHANNEL_TYPE_GO
                && role == ROLE_ADVERTISER) {
            // Wi-Fi came on while the advertiser waits to create a GO group, so any thread waiting
            // on lock is woken.
            synchronized (lock) {
                lock.notifyAll();
            }
        } else if (!wifiManager.isWifiEnabled() && role == ROLE_DISCOVER && staConnecting) {
            sendDiscoverMessage(WIFI_DISABLED);
        }
    }

    private void handleApStateChanged(int state) {
        // hotspotActive is false for every state except WIFI_AP_STATE_ENABLED, so the release
        // branch fires on any non-enabled state, while HOTSPOT_STOPPED needs exactly
        // WIFI_AP_STATE_DISABLED.
        hotspotActive = state == WIFI_AP_STATE_ENABLED;

        if (channelType == CHANNEL_TYPE_HOTSPOT && role == ROLE_ADVERTISER) {
            // releasing is cleared before the next check. A DISABLED state during release
            // therefore queues both HOTSPOT_RELEASE_SUCCESS and HOTSPOT_STOPPED; the first moves
            // the machine to IdleState, which ignores the second.
            if (releasing && !hotspotActive) {
                releasing = false;
                sendAdvertiserMessage(HOTSPOT_RELEASE_SUCCESS);
            }

            if (!releasing && state == WIFI_AP_STATE_DISABLED) {
                sendAdvertiserMessage(HOTSPOT_STOPPED);
            }
        } else if (role == ROLE_DISCOVER) {
            if (!hotspotActive && staConnecting) {
                sendDiscoverMessage(AP_STATE_DISABLED);
            } else {
                NstackxLog.logDebug(TAG, "not handle AP_STATE_CHANGED_ACTION");
            }
        } else {
            NstackxLog.logDebug(TAG, "not handle AP_STATE_CHANGED_ACTION");
        }
    }

    private void handleP2pConnectionChanged(WifiP2pInfo info, NetworkInfo networkInfo) {
        // A null WifiP2pInfo counts as no group. The flag is updated before the null NetworkInfo
        // return, so it tracks every broadcast.
        p2pGroupFormed = info == null ? false : info.groupFormed;

        if (networkInfo == null) {
            return;
        }

        // Checks run in order. A formed group sends CREATE_GROUP_SUCCESS to the advertiser, and
        // only IdleState acts on it. A releasing advertiser with no group sends
        // REMOVE_GROUP_SUCCESS. A discoverer counts only after staConnected is set.
        if (p2pGroupFormed && role == ROLE_ADVERTISER) {
            sendAdvertiserMessage(CREATE_GROUP_SUCCESS);
        } else if (releasing && role == ROLE_ADVERTISER) {
            sendAdvertiserMessage(REMOVE_GROUP_SUCCESS);
        } else if (staConnected && role == ROLE_DISCOVER && networkInfo.isConnected()) {
            sendDiscoverMessage(GC_CONNECT_SUCCESS);
        } else if (staConnected && role == ROLE_DISCOVER
                && networkInfo.getState() == NetworkInfo.State.DISCONNECTED) {
            staConnected = false;
            sendDiscoverMessage(GC_DISCONNECT);
        } else {
            NstackxLog.logDebug(TAG, "not handle WIFI_P2P_CONNECTION_CHANGED_ACTION");
        }
    }

    private void handleP2pStateChange(int state) {
        boolean enabled = state == WifiP2pManager.WIFI_P2P_STATE_ENABLED;

        // Losing P2P matters only when this device owns a formed group as advertiser;
        // GoCreatedState then reports P2P_DISABLED and returns to idle.
        if (p2pGroupFormed && !enabled && role == ROLE_ADVERTISER) {
            sendAdvertiserMessage(P2P_DISABLED);
        }
    }

    private void handleNetworkStateChange(boolean isConnected) {
        // On disconnect, a requested release is reported as success before the channel type is
        // checked. Otherwise, only a station link turns the loss into STA_DISCONNECT.
        if (!isConnected) {
            if (role != ROLE_DISCOVER) {
                return;
            }

            if (releasing) {
                sendDiscoverMessage(STA_DISCONNECT_SUCCESS);
                return;
            }

            if (channelType == CHANNEL_TYPE_STA) {
                sendDiscoverMessage(STA_DISCONNECT);
            } else {
                NstackxLog.logDebug(TAG, "not handle NETWORK_STATE_CHANGED_ACTION");
            }
        } else {
            if (!staConnecting || role != ROLE_DISCOVER || !wifiManager.isWifiEnabled()) {
                NstackxLog.logDebug(TAG, "not handle NETWORK_STATE_CHANGED_ACTION");
                return;
            }

            // Connected events are handled only while a discoverer is connecting with Wi-Fi on.
            // Success needs the joined SSID, quoted as WifiInfo reports it, to equal
            // expectedStaSsid.
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (expectedStaSsid != null && wifiInfo != null
                    && expectedStaSsid.equals(wifiInfo.getSSID())) {
                sendDiscoverMessage(STA_CONNECT_SUCCESS);
                NstackxLog.logDebug(TAG, "[NEARBY_CONN]sta connect success");
            } else {
                // The device joined some other network. Example with RECONNECT_COUNT 2: the first
                // wrong join raises the count to 1 and connectSta adds the network again. The
                // second raises it to 2, and connectSta returns before adding anything. Later
                // wrong joins take the failure branch.
                if (expectedStaSsid != null && wifiInfo != null
                        && !expectedStaSsid.equals(wifiInfo.getSSID())) {
                    if (reconnectCount < RECONNECT_COUNT) {
                        NstackxLog.logInfo(TAG, "connect a wrong wifi,disconnect it,then" +
                                " reconnect it again");
                        // The retry runs only if WifiManager.disconnect() succeeds. The stale
                        // configuration is disabled and removed before connectSta adds it again,
                        // which gives it a new networkId.
                        if (wifiManager.disconnect()) {
                            wifiManager.disableNetwork(networkId);
                            wifiManager.removeNetwork(networkId);
                            wifiReconnecting = true;
                            reconnectCount++;
                            connectSta(peerConfig);
                        }
                    } else {
                        // The failure is reported only if the network can be removed; otherwise
                        // the handler returns and the pending timeout is left to end the attempt.
                        if (!wifiManager.removeNetwork(networkId)) {
                            return;
                        }
                        notifyFailure("STA connect failed");
                        sendDiscoverMessage(STA_FAIL);
                        NstackxLog.logDebug(TAG, "can not connect the right wifi,and " +
                                "be of two times or above");
                    }
                } else {
                    NstackxLog.logDebug(TAG, "not handle expectedStaSsid not match " +
                            "wifiInfo.getSSID()");
                }
            }
        }
    }

    /**
     * The hotspot result arrives asynchronously through LocalOnlyHotspotListener. Every failure
     * seen here becomes CREATE_HOTSPOT_FAIL, which IdleState reports to the callback.
     */
    private void createHotspot() {
        if (wifiManager == null) {
            sendAdvertiserMessage(CREATE_HOTSPOT_FAIL);
            return;
        }

        if (localOnlyHotspot == null) {
            String error = "Need >= O VERSION, create wifi channel failed";

            NstackxLog.logWarn(TAG, error);
            sendAdvertiserMessage(CREATE_HOTSPOT_FAIL);
        } else {
            // Starting the hotspot can throw SecurityException or IllegalStateException; both are
            // turned into CREATE_HOTSPOT_FAIL so the caller still gets a result.
            try {
                localOnlyHotspot.startHotspot(new LocalOnlyHotspotListener(this));
            } catch (SecurityException e) {
                String error = "Exception, location is not enable, hotspot create failed";

                NstackxLog.logWarn(TAG, error);
                sendAdvertiserMessage(CREATE_HOTSPOT_FAIL);
            } catch (IllegalStateException e) {
                String error = "Exception, illegal state, hotspot create failed";

                NstackxLog.logError(TAG, error);
                sendAdvertiserMessage(CREATE_HOTSPOT_FAIL);
            }
        }
    }

    private void turnOffHotspot() {
        NstackxLog.logWarn(TAG, "start turn off local only hotspot");
        // releasingGroup is held only around the synchronous stop call. Success is not sent from
        // here but from the AP state broadcast handled in handleApStateChanged; only an immediate
        // stop failure is reported.
        if (releasingGroup) {
            return;
        }
        releasingGroup = true;
        if (localOnlyHotspot != null && !localOnlyHotspot.stopHotspot()) {
            sendAdvertiserMessage(HOTSPOT_RELEASE_FAIL);
        }

        releasingGroup = false;
    }

    private void disconnectWifi() {
        int sendCode;

        // A message is sent only when Wi-Fi is on and a network id is held; otherwise the release
        // produces no callback.
        if (wifiManager.isWifiEnabled() && networkId != -INT_1) {
            if (wifiManager.removeNetwork(networkId)) {
                // In ConnectedState, STA_DISCONNECT_SUCCESS moves to DisconnectedState, whose
                // enter method removes the network again and resets all fields.
                sendCode = STA_DISCONNECT_SUCCESS;
                NstackxLog.logDebug(TAG, "disconnect wifi success");
            } else {
                sendCode = STA_DISCONNECT_FAIL;
                NstackxLog.logWarn(TAG, "disconnect wifi failed");
            }
        } else {
            NstackxLog.logWarn(TAG, "wifi is not enabled or valid");
            return;
        }

        sendDiscoverMessage(sendCode);
    }

    private void startPeerConnection(WifiConnectionInfo peer) {
        // Only GO or HOTSPOT configurations from an advertiser are accepted; anything else, or
        // null, fails immediately through STA_FAIL.
        if (peer == null || !isValidChannelType(peer.getChannel())) {
            notifyFailure("Wifi channel config unavailable");
            sendDiscoverMessage(STA_FAIL);
            return;
        }

        staConnecting = true;
        // Each attempt gets a fresh report, which first records the peer's channel type so
        // reportConnectionType can later tell a station join to a GO from one to a hotspot.
        statusReporter = new ChannelInfo();
        notifyRole(peer.getChannel());

        // With Wi-Fi off the device must first turn it on and join as a station; with Wi-Fi on,
        // connectToGo picks between station and P2P client.
        if (!isWifiEnabled()) {
            connectChannel(peer);
        } else {
            connectToGo(peer);
        }
    }

    private void connectChannel(WifiConnectionInfo peer) {
        String error;

        // A running hotspot blocks turning Wi-Fi on, so the attempt fails with a reason recorded
        // in the report.
        if (hotspotActive) {
            error = "Hotspot occupied";
            NstackxLog.logWarn(TAG, "connect channel, hotspot is working");
        } else if (!setWifiEnabled(true)) {
            error = "Wifi enable failed";
            NstackxLog.logWarn(TAG, "connect channel, cannot enable wifi");
        } else {
            connectSta(peer);
            return;
        }

        notifyFailure(error);
        sendDiscoverMessage(STA_FAIL);
    }

    private void connectToGo(WifiConnectionInfo peer) {
        // A device not yet on any Wi-Fi network always joins as a station; the P2P client path is
        // tried only while another Wi-Fi connection is up.
        if (!isWifiConnected()) {
            connectSta(peer);
        } else {
            if (peer.getChannel() == CHANNEL_TYPE_GO) {
                NstackxLog.logInfo(TAG, "[NEARBY_CONN]scanner, GO MAC is "
                        + PrivacyMasker.maskMacAddress(peer.getExtra()));

                // A real owner MAC allows a P2P client join. The fixed default address, which the
                // logs call "MAC default", cannot be matched against peers, so shouldUseStaForGo
                // decides whether a station join is allowed instead.
                if (!peer.getExtra().equals("02:00:00:00:00:00")) {
                    requestGroupInfoAndConnect(peer);
                } else {
                    if (!shouldUseStaForGo()) {
                        notifyFailure("Iochannel occupied");
                        sendDiscoverMessage(STA_FAIL);
                    } else {
                        connectSta(peer);
                    }
                }
            } else {
                connectSta(peer);
            }
        }
    }

    private void requestGroupInfoAndConnect(WifiConnectionInfo peer) {
        // The timeout starts before the asynchronous group query so the attempt ends even if no
        // reply arrives; a SecurityException is only logged and is also left to the timeout.
        scheduleTimeout();
        try {
            p2pManager.requestGroupInfo(p2pChannel, (
                    group -> connectAsGc(peer, group)));
        } catch (SecurityException e) {
            NstackxLog.logError(TAG, "SecurityException, when call requestGroupInfo()");
        }
    }

    private void connectAsGc(WifiConnectionInfo peer, WifiP2pGroup group) {
        // Proceeds as a P2P client only when this device has no group or its group interface has
        // no IPv4 address. Matching happens later in onPeersAvailable through the listener that
        // setPeerListener builds.
        if (group == null || getInterfaceIp(group.getInterface()) == null) {
            NstackxLog.logDebug(TAG, "use GC to connect GO");
            p2pManager.requestPeers(p2pChannel, peerListListener);
            discoverGoPeers(peer.getExtra());
        } else {
            NstackxLog.logWarn(TAG, "p2p in use, connect failed");
            notifyFailure("P2P occupied");
            sendDiscoverMessage(STA_FAIL);
        }
    }

    private void connectSta(WifiConnectionInfo peer) {
        NstackxLog.logDebug(TAG, "use STA to connect wifi channel");

        // Besides reading the current link, buildPeerInfoFromWifi overwrites ssid, tag, key,
        // hidden and secure in the shared localInfo.
        WifiConnectionInfo waitConnection = buildPeerInfoFromWifi();

        // Already joined to the wanted SSID: success is queued without adding a network. The
        // comparison uses unquoted SSIDs on both sides.
        if (waitConnection != null && peer.getSsid().equals(waitConnection.getSsid())) {
            NstackxLog.logWarn(TAG, "already connected same ssid");
            sendDiscoverMessage(STA_CONNECT_SUCCESS);
            return;
        }

        if (reconnectCount >= RECONNECT_COUNT) {
            NstackxLog.logDebug(TAG, "reconnect be of two times or above,no need to do it again!");
            return;
        }

        if (waitConnection != null && !peer.getSsid().equals(waitConnection.getSsid())) {
            NstackxLog.logInfo(TAG, "it's already connect other wifi,disconnect it first");
            wifiManager.disconnect();
        }

        // A retry keeps the timeout already scheduled by the first attempt, so all retries share
        // one deadline.
        if (!wifiReconnecting) {
            scheduleTimeout();
        }

        // The quoted SSID built here becomes expectedStaSsid, which handleNetworkStateChange
        // compares directly with WifiInfo.getSSID().
        String withQuotationSsid = StringFormatter.concatThree("\"", peer.getSsid(), "\"");
        String withQuotationPassword = StringFormatter.concatThree("\"", peer.getPassword(), "\"");
        WifiConfiguration config = new WifiConfiguration();

        config.SSID = withQuotationSsid;

        config.preSharedKey = withQuotationPassword;

        // addNetwork returns -1 when it cannot add the entry. The id of an existing configuration
        // with the same quoted SSID is then used, and -1 remains if none is found.
        networkId = wifiManager.addNetwork(config);
        if (networkId == -1) {
            networkId = findConfiguredNetworkId(config.SSID);
        }
        // Passing true asks WifiManager to connect to this network and disable the others. Success
        // here only means the request was accepted; the join is confirmed by the next
        // network-state broadcast.
        if (!wifiManager.enableNetwork(networkId, true)) {
            String error = "unable to connect network " + networkId;
            NstackxLog.logWarn(TAG, error);
            notifyFailure("STA connect failed");
            sendDiscoverMessage(STA_FAIL);
        } else {
            NstackxLog.logDebug(TAG, "enableNetwork execute success");
            expectedStaSsid = config.SSID;
        }
    }

    private WifiConnectionInfo buildPeerInfoFromWifi() {
        if (connectivityManager == null || wifiManager == null) {
            return new WifiConnectionInfo();
        }

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        if (wifiInfo == null) {
            return new WifiConnectionInfo();
        }

        // The SSID is reported wrapped in quotes
        String ssid = SafeString.substring(wifiInfo.getSSID(), 1, wifiInfo.getSSID().length() - 1);
        String bssid = wifiInfo.getBSSID();
        int ipAddress = wifiInfo.getIpAddress();

        if (ipAddress == 0) {
            NstackxLog.logInfo(TAG, "null valid ip");
        }
        String ip = (ipAddress & 0xFF)
                + "." + ((ipAddress >> 8) & 0xff)
                + "." + ((ipAddress >> 16) & 0xff)
                + "." + ((ipAddress >> 24) & 0xff);

        localInfo.setSsid(ssid);
        localInfo.setTag(bssid);
        localInfo.setKey(ip);
        localInfo.setHidden(is5GHzSupported());
        // 5 GHz support travels in the hidden flag and P2P support in the secure flag;
        // isPeerCompatible on the other device reads them back that way.
        localInfo.setSecure(p2pSupported);

        return localInfo;
    }

    public boolean is5GHzSupported() {
        return wifiManager.is5GHzBandSupported();
    }

    private void createP2pGroup() {
        NstackxLog.logDebug(TAG, "start create Group");

        if (p2pManager == null) {
            NstackxLog.logWarn(TAG, "mWifiP2pManager is null");
            return;
        }

        try {
            // CreateGroupListener receives the immediate result. The formed group itself is
            // reported by the P2P connection broadcast, which queues CREATE_GROUP_SUCCESS.
            p2pManager.createGroup(p2pChannel, new CreateGroupListener(this));
        } catch (SecurityException e) {
            NstackxLog.logError(TAG, "SecurityException, when call createGroup(), create failed.");
            p2pGroupFormed = false;
            sendAdvertiserMessage(CREATE_GROUP_FAIL);
        }
    }

    private void discoverGoPeers(String goMac) {
        try {
            // Discovery results arrive as peer-change events; WifiP2pReceiver.refreshPeers then
            // requests the peer list for the discoverer.
            p2pManager.discoverPeers(p2pChannel, new WifiPeerActionListener(this, goMac));
        } catch (SecurityException e) {
            NstackxLog.logError(TAG, "SecurityException, when call discoverPeers().");
        }
    }

    private void requestConnectionInfo() {
        localInfo.setChannel(CHANNEL_TYPE_GO);
        // Two independent asynchronous queries fill localInfo: the connection info supplies the
        // owner IP in key, and the group info supplies name, passphrase and owner MAC and then
        // calls back.
        p2pManager.requestConnectionInfo(p2pChannel, info -> updateGoAddress(info));

        try {
            p2pManager.requestGroupInfo(p2pChannel, (
                    group -> onGroupInfoAvailable(group)));
        } catch (SecurityException e) {
            NstackxLog.logError(TAG, "SecurityException, when call requestGroupInfo()");
            // Without group details the channel cannot be advertised, so the group just created is
            // removed again.
            releaseP2pGroup();
        }
    }

    private void updateGoAddress(WifiP2pInfo info) {
        if (info == null) {
            NstackxLog.logError(TAG, "info is null");
            return;
        }

        InetAddress goAddress = info.groupOwnerAddress;
        if (goAddress == null) {
            NstackxLog.logError(TAG, "goAddress is null");
            return;
        }

        String goIp = goAddress.getHostAddress();
        if (goIp == null) {
            NstackxLog.logError(TAG, "go host address is null");
            return;
        }
        // Key carries the group owner's IP, which the discoverer uses to reach this device.
        localInfo.setKey(goIp);
    }

    private void onGroupInfoAvailable(WifiP2pGroup group) {
        if (group == null) {
            return;
        }
        localInfo.setSsid(group.getNetworkName());
        localInfo.setPassword(group.getPassphrase());
        localInfo.setHidden(is5GHzSupported());
        localInfo.setSecure(p2pSupported);
        // Extra carries the group owner's MAC; a discoverer compares it with peer addresses in
        // onPeersAvailable to pick the device to connect to.
        localInfo.setExtra(group.getOwner().deviceAddress);

        NstackxLog.logInfo(TAG, "[NEARBY_CONN]advertiser, GO MAC is " + PrivacyMasker
                .maskMacAddress(localInfo.getExtra()));

        callback.onWifiInfo(true, CREATE_GROUP_SUCCESS, localInfo);
    }

    private void notifyHotspotInfo() {
        // The hotspot credentials come from the helper's current WifiConfiguration; with none
        // available, nothing is reported and the machine stays in HotSpotStartedState.
        WifiConfiguration config = localOnlyHotspot == null
                ? null : localOnlyHotspot.getWifiConfiguration();

        if (config == null) {
            NstackxLog.logError(TAG, "wifi configuration is null");
            return;
        }
        hotspotActive = true;
        localInfo.setSsid(config.SSID);
        localInfo.setPassword(config.preSharedKey);
        localInfo.setChannel(CHANNEL_TYPE_HOTSPOT);
        localInfo.setHidden(is5GHzSupported());
        localInfo.setSecure(p2pSupported);
        // Key gets the first IPv4 address of a wlan interface, or null when none is found.
        localInfo.setKey(getWlanIp());
        callback.onWifiInfo(true, CREATE_HOTSPOT_SUCCESS, localInfo);
    }

    /**
     * Both choose methods queue a message instead of acting directly; IdleState handles them, so a
     * request made in another advertiser state is dropped.
     */
    private void chooseHotspot() {
        NstackxLog.logDebug(TAG, "choose hotspot");
        sendAdvertiserMessage(CHOOSE_HOTSPOT);
    }

    private void chooseP2pGo() {
        NstackxLog.logDebug(TAG, "choose p2p GO");
        sendAdvertiserMessage(CREATE_GROUP);
    }

    private void sendHotspotRelease() {
        sendAdvertiserMessage(RELEASE_HOTSPOT);
    }

    private void notifyCallbackFailure() {
        // Only marks the current report as Failed; no ChannelCallback method is called.
        notifyResult(false);
    }

    private void releaseP2pGroup() {
        NstackxLog.logInfo(TAG, "start release channel WifiP2p");
        // Removal is attempted only for a formed group and only once at a time. releasingGroup
        // stays set until resetVariables or setReleasingGroup clears it.
        if (p2pManager == null || !p2pGroupFormed) {
            NstackxLog.logWarn(TAG, "Group is not created, can not release");
            return;
        }
        if (releasingGroup) {
            return;
        }
        releasingGroup = true;
        p2pManager.removeGroup(p2pChannel, new RemoveGroupListener(this));
    }

    private void setPeerListener(String goMac) {
        // The listener captures goMac, so each attempt matches against the owner address it was
        // built with.
        peerListListener = peers -> onPeersAvailable(goMac, peers);
    }

    private void onPeersAvailable(String goMac, WifiP2pDeviceList peers) {
        NstackxLog.logDebug(TAG, "onPeersAvailable");
        // The stored list is replaced on every update; the first device whose address equals goMac
        // starts a connect, and only while not yet connected and not already connecting.
        peerDevices.clear();
        peerDevices.addAll(peers.getDeviceList());
        for (WifiP2pDevice device : peerDevices) {
            if (!staConnected && device.deviceAddress.equals(goMac) && !gcConnecting) {
                NstackxLog.logDebug(TAG, "p2p device matched");
                connectToGc(goMac);
                break;
            }
        }
    }

    private void connectToGc(String goMac) {
        // gcConnecting is set before the asynchronous connect so repeated peer lists cannot start
        // a second one; push-button WPS needs no PIN.
        gcConnecting = true;
        WifiP2pConfig wifiP2pConfig = new WifiP2pConfig();
        wifiP2pConfig.deviceAddress = goMac;
        wifiP2pConfig.wps.setup = WpsInfo.PBC;
        NstackxLog.logDebug(TAG, "start gc Connect");

        try {
            p2pManager.connect(p2pChannel, wifiP2pConfig, new GroupConnectActionListener(this));
        } catch (SecurityException e) {
            NstackxLog.logError(TAG, "SecurityException, when call connect().");
        }
    }

    private void createChannelInternal(String serviceId, ConnectPolicy connectPolicy,
                                       WifiConnectionInfo wifiConnectionInfo) {
        // An unsupported policy fails at once with CREATE_CHANNEL_FAIL.
        if (!isPolicySupported(connectPolicy)) {
            callback.onWifiInfo(false, CREATE_CHANNEL_FAIL, null);
            return;
        }
        // The GO path needs the strategy to allow it, no existing group, and a compatible peer.
        // With Wi-Fi on the group is created at once; otherwise Wi-Fi is turned on and
        // EnableWifiTask creates the group on a pooled thread.
        if (ConnectionStrategy.getInstance().shouldRetry()
                && !p2pGroupFormed
                && isPeerCompatible(wifiConnectionInfo)) {
            if (isWifiEnabled()) {
                channelType = CHANNEL_TYPE_GO;
                chooseP2pGo();
                return;
            }
            NstackxLog.logInfo(TAG, "[NEARBY_CONN]Try to enable wifi and create GO");
            if (setWifiEnabled(true)) {
                channelType = CHANNEL_TYPE_GO;
                createGroupAfterWifiEnable();
                return;
            }
            // If Wi-Fi cannot be turned on, the code falls through to the hotspot check below
            // instead of failing.
            NstackxLog.logError(TAG, "Cannot enable wifi, may try hotspot");
        }

        boolean preferBr = ConnectionStrategy.getInstance().prefersBr();
        // The hotspot path needs no group, no running hotspot and API 26 or later. It is then
        // taken when Wi-Fi is off, when the strategy prefers BR, or when Wi-Fi is not connected. A
        // connected station with no BR preference ends in AP_FAIL_P2P_FAIL.
        if (!p2pGroupFormed && !hotspotActive && isOreoOrAbove()) {
            if (!isWifiEnabled() || preferBr || !isWifiConnected()) {
                channelType = CHANNEL_TYPE_HOTSPOT;
                chooseHotspot();
                return;
            }
            NstackxLog.logWarn(TAG, "Wifi connected, hotspot not available");
        }
        NstackxLog.logWarn(TAG, "p2p and hotspot are both not available, please use Bluetooth");
        callback.onWifiInfo(false, AP_FAIL_P2P_FAIL, null);
    }

    private boolean isPolicySupported(ConnectPolicy connectPolicy) {
        // P2P and STAR are accepted. MESH and any other value are refused with different log
        // texts. A null policy throws NullPointerException at the first equals call.
        if (connectPolicy.equals(ConnectPolicy.P2P)
                || connectPolicy.equals(ConnectPolicy.STAR)) {
            return true;
        } else {
            String errMsg;
            if (connectPolicy.equals(ConnectPolicy.MESH)) {
                errMsg = "unsupported policy";
            } else {
                errMsg = "unknown policy";
            }
            NstackxLog.logWarn(TAG, errMsg);
            return false;
        }
    }

    private void createGroupAfterWifiEnable() {
        // Enabling Wi-Fi is asynchronous, so the group is created off the main thread by
        // EnableWifiTask, which can wait on lock and call chooseP2pGo through the accessors.
        EnableWifiTask createGroupTask = new EnableWifiTask(this);
        CachedThreadPool.getInstance().submitTask(createGroupTask);
    }

    private boolean shouldUseStaForGo() {
        ChannelConnection connection = WifiConnectionManager.current().getChannelListener();
        // A station join to the group owner is allowed only when a current channel connection
        // exists and is not of the GC type; with no connection the attempt is refused.
        if (connection != null && connection.getConnection().getType() != CHANNEL_TYPE_GC) {
            NstackxLog.logWarn(TAG, "[NEARBY_CONN]MAC default, use STA to connect GO");
            return true;
        } else {
            NstackxLog.logWarn(TAG, "MAC default, ioChannel is based on wifi");
            return false;
        }
    }

    private boolean isPeerCompatible(WifiConnectionInfo wifiConnectionInfo) {
        if (wifiConnectionInfo == null) {
            return false;
        }

        // Both sides must support P2P. If this device supports 5 GHz, the peer must as well.
        // Example: local 5 GHz true and peer hidden false returns false. If the local device lacks
        // 5 GHz, the peer's band support is ignored.
        boolean isP2pSupported = wifiConnectionInfo.isSecure() && p2pSupported;
        boolean isLocalIs5GHzSupported = is5GHzSupported();
        boolean isPeer5GSupported = wifiConnectionInfo.isHidden();
        if (!isP2pSupported || (isLocalIs5GHzSupported && !isPeer5GSupported)) {
            NstackxLog.logInfo(TAG, "Has't enough basic ability, " + "isPeer5GSupported:"
                    + isPeer5GSupported + " peer.isP2pSupported():" + wifiConnectionInfo.isSecure()
                    + " local.isP2pSupported:" + p2pSupported);
            return false;
        }

        NstackxLog.logDebug(TAG, "Create p2p GO available");
        return true;
    }

    private void scheduleTimeout() {
        // The delay is the heartbeat timeout from NearbyConfig; the task returned by the scheduler
        // replaces the field so cancelTimeout cancels that instance.
        timeoutTask = new WifiChannelTimeoutTask(this);
        TimeoutScheduler.getInstance();
        timeoutTask = TimeoutScheduler
                .scheduleDelayed(timeoutTask, NearbyConfig.getHeartbeatTimeoutMillis());
    }

    private void notifyResult(boolean success) {
        if (statusReporter == null) {
            return;
        }

        // The result goes into the report's ssid field as "Success" or "Failed"; nothing is done
        // while no report exists.
        statusReporter.setSsid(success ? "Success" : "Failed");
    }

    private String getWlanIp() {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();

            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                // The first interface whose name contains "wlan" decides the result; if it has no
                // IPv4 address, null is returned without checking later interfaces.
                if (intf.getName().length() < 4 || !intf.getName().contains("wlan")) {
                    continue;
                }
                return getIpv4Address(intf);
            }
        } catch (SocketException e) {
            NstackxLog.logError(TAG, "Exception happened in getHotspotIp");
        }
        NstackxLog.logInfo(TAG, "null valid wlan ip");
        return null;
    }

    private String getInterfaceIp(String name) {
        // Returns the IPv4 address of the interface with exactly this name, or null when the name
        // is null, no such interface exists, or listing fails.
        if (name == null) {
            return null;
        }

        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();

            while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                if (!intf.getName().equals(name)) {
                    continue;
                }
                return getIpv4Address(intf);
            }
        } catch (SocketException e) {
            NstackxLog.logError(TAG, "Exception happened in getGcIp");
        }
        return null;
    }

    private String getWifiIpAddress() {
        if (wifiManager == null) {
            return null;
        }
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        if (wifiInfo == null) {
            return null;
        }
        int ipAddress = wifiInfo.getIpAddress();

        // Same byte order as buildPeerInfoFromWifi: the lowest byte becomes the first dotted part.
        return (ipAddress & 0xFF)
                + "." + ((ipAddress >> 8) & 0xff) + "." + ((ipAddress >> 16) & 0xff)
                + "." + (ipAddress >> 24 & 0xff);
    }

    private String getIpv4Address(NetworkInterface intf) {
        Enumeration<InetAddress> enumIpAddress = intf.getInetAddresses();

        while (enumIpAddress.hasMoreElements()) {
            InetAddress inetAddress = enumIpAddress.nextElement();
            // IPv6 addresses are skipped; the first IPv4 address found is returned, or null if
            // there is none.
            if (inetAddress instanceof Inet4Address) {
                return inetAddress.getHostAddress();
            }
        }
        return null;
    }

    private boolean isWifiConnected() {
        NetworkInfo networkInfo = NetworkUtil
                .getActiveNetworkInfo3(connectivityManager);
        if (networkInfo == null) {
            return false;
        }
        // Only an active Wi-Fi network that is connected counts; a missing active network is
        // treated as not connected.
        return networkInfo.getType() == ConnectivityManager.TYPE_WIFI && networkInfo.isConnected();
    }

    /**
     * A missing WifiManager reads as disabled and makes enabling fail, so callers take their
     * failure or fallback branches.
     */
    private boolean isWifiEnabled() {
        if (wifiManager != null) {
            return wifiManager.isWifiEnabled();
        } else {
            NstackxLog.logError(TAG, "mWifiManager is null.");
        }
        return false;
    }

    private boolean setWifiEnabled(boolean enabled) {
        if (wifiManager != null) {
            return wifiManager.setWifiEnabled(enabled);
        } else {
            NstackxLog.logError(TAG, "mWifiManager is null.");
        }
        return false;
    }

    private boolean isOreoOrAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    private boolean isValidChannelType(int type) {
        // A discoverer can only join an advertiser's GO group or hotspot; station and client types
        // are never valid as a target.
        if (type != CHANNEL_TYPE_GO && type != CHANNEL_TYPE_HOTSPOT) {
            NstackxLog.logError(TAG, "advertiser channel type error:" + type);
            return false;
        }
        return true;
    }

    private void notifyRole(int role) {
        if (statusReporter != null) {
            statusReporter.setChannel(role);
        }
    }

    /**
     * The reason text goes into the report's key field; onWifiConnectSuccess also writes a success
     * text here.
     */
    private void notifyFailure(String reason) {
        if (statusReporter != null) {
            statusReporter.setKey(reason);
        }
    }

    private void onWifiConnectSuccess(int channelType) {
        // Marks the report a success, records a success text, and records the path taken.
        notifyResult(true);
        notifyFailure("Wifi connect success");
        reportConnectionType(channelType);
    }

    private void reportConnectionType(int channelType) {
        if (statusReporter == null) {
            return;
        }

        String type;
        // Combines the local join type with the peer type recorded by notifyRole. Example: a
        // station join to a peer that advertised GO gives "STA->GO", and a P2P client join gives
        // "GC->GO". Other types leave the report unchanged.
        switch (channelType) {
            case CHANNEL_TYPE_STA:
                if (statusReporter.getChannel() == CHANNEL_TYPE_GO) {
                    type = "STA->GO";
                } else {
                    type = "STA->HOTSPOT";
                }
                break;
            case CHANNEL_TYPE_GC:
                type = "GC->GO";
                break;
            default:
                return;
        }

        statusReporter.setPassword(type);
    }

    private void cancelTimeout() {
        // resetting stays true after the cancel until the next CONNECT_CHANNEL message clears it.
        resetting = true;
        if (timeoutTask != null) {
            timeoutTask.cancel();
        }
    }

    private void resetVariables() {
        NstackxLog.logDebug(TAG, "reset variable");
        // Clears per-attempt state. hotspotActive, reconnectCount, wifiReconnecting, peerConfig,
        // callback and peerDevices are not touched, and the hotspot helper also drops its
        // reservation.
        cancelTimeout();
        role = INT_0;
        channelType = INT_0;
        networkId = -INT_1;
        p2pGroupFormed = false;
        releasing = false;
        staConnecting = false;
        staConnected = false;
        gcConnecting = false;
        releasingGroup = false;
        serviceId = null;
        peerListListener = null;
        localInfo = new WifiConnectionInfo();
        expectedStaSsid = null;
        statusReporter = new ChannelInfo();
        if (localOnlyHotspot != null) {
            localOnlyHotspot.clearReservation();
        }
    }

    /**
     * After unregisterWifiReceiver drops the machines, messages are only logged, so late
     * broadcasts cannot reach a released channel.
     */
    private void sendAdvertiserMessage(int messageWhat) {
        if (advertiserMachine != null) {
            advertiserMachine.sendMessage5(messageWhat);
        } else {
            NstackxLog.logWarn(TAG, "Advertiser state machine is null, send message failed, "
                    + messageWhat);
        }
    }

    private void sendDiscoverMessage(int messageWhat) {
        if (discoverMachine != null) {
            discoverMachine.sendMessage5(messageWhat);
        } else {
            NstackxLog.logWarn(TAG, "Discover state machine is null, send message failed, "
                    + messageWhat);
        }
    }

    /**
     * The connection info rides in Message.obj; DisconnectedState checks its type before use.
     */
    private void sendDiscoverMessageWithInfo(int messageWhat, WifiConnectionInfo wifiConnectionInfo) {
        if (discoverMachine != null) {
            discoverMachine.sendMessage4(messageWhat, wifiConnectionInfo);
        } else {
            NstackxLog.logWarn(TAG, "Discover state machine is null, send message failed, "
                    + messageWhat);
        }
    }

    /**
     * Returns the id of the first saved configuration whose SSID exactly equals the quoted SSID.
     * Any failure, an empty list, or a negative stored id gives -1, and enableNetwork(-1) then
     * fails the attempt.
     */
    private int findConfiguredNetworkId(String ssid) {
        List<WifiConfiguration> configuredNetworks = null;

        try {
            configuredNetworks = wifiManager.getConfiguredNetworks();
        } catch (SecurityException e) {
            NstackxLog.logError(TAG, "SecurityException, when call getConfiguredNetworks().");
        }

        if (configuredNetworks == null) {
            NstackxLog.logError(TAG, "Get configured network list fail.");
            return -1;
        }

        if (configuredNetworks.isEmpty()) {
            NstackxLog.logError(TAG, "Configured network list is empty.");
            return -1;
        }

        int id = -1;
        for (WifiConfiguration wifiConfiguration : configuredNetworks) {
            if (wifiConfiguration.SSID == null) {
                continue;
            }

            if (wifiConfiguration.SSID.equals(ssid)) {
                NstackxLog.logInfo(TAG, "Find configured networkId " + wifiConfiguration.networkId);
                id = wifiConfiguration.networkId;
                if (id < 0) {
                    id = -1;
                }
                break;
            }
        }
        return id;
    }

    /**
     * Static accessors expose private state and methods to the listener and task classes of the
     * package.
     */
    public static Object getLock(WifiChannelManager manager) {
        return manager.lock;
    }

    public static ChannelCallback getCallback(WifiChannelManager manager) {
        return manager.callback;
    }

    public static ChannelInfo getStatusReporter(WifiChannelManager manager) {
        return manager.statusReporter;
    }

    public static boolean isResetting(WifiChannelManager manager) {
        return manager.resetting;
    }

    /**
     * Each setter stores the value and returns the same value.
     */
    public static boolean setP2pGroupFormed(WifiChannelManager manager, boolean p2pGroupFormed) {
        manager.p2pGroupFormed = p2pGroupFormed;
        return p2pGroupFormed;
    }

    public static boolean setGcConnecting(WifiChannelManager manager, boolean gcConnecting) {
        manager.gcConnecting = gcConnecting;
        return gcConnecting;
    }

    public static boolean setStaConnected(WifiChannelManager manager, boolean staConnected) {
        manager.staConnected = staConnected;
        return staConnected;
    }

    public static boolean setReleasingGroup(WifiChannelManager manager, boolean releasingGroup) {
        manager.releasingGroup = releasingGroup;
        return releasingGroup;
    }

    public static boolean invokeIsWifiEnabled(WifiChannelManager manager) {
        return manager.isWifiEnabled();
    }

    public static void invokeChooseP2pGo(WifiChannelManager manager) {
        manager.chooseP2pGo();
    }

    public static void invokeSendAdvertiserMessage(WifiChannelManager manager, int messageWhat) {
        manager.sendAdvertiserMessage(messageWhat);
    }

    public static void invokeSendDiscoverMessage(WifiChannelManager manager, int messageWhat) {
        manager.sendDiscoverMessage(messageWhat);
    }

    public static void invokeNotifyFailure(WifiChannelManager manager, String reason) {
        manager.notifyFailure(reason);
    }

    public static void invokeReportFailure(WifiChannelManager manager) {
        manager.notifyCallbackFailure();
    }

    public static void invokeCancelTimeout(WifiChannelManager manager) {
        manager.cancelTimeout();
    }

    public static void invokeSetPeerListener(WifiChannelManager manager, String goMac) {
        manager.setPeerListener(goMac);
    }

    /**
     * Tracks the discoverer's link: DisconnectedState starts connections and handles their
     * results, ConnectedState turns loss or release events into callbacks, and leaving
     * ConnectedState through enter() of DisconnectedState clears the attempt.
     */
    public class DiscoverStateMachine extends StateMachine {
        private DisconnectedState disconnectedState = new DisconnectedState();
        private ConnectedState connectedState = new ConnectedState();

        public DiscoverStateMachine(Looper looper) {
            super(TAG, looper);
            addState(disconnectedState);
            addState(connectedState);
            setInitialState(disconnectedState);
        }

        public class ConnectedState extends State {
            @Override
            public void enter() {
                NstackxLog.logDebug(TAG, "DiscoverStateMachine enter ConnectedState");
            }

            @Override
            public void exit() {
                NstackxLog.logDebug(TAG, "DiscoverStateMachine exit ConnectedState");
            }

            @Override
            public boolean processMessage(Message message) {
                // Any release or loss event reports through the callback and returns to
                // DisconnectedState, whose enter method removes the network and resets fields;
                // only a failed disconnect keeps the connected state.
                switch (message.what) {
                    case AP_STATE_DISABLED:
                        callback.onStatus(AP_STATE_DISABLED);
                        transitionTo(disconnectedState);
                        break;
                    case 26:
                        callback.onStatus(26);
                        transitionTo(disconnectedState);
                        break;
                    case STA_DISCONNECT_SUCCESS:
                    case GC_DISCONNECT:
                        callback.onResult(true, STA_DISCONNECT_SUCCESS);
                        transitionTo(disconnectedState);
                        break;
                    case WIFI_DISABLED:
                        callback.onStatus(WIFI_DISABLED);
                        transitionTo(disconnectedState);
                        break;
                    case STA_DISCONNECT:
                        callback.onStatus(STA_DISCONNECT);
                        transitionTo(disconnectedState);
                        break;
                    case STA_DISCONNECT_FAIL:
                        callback.onResult(false, STA_DISCONNECT_FAIL);
                        break;
                    default:
                        break;
                }
                return false;
            }
        }

        public class DisconnectedState extends State {
            @Override
            public void enter() {
                NstackxLog.logDebug(TAG, "DiscoverStateMachine enter DisconnectedState"
                        + ", mCurrentRole = " + role);
                // On return from a discoverer link, the added network is removed, the saved
                // configurations are written, and per-attempt fields are reset; with no role set,
                // entering does nothing.
                if (role == ROLE_DISCOVER) {
                    NstackxLog.logDebug(TAG, "ROLE_DISCOVER resetVariable");
                    wifiManager.removeNetwork(networkId);
                    wifiManager.saveConfiguration();
                    resetVariables();
                }
            }

            @Override
            public void exit() {
                NstackxLog.logDebug(TAG, "DiscoverStateMachine exit DisconnectedState");
            }

            private void notifyConnectedWithInterface(WifiP2pGroup group) {
                // Reports the address of this device's own P2P group interface, or null if the
                // group is missing.
                String interfaceIp = group == null ? null : getInterfaceIp(group
                        .getInterface());
                callback.onConnectResult(true, STA_CONNECT_SUCCESS, interfaceIp, statusReporter);
            }

            @Override
            public boolean processMessage(Message message) {
                switch (message.what) {
                    case STA_CONNECT_SUCCESS:
                        // Station join confirmed: the IP comes from WifiInfo, the timeout is
                        // cancelled, and the retry counters are cleared so the next attempt starts
                        // from zero.
                        channelType = CHANNEL_TYPE_STA;
                        onWifiConnectSuccess(channelType);
                        callback.onConnectResult(true, STA_CONNECT_SUCCESS, getWifiIpAddress(),
                                statusReporter);
                        cancelTimeout();
                        transitionTo(connectedState);
                        reconnectCount = 0;
                        wifiReconnecting = false;
                        break;
                    case STA_FAIL:
                        // A failure does not change state, so the cleanup that
                        // DisconnectedState.enter would do is done here: remove the network, save
                        // the configuration and reset fields.
                        notifyCallbackFailure();
                        callback.onConnectResult(false, STA_FAIL, null, statusReporter);
                        cancelTimeout();
                        reconnectCount = 0;
                        wifiReconnecting = false;
                        wifiManager.removeNetwork(networkId);
                        wifiManager.saveConfiguration();
                        resetVariables();
                        break;
                    case CONNECT_CHANNEL:
                        // Clearing resetting marks a new attempt; a message without a
                        // WifiConnectionInfo object is ignored.
                        resetting = false;
                        Object info = message.obj;
                        if (info instanceof WifiConnectionInfo) {
                            peerConfig = (WifiConnectionInfo) info;
                            startPeerConnection(peerConfig);
                        }
                        break;
                    case GC_CONNECT_SUCCESS:
                        channelType = CHANNEL_TYPE_GC;
                        onWifiConnectSuccess(channelType);
                        try {
                            // The callback comes later from the group info reply, after the
                            // transition to ConnectedState has already happened.
                            p2pManager.requestGroupInfo(p2pChannel, (group -> notifyConnectedWithInterface(group)));
                        } catch (SecurityException e) {
                            NstackxLog.logError(TAG,
                                    "SecurityException, when call requestGroupInfo()");
                        }
                        cancelTimeout();
                        transitionTo(connectedState);
                        break;
                    case WIFI_DISABLED:
                        callback.onStatus(WIFI_DISABLED);
                        break;
                    default:
                        break;
                }
                return true;
            }
        }
    }

    /**
     * Tracks the advertiser's channel. IdleState creates a GO group or hotspot and moves to
     * GoCreatedState or HotSpotStartedState when it succeeds. Those states report losses or
     * release results and return to IdleState, whose enter method resets the fields.
     */
    public class AdvertiserStateMachine extends StateMachine {
        private IdleState idleState = new IdleState();
        private HotSpotStartedState hotSpotStartedState = new HotSpotStartedState();

        private GoCreatedState goCreatedState = new GoCreatedState();

        public AdvertiserStateMachine(Looper looper) {
            super(TAG, looper);

            addState(idleState);
            addState(hotSpotStartedState);
            addState(goCreatedState);
            setInitialState(idleState);
        }

        public class GoCreatedState extends State {
            @Override
            public void enter() {
                NstackxLog.logDebug(TAG, "AdvertiserStateMachine enter GoCreatedState");
            }

            @Override
            public void exit() {
                NstackxLog.logDebug(TAG, "AdvertiserStateMachine exit GoCreatedState");
            }

            @Override
            public boolean processMessage(Message message) {
                // Loss of Wi-Fi, P2P or the AP, and either release outcome, all end the GO
                // channel. REMOVE_GROUP only starts the removal and waits for its result.
                switch (message.what) {
                    case WIFI_DISABLED:
                        callback.onStatus(WIFI_DISABLED);
                        transitionTo(idleState);
                        break;
                    case P2P_DISABLED:
                        callback.onStatus(P2P_DISABLED);
                        transitionTo(idleState);
                        break;
                    case AP_STATE_DISABLED:
                        callback.onStatus(AP_STATE_DISABLED);
                        transitionTo(idleState);
                        break;
                    case REMOVE_GROUP:
                        releaseP2pGroup();
                        break;
                    case REMOVE_GROUP_SUCCESS:
                        callback.onResult(true, REMOVE_GROUP_SUCCESS);
                        transitionTo(idleState);
                        break;
                    case REMOVE_GROUP_FAIL:
                        callback.onResult(false, REMOVE_GROUP_FAIL);
                        transitionTo(idleState);
                        break;
                    default:
                        break;
                }
                return false;
            }
        }

        public class HotSpotStartedState extends State {
            @Override
            public void enter() {
                NstackxLog.logDebug(TAG, "AdvertiserStateMachine enter HotSpotStartedState");
            }

            @Override
            public void exit() {
                NstackxLog.logDebug(TAG, "AdvertiserStateMachine exit HotSpotStartedState");
            }

            @Override
            public boolean processMessage(Message message) {
                // Wi-Fi turning on, the hotspot stopping, a creation failure, or either release
                // outcome ends the hotspot channel; RELEASE_HOTSPOT only starts the shutdown.
                switch (message.what) {
                    case WIFI_ENABLED:
                        callback.onStatus(WIFI_ENABLED);
                        transitionTo(idleState);
                        break;
                    case HOTSPOT_STOPPED:
                        callback.onStatus(HOTSPOT_STOPPED);
                        transitionTo(idleState);
                        break;
                    case CREATE_HOTSPOT_FAIL:
                        callback.onWifiInfo(false, CREATE_HOTSPOT_FAIL, null);
                        transitionTo(idleState);
                        break;
                    case RELEASE_HOTSPOT:
                        turnOffHotspot();
                        break;
                    case HOTSPOT_RELEASE_SUCCESS:
                        NstackxLog.logDebug(TAG, "hotspot has released");
                        callback.onResult(true, HOTSPOT_RELEASE_SUCCESS);
                        transitionTo(idleState);
                        break;
                    case HOTSPOT_RELEASE_FAIL:
                        callback.onResult(false, HOTSPOT_RELEASE_FAIL);
                        transitionTo(idleState);
                        break;
                    default:
                        break;
                }
                return false;
            }
        }

        public class IdleState extends State {
            @Override
            public void enter() {
                NstackxLog.logDebug(TAG, "AdvertiserStateMachine enter IdleState, mCurrentRole = "
                        + role);
                // Entering idle as advertiser clears the per-attempt state, including role, which
                // then makes later broadcasts fall through their role checks.
                if (role == ROLE_ADVERTISER) {
                    NstackxLog.logDebug(TAG, "ROLE_ADVERTISER resetVariable");
                    resetVariables();
                }
            }

            @Override
            public void exit() {
                NstackxLog.logDebug(TAG, "AdvertiserStateMachine exit IdleState");
            }

            @Override
            public boolean processMessage(Message message) {
                // A group success first queries connection and group details, then moves to
                // GoCreatedState. A hotspot success publishes the hotspot details before moving.
                // Failures are reported, and the machine stays idle without resetting.
                switch (message.what) {
                    case CREATE_GROUP:
                        createP2pGroup();
                        break;
                    case CREATE_GROUP_SUCCESS: {
                        requestConnectionInfo();
                        transitionTo(goCreatedState);
                        break;
                    }
                    case CREATE_GROUP_FAIL:
                        callback.onWifiInfo(false, CREATE_GROUP_FAIL, null);
                        break;
                    case CHOOSE_HOTSPOT:
                        createHotspot();
                        break;
                    case CREATE_HOTSPOT_SUCCESS:
                        notifyHotspotInfo();
                        transitionTo(hotSpotStartedState);
                        break;
                    case CREATE_HOTSPOT_FAIL:
                        callback.onWifiInfo(false, CREATE_HOTSPOT_FAIL, null);
                        break;
                    default:
                        break;
                }
                return true;
            }
        }
    }

    /**
     * Receives the broadcast callbacks registered by registerWifiReceiver and forwards each one to
     * the matching handle method of the manager.
     */
    public class WifiP2pReceiver extends BtStateListener {
        public WifiP2pReceiver(WifiP2pManager manager, Channel channel) {
            p2pManager = manager;
            p2pChannel = channel;
        }

        @Override
        public String getName() {
            return TAG;
        }

        @Override
        public void onApStateChanged(int state) {
            handleApStateChanged(state);
        }

        @Override
        public void refreshPeers() {
            // Peers are requested only for a discoverer not yet connected. The current
            // peerListListener is used, so matching needs setPeerListener to have run for this
            // attempt.
            if (role == ROLE_DISCOVER && p2pManager != null && !staConnected) {
                try {
                    p2pManager.requestPeers(p2pChannel, peerListListener);
                } catch (SecurityException e) {
                    NstackxLog.logError(TAG, "SecurityException, when call requestPeers().");
                }
            }
        }

        @Override
        public void onWifiStateChanged(int state) {
            handleWifiEnabledChange(state);
        }

        @Override
        public void onP2pConnectionChanged(WifiP2pInfo info, NetworkInfo networkInfo) {
            handleP2pConnectionChanged(info, networkInfo);
        }

        @Override
        public void onP2pStateChanged(int state) {
            handleP2pStateChange(state);
        }

        @Override
        public void onNetworkStateChanged(boolean isConnected) {
            handleNetworkStateChange(isConnected);
        }
    }
}
