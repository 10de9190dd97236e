package com.huawei.hms.nearby.framework.internal;

import android.content.Context;

import com.huawei.hms.adapter.AvailableAdapter;

/**
 * Decides where the Nearby service runs: in HMS Core when the phone has HMS Core recent enough to
 * host the Nearby kit, otherwise in the SDK's own in-process engine.
 */
public final class NearbySdkInitializer {
    /** The oldest HMS Core that hosts the Nearby kit (NearbyClient's minimum). */
    private static final int MIN_HMS_CORE_VERSION = 40002300;

    private NearbySdkInitializer() {
    }

    public static boolean isHmsCoreCompatible(Context context) {
        return new AvailableAdapter(MIN_HMS_CORE_VERSION).checkHuaweiMobileServicesForUpdate(context) == 0;
    }
}
