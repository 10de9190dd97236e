package com.huawei.hms.nearby;

import android.bluetooth.le.ScanSettings;

public final class ScanSettingsMatchHelper {

    /**
     * Set number of matches for Bluetooth LE scan filters hardware match.
     */
    public static void setMaxAdvertisementMatches(ScanSettings.Builder builder) {
        builder.setNumOfMatches(ScanSettings.MATCH_NUM_MAX_ADVERTISEMENT);
    }
}
