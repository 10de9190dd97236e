package common;

import android.util.Log;
import android.widget.Toast;

import com.prilevan.switcher.App;
import com.raltarel.ovh.R;

import java.util.List;
import java.util.Locale;

/**
 * App-wide helpers: logging, toasts, string/list checks, size text, the app name and the API client.
 */
public final class AppInfo {
    public static final String TAG = "AppInfo";

    private static ApiClient api;

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logInfo(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void logError(Throwable e) {
        Log.e(TAG, String.valueOf(e), e);
    }

    public static void logException(Throwable e) {
        Log.e(TAG, "exception", e);
    }

    public static void showMessage(String msg) {
        Toast.makeText(App.instance, msg, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNotEmpty(String s) {
        return s != null && s.length() > 0;
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(List list) {
        return list == null || list.isEmpty();
    }

    public static boolean isListEmpty(List list) {
        return isEmpty(list);
    }

    /** Size in bytes as text with two decimals, e.g. 1536 gives "1.50KB". */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.2f", value) + units[unit];
    }

    public static String getAppName() {
        return App.instance.getString(R.string.app_name);
    }

    public static synchronized ApiClient getApi() {
        if (api == null) {
            api = new ApiClient();
        }
        return api;
    }
}
