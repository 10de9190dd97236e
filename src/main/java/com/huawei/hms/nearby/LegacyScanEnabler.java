/*
 * Limits a BLE scan to reporting legacy advertisements only.
 */
package com.huawei.hms.nearby;

import android.bluetooth.le.ScanSettings;

public final class LegacyScanEnabler {
    public static void enableLegacy(ScanSettings.Builder b) {
        b.setLegacy(true);
    }
}
