/*
 * Advertises over classic Bluetooth by replacing the adapter's name with a hex string built from
 * the connection request, while a broadcast listener keeps the adapter in
 * connectable-and-discoverable scan mode. startAdvertising stores the request. If Bluetooth is on,
 * it builds and sets the name; if Bluetooth is off, it only asks LocalDevice to open Bluetooth.
 * The original name is saved through SettingsApi before it is overwritten. stopAdvertising
 * unregisters the listener, writes that name back and drops the scan mode to connectable. Without
 * a default adapter the listener is never created and both public entry points return false.
 */
package com.huawei.hms.nearby;

import android.bluetooth.BluetoothAdapter;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

public class BrAdvertiser {
    BrStatusChangeListener statusListener;
    BluetoothAdapter adapter;
    /**
     * Request whose service id and protocol fields make up the advertised name; set by
     * startAdvertising and read by getAdvertisingData.
     */
    ConnectionMessage advertisingRequest;
    /**
     * Name to restore on stop. It is read from SettingsApi before the adapter, so a second start
     * without a stop keeps the first saved name instead of picking up the advertising string now
     * held by the adapter.
     */
    String brName;

    /**
     * Retries setName until the adapter reports the requested name, stopping when setName returns
     * false or after 2 seconds (2000000000 ns). The saved name is cleared in every case.
     */
    private void setBluetoothName(String name) {
        // A null name returns here, before the saved name in SettingsApi is cleared.
        if (name == null) {
            return;
        }
        int count = 0;
        long startTime = System.nanoTime();
        // If the adapter already reports the name, setName is never called. Each pass calls
        // setName again and re-reads getName, with no pause between passes.
        while (!name.equals(adapter.getName())) {
            if (!adapter.setName(name)) {
                NstackxLog.logError(
                        "BrAdvertiser", "set Br Name failure. count " + count);
                break;
            }
            count++;
            long elapsed = System.nanoTime() - startTime;
            NstackxLog.logDebug("BrAdvertiser", "count: " + count + ", elapse time "
                    + elapsed + " ns" + ", br name:" + adapter.getName());
            if (elapsed > 2000000000L) {
                NstackxLog.logWarn("BrAdvertiser", "set BR name timeout");
                break;
            }
        }
        SettingsApi.getInstance().clearBluetoothName();
    }

    /**
     * Builds the advertising string: byte 0 is the value 5, then the AdvertiserProtocol bytes,
     * then at most 85 bytes of the service id in UTF-8, all hex-encoded. Returns "" when there is
     * no request or UTF-8 is unavailable, and startBrAdvertising treats "" as failure.
     */
    private String getAdvertisingData() {
        if (advertisingRequest == null) {
            NstackxLog.logError("BrAdvertiser",
                    "getAdvertisingData,mAdvertisingRequest == null");
            return "";
        }
        String endPointName = advertisingRequest.getServiceId();
        byte[] endPointNameBytes;
        String endPointNameStr;
        byte[] magic = new byte[1];
        String advertisingData = "";
        NstackxLog.logDebug("BrAdvertiser", "before stringToByteArray endPointName:" + endPointName);
        try {
            endPointNameBytes = endPointName.getBytes("UTF-8");
            int endPointNameLen = endPointNameBytes.length;
            // Caps the copied name bytes at 85. For example, a 100-byte service id with a 12-byte
            // protocol buffer gives a 1 + 12 + 85 = 98-byte array, and the last 15 name bytes are
            // dropped.
            endPointNameLen = endPointNameLen <= 85
                    ? endPointNameLen : 85;
            endPointNameStr = new String(endPointNameBytes, "UTF-8");
            NstackxLog.logDebug(
                    "BrAdvertiser",
                    "after stringToByteArray endPointNameStr:"
                            + endPointNameStr + ",endPointNameLen=" + endPointNameLen);
            byte[] protocolBuffer = new AdvertiserProtocol(advertisingRequest).toBytes();
            byte[] legacyAdvertiseData =
                    new byte[(1 + protocolBuffer.length + endPointNameLen)];
            magic[0] = 5;
            System.arraycopy(magic, 0, legacyAdvertiseData, 0, 1);
            System.arraycopy(protocolBuffer, 0, legacyAdvertiseData, 1, protocolBuffer.length);
            // The name goes at offset protocolBuffer.length + 1 because byte 0 holds the marker
            // value.
            System.arraycopy(endPointNameBytes, 0, legacyAdvertiseData,
                    protocolBuffer.length + 1, endPointNameLen);
            advertisingData = ByteUtils.toHexString(legacyAdvertiseData);
            NstackxLog.logDebug(
                    "BrAdvertiser",
                    "new String(protocol.pack()):"
                            + advertisingData
                            + ",name.length():"
                            + advertisingData.length()
                            + ",datas.length:"
                            + legacyAdvertiseData.length);
        } catch (UnsupportedEncodingException e) {
            NstackxLog.logError("BrAdvertiser",
                    "UnsupportedEncodingException:" + e.getMessage());
        }
        return advertisingData;
    }

    /**
     * Re-applies the target scan mode through LocalDevice, with duration Integer.MAX_VALUE,
     * whenever Bluetooth turns on or the scan mode changes to a different value. This way
     * discoverability set for advertising is put back if something else changes it.
     */
    public class BrStatusChangeListener extends BtStateListener {
        private int scanMode;

        public BrStatusChangeListener(int scanMode) {
            this.scanMode = scanMode;
        }

        @Override
        public void onEnabled() {
            int mode = adapter.getScanMode();
            if (mode != scanMode) {
                LocalDevice.getInstance().setScanMode(scanMode, Integer.MAX_VALUE);
                NstackxLog.logDebug(
                        "BrStatusChangeListener", "Bluetooth name " + adapter.getName());
            }
        }

        @Override
        public void onScanModeChanged(int mode) {
            NstackxLog.logDebug("BrStatusChangeListener", "Scan mode update: " + mode);
            // Scan mode changes reported while Bluetooth is off are ignored.
            if (LocalDevice.getInstance().isBluetoothEnabled() == false) {
                return;
            }
            if (mode != scanMode) {
                NstackxLog.logDebug(
                        "BrStatusChangeListener", "Set scan mode to " + scanMode);
                LocalDevice.getInstance().setScanMode(scanMode, Integer.MAX_VALUE);
            }
        }

        @Override
        public String getName() {
            return "BrStatusChangeListener";
        }
    }

    private boolean startBrAdvertising() {
        NstackxLog.logDebug("BrAdvertiser", "startBrAdvertising begin.");
        brName = SettingsApi.getInstance().getBluetoothName();
        // The adapter's current name is taken and stored only when no name is saved, so the first
        // start records the name in place before advertising overwrites it.
        if (brName == null || TextUtils.equals(brName, "")) {
            brName = adapter.getName();
            SettingsApi.getInstance().setBluetoothName(brName);
        }
        NstackxLog.logDebug("BrAdvertiser", "startBrAdvertising mBRName=" + brName);
        String name = getAdvertisingData();
        if (name.equals("")) {
            return false;
        }
        // The listener is registered with this event mask before the name change and removed again
        // if setName fails, so a failed start leaves no scan-mode enforcement running; the saved
        // name stays in SettingsApi.
        int changedState = 20480;
        BroadcastManager.getInstance().registerListener(statusListener, changedState);
        if (!adapter.setName(name)) {
            NstackxLog.logError("BrAdvertiser", "Set Br Name failure");
            BroadcastManager.getInstance().unregisterListener(statusListener);
            return false;
        }
        NstackxLog.logDebug("BrAdvertiser", "startBrAdvertising end.");
        return true;
    }

    public boolean stopAdvertising() {
        NstackxLog.logDebug("BrAdvertiser", "stopAdvertising begin.");
        if (adapter == null) {
            NstackxLog.logDebug("BrAdvertiser", "Bluetooth adapter is null");
            return false;
        }

        if (statusListener != null) {
            BroadcastManager.getInstance().unregisterListener(statusListener);
        }
        NstackxLog.logDebug("BrAdvertiser", "stopAdvertising mBRName= " + brName);
        // Restores brName and clears the saved copy. brName is null if no start ever reached
        // startBrAdvertising, and then the adapter name is left as it is.
        setBluetoothName(brName);
        // The return value reflects only this scan-mode change, not whether the name was restored.
        boolean ret = LocalDevice.getInstance().setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE, 0);
        return ret;
    }

    public boolean startAdvertising(ConnectionMessage request) {
        if (adapter == null) {
            NstackxLog.logError("BrAdvertiser", "Bluetooth adapter is null");
            return false;
        }
        NstackxLog.logDebug("BrAdvertiser", "startAdvertising begin.");
        advertisingRequest = request;
        boolean ret = false;
        // With Bluetooth off, this call only opens Bluetooth and returns that result; it does not
        // set the advertising name.
        if (LocalDevice.getInstance().isBluetoothEnabled()) {
            ret = startBrAdvertising();
        } else {
            ret = LocalDevice.getInstance().openBluetooth();
        }
        NstackxLog.logDebug("BrAdvertiser", "startAdvertising end.");
        return ret;
    }

    public BrAdvertiser() {
        // getDefaultAdapter returns null on devices without Bluetooth; adapter and statusListener
        // then stay null.
        adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            statusListener =
                    new BrStatusChangeListener(BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
        }
    }
}
