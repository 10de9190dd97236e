package com.huawei.hms.nearby;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The one system receiver of the engine. It listens for screen, Bluetooth and Wi-Fi broadcasts and
 * passes each to the BtStateListeners registered under its bit: 1 screen, 4 Bluetooth state, 32
 * AP state, 64 P2P peers, 128 Wi-Fi state, 256 P2P connection, 512 P2P state, 1024 network state,
 * 2048 device found, 4096 scan mode, 8192 discovery started/finished, 16384 Bluetooth on. A
 * listener registered again adds the new bits to the ones it has.
 */
public class BroadcastManager {
    private static final String TAG = "BroadcastManager";

    // Hidden WifiManager action and extra for the soft AP state
    private static final String WIFI_AP_STATE_CHANGED_ACTION = "android.net.wifi.WIFI_AP_STATE_CHANGED";

    private static final String EXTRA_WIFI_AP_STATE = "wifi_state";

    private static volatile BroadcastManager instance;

    private final Map<BtStateListener, Integer> listeners = new ConcurrentHashMap<>();

    private final Object lock = new Object();

    private Context context;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            dispatch(intent);
        }
    };

    private BroadcastManager() {
    }

    public static BroadcastManager getInstance() {
        if (instance == null) {
            synchronized (BroadcastManager.class) {
                if (instance == null) {
                    instance = new BroadcastManager();
                }
            }
        }
        return instance;
    }

    /**
     * The system receiver is registered with the first listener and removed with the last one.
     */
    public void registerListener(BtStateListener listener, int mask) {
        if (listener == null) {
            return;
        }
        synchronized (lock) {
            Integer old = listeners.get(listener);
            listeners.put(listener, old == null ? mask : old | mask);
            NstackxLog.logDebug(TAG, "register " + listener.getName() + ", mask " + listeners.get(listener));
            if (context == null) {
                Context appContext = ApplicationContext.getContext();
                if (appContext == null) {
                    NstackxLog.logError(TAG, "context is null, cannot register receiver");
                    return;
                }
                context = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
                context.registerReceiver(receiver, buildFilter());
            }
        }
    }

    public void unregisterListener(BtStateListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (lock) {
            if (listeners.remove(listener) == null) {
                return;
            }
            NstackxLog.logDebug(TAG, "unregister " + listener.getName());
            if (listeners.isEmpty() && context != null) {
                try {
                    context.unregisterReceiver(receiver);
                } catch (IllegalArgumentException e) {
                    NstackxLog.logError(TAG, "receiver not registered");
                }
                context = null;
            }
        }
    }

    private static IntentFilter buildFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(WIFI_AP_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        filter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
        filter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
        return filter;
    }

    private void dispatch(Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (action == null) {
            return;
        }
        for (Map.Entry<BtStateListener, Integer> entry : listeners.entrySet()) {
            BtStateListener listener = entry.getKey();
            int mask = entry.getValue();
            switch (action) {
                case Intent.ACTION_SCREEN_ON:
                case Intent.ACTION_SCREEN_OFF:
                    if ((mask & 1) != 0) {
                        listener.onScreenStateChanged(Intent.ACTION_SCREEN_ON.equals(action));
                    }
                    break;
                case BluetoothAdapter.ACTION_STATE_CHANGED: {
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    if ((mask & 4) != 0) {
                        listener.onBluetoothStateChanged(state);
                    }
                    if ((mask & 16384) != 0 && state == BluetoothAdapter.STATE_ON) {
                        listener.onEnabled();
                    }
                    break;
                }
                case BluetoothAdapter.ACTION_SCAN_MODE_CHANGED:
                    if ((mask & 4096) != 0) {
                        listener.onScanModeChanged(
                                intent.getIntExtra(BluetoothAdapter.EXTRA_SCAN_MODE, BluetoothAdapter.ERROR));
                    }
                    break;
                case BluetoothAdapter.ACTION_DISCOVERY_STARTED:
                case BluetoothAdapter.ACTION_DISCOVERY_FINISHED:
                    if ((mask & 8192) != 0) {
                        listener.onDiscoveryStateChanged(BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action));
                    }
                    break;
                case BluetoothDevice.ACTION_FOUND:
                    if ((mask & 2048) != 0) {
                        listener.onDeviceFound((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
                    }
                    break;
                case WIFI_AP_STATE_CHANGED_ACTION:
                    if ((mask & 32) != 0) {
                        listener.onApStateChanged(intent.getIntExtra(EXTRA_WIFI_AP_STATE, 0));
                    }
                    break;
                case WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION:
                    if ((mask & 64) != 0) {
                        listener.refreshPeers();
                    }
                    break;
                case WifiManager.WIFI_STATE_CHANGED_ACTION:
                    if ((mask & 128) != 0) {
                        listener.onWifiStateChanged(
                                intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN));
                    }
                    break;
                case WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION:
                    if ((mask & 256) != 0) {
                        listener.onP2pConnectionChanged(
                                (WifiP2pInfo) intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO),
                                (NetworkInfo) intent.getParcelableExtra(WifiP2pManager.EXTRA_NETWORK_INFO));
                    }
                    break;
                case WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION:
                    if ((mask & 512) != 0) {
                        listener.onP2pStateChanged(intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE,
                                WifiP2pManager.WIFI_P2P_STATE_DISABLED));
                    }
                    break;
                case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                    if ((mask & 1024) != 0) {
                        NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                        listener.onNetworkStateChanged(networkInfo != null && networkInfo.isConnected());
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
