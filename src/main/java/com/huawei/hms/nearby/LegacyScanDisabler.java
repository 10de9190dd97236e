/*
 * Lets a BLE scan report extended advertisements, not only legacy ones.
 */
package com.huawei.hms.nearby;

import android.bluetooth.le.ScanSettings;

public final class LegacyScanDisabler {
    public static void disableLegacy(ScanSettings.Builder b) {
        b.setLegacy(false);
    }
}
