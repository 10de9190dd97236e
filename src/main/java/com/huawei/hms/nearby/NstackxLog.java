package com.huawei.hms.nearby;

/**
 * Log wrapper that prefixes every tag with "nStackX_".
 *
 */
public class NstackxLog {
    /**
     * Every log call goes through this one shared logger.
     */
    private static Logger mLogger = new DefaultLogger();

    /**
     * debug
     *
     * @param tag  tag
     * @param message message
     */
    public static void logDebug(String tag, String message) {
        // The prefix lets all of this module's log lines be filtered by a single tag start, for
        // example "nStackX_NearbyEndpoint".
        mLogger.d("nStackX_" + tag, message);
    }

    /**
     * error
     *
     * @param tag  tag
     * @param message message
     */
    public static void logError(String tag, String message) {
        mLogger.e("nStackX_" + tag, message);
    }

    /**
     * info
     *
     * @param tag  tag
     * @param message message
     */
    public static void logInfo(String tag, String message) {
        mLogger.i("nStackX_" + tag, message);
    }

    /**
     * warn
     *
     * @param tag  tag
     * @param message message
     */
    public static void logWarn(String tag, String message) {
        mLogger.w("nStackX_" + tag, message);
    }
}
