/*
 * Invisible Activity that runs a permission request on behalf of a caller and routes the outcome
 * back to a listener. The caller first registers a PermissionListener under a proxy id, then
 * starts this activity with the extras "activity_proxy_id" and "pending_intent". onCreate launches
 * the PendingIntent's sender for a result. onActivityResult turns the returned arrays into a
 * status of 0 or -1, notifies the listener, drops its map entry and finishes. The static map is
 * the only state shared between the registering code and each activity instance.
 */
package com.huawei.hms.nearby.common.internal;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.huawei.hms.nearby.ApiLog;
import com.huawei.hms.nearby.framework.internal.SafeIntent;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 代理申请权限的 Activity。
 */
public class PermissionActivityProxy extends Activity {
    /**
     * 此 Map 的 key 为代理 ID，对应的值是权限结果的回调监听器。
     */
    private static final Map<String, PermissionListener> LISTENERS = new ConcurrentHashMap<>();

    /**
     * Read from the starting intent in onCreate and used again in onActivityResult to find and
     * remove this activity's listener.
     */
    private String proxyId;

    /**
     * 将回调监听器添加到映射表。
     */
    public static void registerListener(String proxyId, PermissionListener listener) {
        // Must be called before the activity is started with the same id; otherwise notifyListener
        // finds nothing and only logs.
        LISTENERS.put(proxyId, listener);
    }

    @Override
    public void finish() {
        try {
            super.finish();
            // 关闭时不使用动画。
            overridePendingTransition(0, 0);
            ApiLog.logInfo("PermissionActivityProxy", "finish");
        } catch (Exception exception) {
            ApiLog.logError("PermissionActivityProxy", "finish Exception");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ApiLog.logInfo("PermissionActivityProxy", "onActivityResult");
        switch (requestCode) {
            // Request code 0 matches the one passed to startIntentSenderForResult in onCreate;
            // other codes are ignored and do not finish the activity.
            case 0:
                final SafeIntent safeIntent = new SafeIntent(data);
                String[] grantedPermissions = safeIntent.getStringArrayExtra("granted_permissions");
                String[] deniedPermissions = safeIntent.getStringArrayExtra("denied_permissions");
                // Both arrays must be present for status 0. If either is missing, for example when
                // no result data comes back, the listener gets two empty lists and -1.
                if (grantedPermissions == null || deniedPermissions == null) {
                    notifyListener(proxyId, Collections.emptyList(), Collections.emptyList(), -1);
                } else {
                    notifyListener(proxyId, Arrays.asList(grantedPermissions), Arrays.asList(deniedPermissions),
                            0);
                }
                // Removed after notifying, so each id reports once and its listener is not kept in
                // the static map.
                LISTENERS.remove(proxyId);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ApiLog.logInfo("PermissionActivityProxy", "onCreate");
        super.onCreate(savedInstanceState);
        // FLAG_NOT_TOUCHABLE keeps this window from taking touch events while the permission
        // screen it launches is in front.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        try {
            Intent intent = getIntent();
            if (intent == null) {
                ApiLog.logError("PermissionActivityProxy", "getIntent is null,end this Create!");
                return;
            }
            final SafeIntent safeIntent = new SafeIntent(intent);
            proxyId = safeIntent.getStringExtra("activity_proxy_id");
            final PendingIntent pendingIntent = (PendingIntent) safeIntent.getParcelableExtra("pending_intent");
            // With no id or no PendingIntent there is nothing to launch and no listener to report
            // to, so it only returns.
            if (TextUtils.isEmpty(proxyId) || pendingIntent == null) {
                return;
            }
            startIntentSenderForResult(pendingIntent.getIntentSender(), 0, null, 0, 0, 0);
        } catch (ClassCastException | BadParcelableException | IntentSender.SendIntentException e) {
            ApiLog.logError("PermissionActivityProxy", e.getMessage());
            if (!TextUtils.isEmpty(proxyId)) {
                notifyListener(proxyId, Collections.emptyList(), Collections.emptyList(), -1);
                LISTENERS.remove(proxyId);
            }
            finish();
        }
    }

    /**
     * Shared by the result path and the failure path. A missing listener is logged, not treated as
     * an error.
     */
    private static void notifyListener(String strProxyId, List<String> granted, List<String> denied,
            int statusCode) {
        PermissionListener listener = LISTENERS.get(strProxyId);
        if (listener != null) {
            listener.onResult(granted, denied, statusCode);
        } else {
            ApiLog.logInfo("PermissionActivityProxy", "can't get listener");
        }
    }
}
