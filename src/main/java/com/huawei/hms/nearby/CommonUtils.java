/*
 * Provides two static helpers that log failures as warnings instead of throwing. One reads the
 * active network info from a ConnectivityManager, and the other closes any number of Closeables.
 */
package com.huawei.hms.nearby;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.Closeable;
import java.io.IOException;

public class CommonUtils {
    /**
     * get active network info
     *
     * @param connectMgr connection manager
     * @return NetworkInfo
     */
    public static NetworkInfo getActiveNetworkInfo(ConnectivityManager connectMgr) {
        // A null manager and any exception from the system call both yield null, so callers must
        // treat null as no network information.
        if (connectMgr == null) {
            return null;
        }

        NetworkInfo info;
        try {
            info = connectMgr.getActiveNetworkInfo();
        } catch (Exception e) {
            info = null;
            ApiLog.logWarn("Utils", "getActiveNetworkInfo() exception: " + e.getMessage());
        }
        return info;
    }

    /**
     * close closeable, ignore if error
     */
    public static void closeQuietly(Closeable... closeables) {
        // Null entries are skipped, and a failing close does not stop the ones after it.
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    ApiLog.logWarn("Utils", "close failed, " + e.getMessage());
                }
            }
        }
    }
}
