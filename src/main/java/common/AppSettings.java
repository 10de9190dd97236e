package common;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * The core's debug switch, set at start-up; a debuggable build is always in debug mode.
 */
public class AppSettings {
    public static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        debugMode |= (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
