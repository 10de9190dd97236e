package com.huawei.hms.nearby;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network utils.
 */
public class NetworkUtil {
    /**
     * Get active network info, catching any exception.
     *
     * @param connectivityManager Connectivity manager
     * @return Network info
     */
    public static NetworkInfo getActiveNetworkInfo3(ConnectivityManager connectivityManager) {
        // A null manager and any exception from the system call both give null. Callers cannot
        // tell the two apart.
        if (connectivityManager == null) {
            return null;
        }
        try {
            return connectivityManager.getActiveNetworkInfo();
        } catch (Exception exception) {
            NstackxLog.logWarn("DeviceUtil", "getActiveNetworkInfo() exception: " + exception.getMessage());
        }
        return null;
    }

    /**
     * Is network available?
     *
     * @param context Application context
     * @return Network available?
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }

        final ConnectivityManager connectivityManager = (ConnectivityManager) context
            .getSystemService(Context.CONNECTIVITY_SERVICE);
        // False for a missing service, no active network or an unavailable one.
        NetworkInfo activeNetwork = getActiveNetworkInfo3(connectivityManager);
        return activeNetwork != null && activeNetwork.isAvailable();
    }
}
