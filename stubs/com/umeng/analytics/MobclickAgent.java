// Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent), which is not served here.
// Only the members the app calls; events and errors are written to the log, nothing is sent.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {
    public enum PageMode { AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL }

    private static PageMode pageMode = PageMode.AUTO;

    public static void setPageCollectionMode(PageMode mode) {
        pageMode = mode;
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        Log.i("MobclickAgent", "event " + eventId + " " + map);
    }

    public static void reportError(Context context, String error) {
        Log.i("MobclickAgent", "error " + error);
    }
}
