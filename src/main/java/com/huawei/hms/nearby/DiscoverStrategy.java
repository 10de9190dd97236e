package com.huawei.hms.nearby;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.wifi.WifiManager;

/**
 * Singleton that records which radios the device has and which strategy flag set is currently
 * selected.
 */
public class DiscoverStrategy {
    public static final StrategyFlags starStrategy = new ScanStrategyConfig();

    public static final StrategyFlags clusterStrategy = new AdvertiseStrategyConfig();

    public static final StrategyFlags p2pStrategy = new DefaultPipelineConfig();

    // Store the single instance.
    private static volatile DiscoverStrategy instance = null;

    // 蓝牙能力标志
    private boolean bluetoothSupported = false;

    // 无线能力标志
    private boolean wifiSupported = false;

    // 5G Wifi能力标志
    private boolean wifi5GSupported = false;

    // P2P无线能力标志
    private boolean p2pWifiSupported = false;

    private boolean bleSupported = false;

    // SDK当前策略
    private StrategyFlags currentStrategy = p2pStrategy;

    // 是否开启模式总开关（默认关闭）
    private boolean enabled = false;

    private byte supportFlags;

    private DiscoverStrategy() {
        // Runs only once, when the singleton is built. If no context is available then, every
        // capability stays false for the life of the process.
        detectSupport();
    }

    /**
     * @return DiscoverStrategy
     */
    public static DiscoverStrategy getInstance() {
        if (instance == null) {
            synchronized (DiscoverStrategy.class) {
                if (instance == null) {
                    instance = new DiscoverStrategy();
                }
            }
        }

        return instance;
    }

    /**
     * Detect the support for Bluetooth and wireless LAN.
     */
    private void detectSupport() {
        Context context = ApplicationContext.getContext();
        if (context == null) {
            return;
        }

        // Bit values: 1 Bluetooth, 2 5 GHz Wi-Fi, 4 Wi-Fi, 8 P2P. For example, Bluetooth plus
        // Wi-Fi with 5 GHz gives 1|2|4 = 7.
        supportFlags = 0;

        // 判断是否支持蓝牙
        if (BluetoothAdapter.getDefaultAdapter() != null) {
            bluetoothSupported = true;
            supportFlags |= 1;
        }

        // Check whether WIFI support 5Ghz or not.
        Object object = context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (object instanceof WifiManager) {
            WifiManager manager = (WifiManager) object;

            if (manager.is5GHzBandSupported()) {
                // WIFI 5G能力检测
                wifi5GSupported = true;
                supportFlags |= 2;

                NstackxLog.logInfo("DiscoverStrategy", "Wifi ability, mIsSupport5GWifi: " + wifi5GSupported);
            }

            if (manager.isP2pSupported()) {
                // P2P能力检测
                p2pWifiSupported = true;
                supportFlags |= 8;

                NstackxLog.logInfo("DiscoverStrategy", "Wifi ability, mIsSupportP2PWifi: " + p2pWifiSupported);
            }

            // Any WifiManager counts as Wi-Fi support, even when the 5 GHz and P2P checks fail.
            wifiSupported = true;
            supportFlags |= 4;
        }
    }

    /**
     * Get support flags: Bluetooth (1), 5G Wi-Fi (2), Wi-Fi (4), P2P Wi-Fi (8).
     *
     * @return byte support flags
     */
    public byte getSupportFlags() {
        return supportFlags;
    }

    /**
     * Used to check the feature is enable or not.
     *
     * @return feature enabled or not
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Whether support star strategy
     *
     * @return boolean
     */
    public boolean isStarAvailable() {
        // Both the strategy flag and Bluetooth support must hold. The same rule applies to the
        // cluster check below.
        return currentStrategy.starEnabled && isBluetoothSupported();
    }

    /**
     * Whether support cluster strategy
     *
     * @return boolean
     */
    public boolean isClusterAvailable() {
        return currentStrategy.clusterEnabled && isBluetoothSupported();
    }

    /**
     * Whether the current strategy is the star strategy
     *
     * @return boolean
     */
    public boolean isStarStrategy() {
        // Compares by reference, so only the shared starStrategy instance counts, not a copy with
        // the same flags.
        return currentStrategy == starStrategy;
    }

    /**
     * Whether support Bluetooth
     *
     * @return boolean
     */
    public boolean isBluetoothSupported() {
        return bluetoothSupported;
    }

    /**
     * Set the current strategy flags
     *
     * @param flags StrategyFlags
     */
    public void setStrategy(StrategyFlags flags) {
        // A null argument would make the availability checks throw NullPointerException.
        currentStrategy = flags;
    }

    /**
     * Set the mode status.
     *
     * @param enabled target status
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public static class StrategyFlags {
        // Enable clusters or not
        public boolean clusterEnabled = false;

        // Enable star-typed network topology or not.
        public boolean starEnabled = false;

        // Enable P2P or not.
        public boolean p2pEnabled = false;

        // Enable WIFI or not.
        public boolean wifiEnabled = false;
    }
}
