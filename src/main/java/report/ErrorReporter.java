package report;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.prilevan.switcher.App;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports errors and counted events to analytics (Umeng), logs, and shows short toasts.
 */
public final class ErrorReporter {
    public static final String TAG = "ErrorReporter";

    /** Reports an error message to analytics. */
    public static void report(String error) {
        Log.e(TAG, String.valueOf(error));
        MobclickAgent.reportError(App.instance, error);
    }

    /** Counts an analytics event with one key/value attribute. */
    public static void report(String eventId, String key, String value) {
        Map<String, String> map = new HashMap<>();
        map.put(key, value);
        MobclickAgent.onEvent(App.instance, eventId, map);
    }

    public static void log(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
