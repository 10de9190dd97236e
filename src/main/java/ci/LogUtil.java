package ci;

import android.util.Log;

import common.AppSettings;

/**
 * The LAN version's log: writes to Logcat in debug mode (AppSettings.setDebugMode).
 */
public class LogUtil {
    public static void log(String msg) {
        if (AppSettings.debugMode) {
            Log.d("LogUtil", msg);
        }
    }
}
