/*
 * Tracks BLE scans and advertisements through a singleton, keying each by its callback so it can
 * be stopped and later replayed. The start methods validate input and check the adapter. They then
 * hand the work to BleScanner or NearbyBleAdvertiser and keep the arguments in ScanInfo or
 * AdvertiseInfo. The inner receiver, registered in the constructor, calls pauseTasks when
 * Bluetooth or the screen turns off and continueTasks when either turns on. Entries leave the maps
 * only through stopScan and stopAdvertising, so paused tasks stay stored until they are stopped.
 */
package com.huawei.hms.nearby;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * BLE任务管理类
 */
public class BleManager {
    /**
     * 单例实例
     */
    private static volatile BleManager instance;

    /**
     * Starting again with the same callback replaces the stored arguments rather than adding a
     * second entry. Concurrent maps let the receiver iterate while other threads add or remove
     * tasks.
     */
    private final ConcurrentHashMap<BleScanner.BleScanCallback, ScanInfo> scanTasks = new ConcurrentHashMap<>();

    /**
     * Advertisements keyed by listener, kept with their data and settings so continueTasks can
     * restart them.
     */
    private final ConcurrentHashMap<NearbyBleAdvertiser.AdvertiseListener, AdvertiseInfo> advertiseTasks =
        new ConcurrentHashMap<>();

    /**
     * Reassigned by every checkBluetoothReady call and read right after it, so it is only current
     * following that check.
     */
    private BluetoothAdapter bluetoothAdapter;

    private final BleStateReceiver receiver;

    /**
     * One receiver object is registered for two listener types, so it handles both Bluetooth state
     * and screen events.
     */
    private BleManager() {
        receiver = new BleStateReceiver();
        BroadcastManager.getInstance().registerListener(receiver, 4);
        BroadcastManager.getInstance().registerListener(receiver, 1);
    }

    /**
     * Returns 201 when the device has no adapter, 202 when the adapter is disabled and 0 when it
     * is ready; ErrorMessages reports 202 as Bluetooth not enabled.
     */
    private int checkBluetoothReady() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            return 201;
        }
        if (!bluetoothAdapter.isEnabled()) {
            NstackxLog.logInfo("BleManager", "bluetooth adapter is not enabled");
            return 202;
        }
        return 0;
    }

    /**
     * 启动BLE扫描
     *
     * @param filters 扫描过滤条件
     * @param settings 扫描设置
     * @param callback 扫描结果回调, 不能为null
     * @return 成功返回0，失败返回其他错误码
     */
    public int startScan(final List<ScanFilter> filters, final ScanSettings settings,
        BleScanner.BleScanCallback callback) {
        // Defaults the scan mode to 0, which makes the scan one that a screen-off event pauses.
        return startScan(0, filters, settings, callback);
    }

    /**
     * 启动BLE扫描
     *
     * @param mode 扫描模式
     * @param filters 扫描过滤条件
     * @param settings 扫描设置
     * @param callback 扫描结果回调, 不能为null
     * @return 成功返回0，失败返回其他错误码
     */
    public int startScan(int mode, final List<ScanFilter> filters, final ScanSettings settings,
        BleScanner.BleScanCallback callback) {
        NstackxLog.logInfo("BleManager", "BleManager startBleScan");
        // Both null checks return 204 without invoking any callback.
        if (callback == null) {
            NstackxLog.logError("BleManager", "callback cannot be null");
            return 204;
        }

        if (settings == null) {
            NstackxLog.logError("BleManager", "scan settings cannot be null");
            return 204;
        }
        int resultCode = checkBluetoothReady();
        // If Bluetooth is disabled and the enable request is accepted, the scan is stored without
        // being started, and the STATE_ON event later starts it through continueTasks. The caller
        // still gets 202, and only a refused enable request reports a failure to the callback.
        if (resultCode == 202) {
            if (bluetoothAdapter.enable()) {
                scanTasks.put(callback, new ScanInfo(filters, settings, mode));
            } else {
                callback.onScanFailed(resultCode);
            }
            return resultCode;
        }
        // The task is recorded only after the scanner returns 0, so a failed start is reported
        // once and never replayed.
        resultCode = BleScanner.getInstance().startScan(filters, settings, callback);
        NstackxLog.logInfo("BleManager", "startScan:" + resultCode);
        if (resultCode == 0) {
            callback.onStart();
            scanTasks.put(callback, new ScanInfo(filters, settings, mode));
        } else {
            callback.onScanFailed(resultCode);
        }
        return resultCode;
    }

    /**
     * Stops tasks on the platform but leaves them in the maps for continueTasks. With mode 2 only
     * scans whose own mode is 0 stop; with any other mode every scan stops. Advertisements stop in
     * both cases. For example, with scans started in modes 0 and 3, a screen-off event stops only
     * the mode-0 scan.
     */
    private void pauseTasks(int mode) {
        NstackxLog.logInfo("BleManager", "pauseTask.scan:" + scanTasks.size() + ",adv:" + advertiseTasks.size());
        for (Map.Entry<BleScanner.BleScanCallback, ScanInfo> entry : scanTasks.entrySet()) {
            if (mode == 2 && entry.getValue().mode != 0) {
                continue;
            }
            BleScanner.getInstance().stopScan(entry.getKey());
        }
        for (Map.Entry<NearbyBleAdvertiser.AdvertiseListener, AdvertiseInfo> entry : advertiseTasks.entrySet()) {
            NearbyBleAdvertiser.getInstance().stopAdvertising(entry.getKey());
        }
    }

    /**
     * 启动BLE广播
     *
     * @param settings 广播设置
     * @param data 广播数据
     * @param callback 广播回调
     * @return 成功返回0，失败返回其他错误码
     */
    public int startAdvertising(AdvertiseSettings settings, AdvertiseData data,
        NearbyBleAdvertiser.AdvertiseListener callback) {
        NstackxLog.logInfo("BleManager", "BleManager startAdvertising");
        // A null listener or null settings returns 209 without a callback; the rest mirrors
        // startScan, including storing the advertisement unstarted while Bluetooth is being
        // enabled.
        if (callback == null) {
            NstackxLog.logError("BleManager", "callback cannot be null");
            return 209;
        }

        if (settings == null) {
            NstackxLog.logError("BleManager", "advertise settings cannot be null");
            return 209;
        }

        int resultCode = checkBluetoothReady();
        if (resultCode == 202) {
            if (bluetoothAdapter.enable()) {
                advertiseTasks.put(callback, new AdvertiseInfo(data, settings));
            } else {
                callback.onStartFailure(resultCode);
            }
            return resultCode;
        }

        resultCode = NearbyBleAdvertiser.getInstance().startAdvertising(settings, data, callback);
        NstackxLog.logInfo("BleManager", "startAdvertising result:" + resultCode);
        if (resultCode == 0) {
            // Success is signalled with null settings, and the task is stored only after the
            // advertiser returns 0.
            callback.onStartSuccess(null);
            advertiseTasks.put(callback, new AdvertiseInfo(data, settings));
        } else {
            callback.onStartFailure(resultCode);
        }
        return resultCode;
    }

    /**
     * Restarts stored tasks using the same mode filter as pauseTasks and reports each result
     * through the task's own callback. A failed restart leaves the entry in the map, so the next
     * resume tries it again.
     */
    private void continueTasks(int mode) {
        NstackxLog.logInfo("BleManager", "continueTask.scan:" + scanTasks.size() + ",adv:" + advertiseTasks.size());
        for (Map.Entry<BleScanner.BleScanCallback, ScanInfo> entry : scanTasks.entrySet()) {
            ScanInfo info = entry.getValue();
            if (mode == 2 && entry.getValue().mode != 0) {
                continue;
            }
            int resultCode = BleScanner.getInstance().startScan(info.filters, info.settings, entry.getKey());
            BleScanner.BleScanCallback callback = entry.getKey();
            if (resultCode == 0) {
                callback.onStart();
            } else {
                callback.onScanFailed(resultCode);
            }
        }

        // Every stored advertisement is restarted regardless of mode, matching pauseTasks, which
        // stops all of them.
        for (Map.Entry<NearbyBleAdvertiser.AdvertiseListener, AdvertiseInfo> entry : advertiseTasks.entrySet()) {
            int resultCode = NearbyBleAdvertiser.getInstance().startAdvertising(entry.getValue().settings,
                entry.getValue().data, entry.getKey());
            NearbyBleAdvertiser.AdvertiseListener listener = entry.getKey();
            if (resultCode == 0) {
                listener.onStartSuccess(null);
            } else {
                listener.onStartFailure(resultCode);
            }
        }
    }

    /**
     * 停止BLE广播
     *
     * @param callback 广播回调
     */
    public void stopAdvertising(final NearbyBleAdvertiser.AdvertiseListener callback) {
        NstackxLog.logInfo("BleManager", "BleManager stopAdvertising");
        if (callback == null) {
            return;
        }
        // Removing the entry keeps continueTasks from restarting this advertisement after a later
        // Bluetooth or screen change.
        NearbyBleAdvertiser.getInstance().stopAdvertising(callback);
        advertiseTasks.remove(callback);
    }

    /**
     * 停止BLE扫描
     *
     * @param callback 扫描结果回调
     */
    public void stopScan(final BleScanner.BleScanCallback callback) {
        NstackxLog.logInfo("BleManager", "BleManager stopScan");
        if (callback == null) {
            return;
        }
        BleScanner.getInstance().stopScan(callback);
        // Dropping the entry is what keeps a stopped scan from restarting on the next resume.
        scanTasks.remove(callback);
    }

    /**
     * 单例获取方法
     *
     * @return BleManager instance
     */
    public static BleManager getInstance() {
        // Double-checked locking on the volatile field builds one instance, so the receiver
        // registration in the constructor happens once.
        if (instance == null) {
            synchronized (BleManager.class) {
                if (instance == null) {
                    instance = new BleManager();
                }
            }
        }
        return instance;
    }

    /**
     * Static entry points for the inner receiver, which passes the enclosing manager explicitly.
     */
    public static void pauseTasksOf(BleManager instance, int mode) {
        instance.pauseTasks(mode);
    }

    public static void continueTasksOf(BleManager instance, int mode) {
        instance.continueTasks(mode);
    }

    /**
     * Snapshot of the startAdvertising arguments, replayed unchanged by continueTasks.
     */
    public static class AdvertiseInfo {
        AdvertiseData data;

        AdvertiseSettings settings;

        public AdvertiseInfo(AdvertiseData data, AdvertiseSettings settings) {
            this.data = data;
            this.settings = settings;
        }
    }

    /**
     * Snapshot of the startScan arguments; its mode decides whether screen events pause and resume
     * the scan.
     */
    public static class ScanInfo {
        List<ScanFilter> filters;

        ScanSettings settings;

        int mode;

        public ScanInfo(List<ScanFilter> filters, ScanSettings settings, int mode) {
            this.filters = filters;
            this.settings = settings;
            this.mode = mode;
        }
    }

    /**
     * Inner class, so every callback acts on the enclosing manager's task maps.
     */
    public class BleStateReceiver extends BtStateListener {
        private BleStateReceiver() {
        }

        @Override
        public String getName() {
            return "BeaconBleManager.BleStateChangeReceiver";
        }

        @Override
        public void onBluetoothStateChanged(int state) {
            // Bluetooth off and on use mode 1, so every scan and advertisement is paused or
            // resumed; intermediate states are only logged.
            if (state == BluetoothAdapter.STATE_OFF) {
                NstackxLog.logInfo("BleManager", "BLE turns OFF.");
                pauseTasksOf(BleManager.this, 1);
            } else if (state == BluetoothAdapter.STATE_ON) {
                NstackxLog.logInfo("BleManager", "BLE turns ON.");
                continueTasksOf(BleManager.this, 1);
            } else {
                NstackxLog.logDebug("BleManager", "BLE state is turning to:" + state);
            }
        }

        @Override
        public void onScreenStateChanged(boolean isOn) {
            NstackxLog.logInfo("BleManager", "isScreenOn:" + isOn);
            // Screen events use mode 2, which affects only mode-0 scans plus all advertisements.
            if (isOn) {
                continueTasksOf(BleManager.this, 2);
            } else {
                pauseTasksOf(BleManager.this, 2);
            }
        }
    }
}
