package com.huawei.hms.nearby;

import android.bluetooth.le.ScanSettings;

/**
 * Helpers that configure a ScanSettings builder.
 */
public final class ScanSettingsHelper {

    /**
     * Report every advertisement that matches the filters.
     */
    public static void setAllMatchesCallback(ScanSettings.Builder builder) {
        builder.setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
    }

    /**
     * Set device matching mode for determining if a beacon is captured.
     */
    public static void setAggressiveMatchMode(ScanSettings.Builder builder) {
        builder.setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE);
    }
}
