/*
 * Runs Bluetooth discovery for one endpoint configuration over a classic (BR) scanner and a BLE
 * scanner. Which scanners run depends on DiscoverStrategy flags read at construction.
 * startDiscover leads to startBrAndBleDiscover, which registers a Bluetooth state listener and
 * switches Bluetooth on if it is off, starting no scan on that call; otherwise it starts each
 * enabled scanner. stopDiscover unregisters the listener and stops both scanners. A
 * brBleDiscovering flag guarded by discoverLock makes repeated starts and stops harmless, while
 * brLock serializes the stop, suspend and restore of the BR scanner.
 */
package com.huawei.hms.nearby;

import android.bluetooth.BluetoothAdapter;

public class ConnectionSpec {

    /**
     * Set only after Bluetooth is confirmed on. While it is true a further start returns 0 at
     * once, and while it is false a stop does nothing.
     */
    private boolean brBleDiscovering;
    private String discoverId;
    private EndpointInfo config;
    private EndpointManager listener;
    private BrDiscover brDiscover;
    private BtStateListener callback;
    private BleDiscover bleDiscover;
    private boolean bleEnabled;
    private boolean brEnabled;
    /**
     * Volatile so the value written by startDiscover and stopDiscover is visible across threads.
     */
    private volatile boolean discovering;

    private final Object discoverLock = new Object();
    /**
     * Held while stopBrDiscover, suspendBrDiscover and restoreBrDiscover read or replace
     * brDiscover.
     */
    private Object brLock = new Object();

    public ConnectionSpec(EndpointInfo config, EndpointManager listener) {
        this.callback = new BtStateListener2(this);
        this.config = config;
        this.discoverId = config.getId();

        DiscoverStrategy strategy = DiscoverStrategy.getInstance();
        // The strategy flags are sampled once here and decide which scanners every later start and
        // stop touches.
        this.brEnabled = strategy.isClusterAvailable();
        this.bleEnabled = strategy.isStarAvailable();
        this.listener = listener;
    }

    public static int startDiscoverFor(ConnectionSpec config) {
        return config.startBrAndBleDiscover();
    }

    /**
     * Each start builds a new BleDiscover and maps its boolean result to the 0/-1 code used
     * throughout this class.
     */
    private int startBleDiscover() {
        bleDiscover = new BleDiscover(listener);
        boolean result = bleDiscover.startDiscover(config);
        NstackxLog.logDebug("NearbyDiscover", "startBleDiscover: result=" + result);
        return result ? 0 : -1;
    }

    /**
     * Returns 0 in three cases: discovery is already running, Bluetooth was off and openBluetooth
     * succeeded (no scan starts yet), or at least one enabled scanner started. Example: BR returns
     * -1 and BLE returns 0, so the result is 0. With neither flag set, both results stay -1 and
     * the method returns -1.
     */
    private int startBrAndBleDiscover() {
        DiscoverStrategy strategy = DiscoverStrategy.getInstance();
        if (!strategy.isBluetoothSupported()) {
            NstackxLog.logDebug("NearbyDiscover", "startBrAndBLEDiscover: Not support BT.");
            return -1;
        }
        int brResult = -1;
        int bleResult = -1;
        synchronized (discoverLock) {
            if (brBleDiscovering) {
                NstackxLog.logDebug("NearbyDiscover", "startBrAndBLEDiscover: Bluetooth is already discovering.");
                return 0;
            }
            // Registered before the enabled check, so the state listener is also in place on the
            // path that only opens Bluetooth.
            BroadcastManager.getInstance().registerListener(callback, 4);
            if (!LocalDevice.getInstance().isBluetoothEnabled()) {
                NstackxLog.logDebug("NearbyDiscover", "startBluetoothAdvertising: BT disabled.");
                boolean res = LocalDevice.getInstance().openBluetooth();
                // brBleDiscovering stays false here, so a later call can still start the scanners.
                return res ? 0 : -1;
            }
            // Set before the scanners start and left true even if both fail; until a stop, further
            // starts return 0.
            brBleDiscovering = true;
            if (brEnabled) {
                brResult = startBrDiscover();
            }
            if (bleEnabled) {
                bleResult = startBleDiscover();
            }
        }
        if (brResult != 0 && bleResult != 0) {
            return -1;
        }
        return 0;
    }

    private int startBrDiscover() {
        brDiscover = new BrDiscover(listener);
        boolean result = brDiscover.startDiscover(config);
        NstackxLog.logDebug("NearbyDiscover", "startBrDiscover: result=" + result);
        return result ? 0 : -1;
    }

    private void stopBleDiscover() {
        if (bleDiscover == null) {
            NstackxLog.logDebug("NearbyDiscover", "stopBleDiscover: mBleDiscover = null.");
        } else {
            boolean result = bleDiscover.stopDiscover();
            bleDiscover = null;
            NstackxLog.logDebug("NearbyDiscover", "stopBleDiscover: result=" + result);
        }
    }

    private void stopBrAndBleDiscover() {
        synchronized (discoverLock) {
            if (!brBleDiscovering) {
                NstackxLog.logDebug("NearbyDiscover", "stopBrAndBLEDiscover: Bluetooth is not discovering.");
                return;
            }
            if (brEnabled) {
                stopBrDiscover();
            }
            if (bleEnabled) {
                stopBleDiscover();
            }
            brBleDiscovering = false;
        }
    }

    /**
     * Clearing brDiscover makes a later restoreBrDiscover do nothing until discovery is started
     * again.
     */
    private void stopBrDiscover() {
        synchronized (brLock) {
            if (brDiscover == null) {
                NstackxLog.logDebug("NearbyDiscover", "stopDiscover: mBrDiscover = null.");
                return;
            }
            boolean result = brDiscover.stopDiscover(discoverId);
            brDiscover = null;
            NstackxLog.logDebug("NearbyDiscover", "stopDiscover: result=" + result);
        }
    }

    public int startDiscover() {
        NstackxLog.logDebug("NearbyDiscover", "startDiscover begin.");
        discovering = true;

        // Cancel any classic Bluetooth discovery in progress before starting our own
        if (brEnabled && DiscoverStrategy.getInstance().isStarStrategy()) {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null) {
                bluetoothAdapter.cancelDiscovery();
            } else {
                NstackxLog.logError("NearbyDiscover", "bluetoothAdapter is null.");
            }
        }

        int result = -1;
        // If neither scanner is enabled, result keeps its initial -1.
        if (bleEnabled || brEnabled) {
            result = startBrAndBleDiscover();
        }
        return result == 0 ? 0 : -1;
    }

    public void stopDiscover() {
        // Unregisters first, and does so even when no scanner is enabled.
        BroadcastManager.getInstance().unregisterListener(callback);
        discovering = false;
        if (bleEnabled || brEnabled) {
            stopBrAndBleDiscover();
        }
    }

    /**
     * Unlike stopBrDiscover, this keeps the BrDiscover instance, so restoreBrDiscover can restart
     * it with the same config.
     */
    public void suspendBrDiscover() {
        synchronized (brLock) {
            if (!brEnabled) {
                NstackxLog.logDebug("NearbyDiscover", "suspendBrDiscover: mIsBrEnable = false.");
                return;
            }
            if (brDiscover == null) {
                NstackxLog.logDebug("NearbyDiscover", "suspendBrDiscover: mBrDiscover = null.");
                return;
            }
            boolean result = brDiscover.stopDiscover(discoverId);
            NstackxLog.logDebug("NearbyDiscover", "suspendBrDiscover, result=" + result);
        }
    }

    /**
     * Stops only the scanners; unlike stopDiscover it leaves the state listener registered and the
     * discovering flag unchanged.
     */
    public static void stopDiscoverFor(ConnectionSpec config) {
        config.stopBrAndBleDiscover();
    }

    public void restoreBrDiscover() {
        synchronized (brLock) {
            if (!brEnabled) {
                NstackxLog.logDebug("NearbyDiscover", "restoreBrDiscover: mIsBrEnable = false.");
                return;
            }
            if (brDiscover == null) {
                NstackxLog.logDebug("NearbyDiscover", "restoreBrDiscover: mBrDiscover = null.");
                return;
            }
            boolean result = brDiscover.startDiscover(config);
            NstackxLog.logDebug("NearbyDiscover", "restoreBrDiscover, result=" + result);
        }
    }
}
