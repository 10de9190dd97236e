/*
 * Runs Bluetooth advertising for one connection message over BR (a server listener plus a
 * BrAdvertiser) and BLE (a BleAdvertiser). Each medium is used only if DiscoverStrategy allowed it
 * when this object was built. start marks the object started and, when at least one medium is
 * allowed, registers a Bluetooth state listener and either asks to turn Bluetooth on or starts
 * both media, succeeding if either one starts. stop unregisters the listener and tears both media
 * down. The btAdvertising flag, guarded by lock, keeps start and stop from running twice, and
 * DiscoverStrategy's enabled flag is shared state marking BR as taken.
 */
package com.huawei.hms.nearby;

/**
 * Bluetooth BR and BLE advertiser.
 */
public class NearbyAdvertiser {
    private ConnectionMessage options;

    private String serviceId;

    private BrAdvertiser brAdvertiser;

    private BleAdvertiser bleAdvertiser;

    private BrConnectionServerListener brConnection;

    private EndpointManager listener;

    private int flags;

    private boolean btAdvertising;

    /**
     * Guards btAdvertising and the start and stop sequences that read and change it.
     */
    private final Object lock = new Object();

    private ConnectionListener connectionServer;

    private ConnectionCallback callback;

    private BtStateListener stateListener = new AdvertiserBtStateListener(this);

    /**
     * Snapshot of DiscoverStrategy's enabled flag at construction. When true, this object neither
     * starts, stops, suspends nor restores a BrAdvertiser, and does not change that flag.
     */
    private boolean brOpen;

    private boolean brEnabled;

    private boolean bleEnabled;

    /**
     * Volatile so that a value written by start or stop is seen by isStarted and releaseBrServer
     * on other threads.
     */
    private volatile boolean started;

    /**
     * Constructor.
     *
     * @param options      Connection message
     * @param manager  Parent
     * @param startResult Start code
     */
    public NearbyAdvertiser(ConnectionMessage options, EndpointManager manager, int startResult) {
        this.options = options;
        this.serviceId = options.getEndpointId();
        // The three strategy flags are read once here; later changes in DiscoverStrategy do not
        // affect this object.
        DiscoverStrategy strategy = DiscoverStrategy.getInstance();
        this.brEnabled = strategy.isClusterAvailable();
        this.bleEnabled = strategy.isStarAvailable();
        this.brOpen = strategy.isEnabled();
        this.listener = manager;
        this.flags = startResult;
    }

    /**
     * Start BT advertising.
     *
     * @param task Advertiser
     * @return Result
     */
    public static int startBrAndBleTask(NearbyAdvertiser task) {
        return task.startBrAndBleAdvertising();
    }

    /**
     * Stop BT advertising.
     *
     * @param task Advertiser
     */
    public static void stopBrAndBleTask(NearbyAdvertiser task) {
        task.stopBrAndBleAdvertising();
    }

    private int startBleAdvertising() {
        // Android reports this fixed address to apps that may not read the local adapter address.
        // In that case BLE is not started and counts as failed.
        if (LocalDevice.getInstance().getBluetoothAddress().equals("02:00:00:00:00:00")) {
            NstackxLog.logWarn("NearbyAdvertiser", "startBleAdvertising: no permission to get Local BR Address.");
            return -1;
        }
        bleAdvertiser = new BleAdvertiser();
        boolean result = bleAdvertiser.startAdvertising(options);
        NstackxLog.logDebug("NearbyAdvertiser", "startBleAdvertising: " + result);
        return result ? 0 : -1;
    }

    private int startBrAdvertising() {
        if (brOpen) {
            NstackxLog.logDebug("NearbyAdvertiser", "startBrAdvertising: Br is advertising for another app.");
            return -1;
        }
        // The server must be listening before the BR advertiser starts. If listening fails, it is
        // stopped again and no advertiser is made.
        brConnection = new BrConnectionServerListener(listener, options.getPayload()
            .getMedium(), flags);
        int brStartResult = brConnection.startListening(connectionServer, serviceId, callback);
        if (brStartResult != 0) {
            brConnection.stopListening();
            NstackxLog.logDebug("NearbyAdvertiser", "startBrAdvertising: BrConnectionServer start failed, "
                + "startResult = " + brStartResult);
            return -1;
        }
        brAdvertiser = new BrAdvertiser();
        boolean advertiseResult = brAdvertiser.startAdvertising(options);
        NstackxLog.logDebug("NearbyAdvertiser", "startBrAdvertising: " + advertiseResult);
        // Marks BR as taken once the listener has started, whether or not advertising itself
        // succeeded.
        DiscoverStrategy.getInstance()
            .setEnabled(true);
        return advertiseResult ? 0 : -1;
    }

    private int startBrAndBleAdvertising() {
        if (!DiscoverStrategy.getInstance()
            .isBluetoothSupported()) {
            NstackxLog.logDebug("NearbyAdvertiser", "startBrAndBLEAdvertising: Not support BT.");
            return -1;
        }

        synchronized (lock) {
            // A repeat start while advertising is reported as success without doing anything.
            if (btAdvertising) {
                NstackxLog.logDebug("NearbyAdvertiser", "startBrAndBLEAdvertising: Bluetooth is already advertising.");
                return 0;
            }
            // Registration happens on every call that gets past the repeat check, including a call
            // that only asks to turn Bluetooth on.
            BroadcastManager.getInstance().registerListener(stateListener, 4);
            boolean enable = LocalDevice.getInstance().isBluetoothEnabled();
            if (!enable) {
                NstackxLog.logDebug("NearbyAdvertiser", "startBrAndBLEAdvertising: BT disabled.");
                boolean openResult = LocalDevice.getInstance()
                    .openBluetooth();
                // When Bluetooth is off nothing is advertised yet: btAdvertising stays false and
                // the result only reports whether turning Bluetooth on was accepted, so a later
                // call runs the full start.
                return openResult ? 0 : -1;
            }

            // Set before either medium is tried and not reset here when both fail; only
            // stopBrAndBleAdvertising clears it.
            btAdvertising = true;
            int brResult = -1;
            if (brEnabled) {
                brResult = startBrAdvertising();
            }
            int bleResult = -1;
            if (bleEnabled) {
                bleResult = startBleAdvertising();
            }
            // Succeeds if either medium started; for example, BR disabled (brResult stays -1) and
            // BLE started (bleResult 0) gives 0.
            if (brResult != 0 && bleResult != 0) {
                return -1;
            }
        }
        return 0;
    }

    private void stopBrAdvertising() {
        // The BR listener is stopped even when another owner holds BR; only the advertiser and the
        // shared flag are left to that owner.
        if (brConnection != null) {
            brConnection.stopListening();
        }
        boolean result = false;
        if (!brOpen) {
            if (brAdvertiser != null) {
                result = brAdvertiser.stopAdvertising();
                brAdvertiser = null;
            }
            DiscoverStrategy.getInstance()
                .setEnabled(false);
            NstackxLog.logDebug("NearbyAdvertiser", "stopBRAdvertising: result = " + result);
        }
    }

    private void stopBleAdvertising() {
        // Mirrors startBleAdvertising: with the restricted address no BLE advertiser was made, so
        // nothing is stopped.
        if (!LocalDevice.getInstance()
            .getBluetoothAddress()
            .equals("02:00:00:00:00:00")) {
            boolean result = false;
            if (bleAdvertiser != null) {
                result = bleAdvertiser.stopAdvertising(serviceId);
                bleAdvertiser = null;
            }
            NstackxLog.logDebug("NearbyAdvertiser", "BleAdvertiser stopAdvertising result = " + result);
        } else {
            NstackxLog.logWarn("NearbyAdvertiser", "no permission to get Local BR Address.");
        }
    }

    private void stopBrAndBleAdvertising() {
        synchronized (lock) {
            // Stopping twice, or stopping without a start that set the flag, does nothing.
            if (!btAdvertising) {
                NstackxLog.logDebug("NearbyAdvertiser", "stopBrAndBLEAdvertising: Bluetooth is not advertising.");
                return;
            }
            if (brEnabled) {
                stopBrAdvertising();
            }
            if (bleEnabled) {
                stopBleAdvertising();
            }
            btAdvertising = false;
        }
    }

    /**
     * Restore BR advertiser.
     */
    public void restoreBrAdvertiser() {
        if (brOpen) {
            NstackxLog.logDebug("NearbyAdvertiser", "restoreBrAdvertiser: mIsBrOpen = true.");
            return;
        }
        if (!brEnabled) {
            NstackxLog.logDebug("NearbyAdvertiser", "restoreBrAdvertiser: mIsBrEnable = false.");
            return;
        }
        // Only the advertiser is restarted and the BR server listener is left as it is; this pairs
        // with suspendBrAdvertiser.
        brAdvertiser = new BrAdvertiser();
        boolean result = brAdvertiser.startAdvertising(options);
        NstackxLog.logDebug("NearbyAdvertiser", "restoreBrAdvertiser, result=" + result);
    }

    /**
     * Start advertising.
     *
     * @return Result code
     */
    public int start() {
        // started is set even when the start fails. When neither medium is allowed, the result is
        // -1 without touching Bluetooth.
        started = true;
        boolean canStartBr = bleEnabled || brEnabled;
        int result = canStartBr ? startBrAndBleAdvertising() : -1;
        return result == 0 ? 0 : -1;
    }

    /**
     * Stop advertising.
     */
    public void stop() {
        // The listener is dropped before advertising stops, and advertising is torn down only if a
        // medium is allowed.
        BroadcastManager.getInstance().unregisterListener(stateListener);
        started = false;
        if (bleEnabled || brEnabled) {
            stopBrAndBleAdvertising();
        }
    }

    /**
     * Suspend BR advertiser.
     */
    public void suspendBrAdvertiser() {
        if (brOpen) {
            NstackxLog.logDebug("NearbyAdvertiser", "suspendBrAdvertiser: mIsBrOpen = true.");
            return;
        }
        if (!brEnabled) {
            NstackxLog.logDebug("NearbyAdvertiser", "suspendBrAdvertiser: mIsBrEnable = false.");
            return;
        }
        if (brAdvertiser == null) {
            NstackxLog.logDebug("NearbyAdvertiser", "suspendBrAdvertiser: mBrAdvertiser = null.");
            return;
        }
        boolean result = brAdvertiser.stopAdvertising();
        NstackxLog.logDebug("NearbyAdvertiser", "suspendBrAdvertiser, result=" + result);
        // Nulling the advertiser lets a later stopBrAdvertising skip it.
        brAdvertiser = null;
    }

    /**
     * Release server side.
     */
    public void releaseBrServer() {
        // Runs only after stop, so the socket of a running advertiser is not closed; the listener
        // is then dropped, and a later start creates a new one.
        if (null != brConnection && !started) {
            brConnection.closeServerSocket();
            brConnection = null;
        }
    }

    /**
     * Advertising started?
     *
     * @return BT advertising started?
     */
    public boolean isStarted() {
        return started;
    }

    /**
     * Set underlying servers.
     *
     * @param connectionServer BT connection server
     * @param callback     BT callback server
     */
    public void setServers(ConnectionListener connectionServer, ConnectionCallback callback) {
        // These are passed to the BR listener on each start, so they must be set before start to
        // take effect.
        this.connectionServer = connectionServer;
        this.callback = callback;
    }
}
