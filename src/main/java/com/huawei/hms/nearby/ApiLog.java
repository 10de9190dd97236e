/*
 * Forwards messages to android.util.Log at debug, error, info and warn level, adding one fixed
 * prefix to every tag so all of this SDK's output can be filtered together; each method returns
 * Log's result unchanged.
 */
package com.huawei.hms.nearby;

import android.util.Log;

/**
 * Using this class to print all nearby log.
 */
public class ApiLog {
    public static int logDebug(String tag, String msg) {
        return Log.d("HmsNearbyKit_sdk_" + tag, msg);
    }

    public static int logError(String tag, String msg) {
        return Log.e("HmsNearbyKit_sdk_" + tag, msg);
    }

    public static int logInfo(String tag, String msg) {
        return Log.i("HmsNearbyKit_sdk_" + tag, msg);
    }

    public static int logWarn(String tag, String msg) {
        return Log.w("HmsNearbyKit_sdk_" + tag, msg);
    }
}
