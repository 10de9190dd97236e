package com.huawei.hms.nearby;

import android.app.Activity;
import android.content.Context;

import com.huawei.hms.common.internal.Preconditions;
import com.huawei.hms.nearby.discovery.DiscoveryEngine;
import com.huawei.hms.nearby.discovery.internal.DiscoveryEngineImpl;
import com.huawei.hms.nearby.transfer.TransferEngine;

/**
 * Supporting Nearby Api functionalities.
 */

public final class Nearby {
    private Nearby() {
    }

    /**
     * Get discovery engine.
     *
     * @param activity Activity
     * @return Discovery engine
     */
    public static DiscoveryEngine getDiscoveryEngine(Activity activity) {
        ApiLevelChecker.requireMinApi();
        // The API level is checked before the null check. The engine keeps the application
        // context, not the activity.
        Preconditions.checkNotNull(activity, "Activity must not be null");
        return new DiscoveryEngineImpl(activity.getApplicationContext());
    }

    /**
     * Get transfer engine.
     *
     * @param activity Activity
     * @return Transfer engine
     */
    public static TransferEngine getTransferEngine(Activity activity) {
        ApiLevelChecker.requireMinApi();
        Preconditions.checkNotNull(activity, "Activity must not be null");
        return new NearbyDataSender(activity.getApplicationContext());
    }

    /**
     * Get version.
     *
     * @return Version
     */
    public static String getVersion() {
        // Fixed SDK version string, returned as is.
        return "6.4.0.300";
    }

    /**
     * Get discovery engine.
     *
     * @param context Context
     * @return Discovery engine
     */
    public static DiscoveryEngine getDiscoveryEngine(Context context) {
        // The context is passed on unchanged. Callers who want no activity reference should pass
        // the application context.
        ApiLevelChecker.requireMinApi();
        Preconditions.checkNotNull(context, "Context must not be null");
        return new DiscoveryEngineImpl(context);
    }

    /**
     * Get transfer engine.
     *
     * @param context Context
     * @return Transfer engine
     */
    public static TransferEngine getTransferEngine(Context context) {
        ApiLevelChecker.requireMinApi();
        Preconditions.checkNotNull(context, "Context must not be null");
        return new NearbyDataSender(context);
    }
}
