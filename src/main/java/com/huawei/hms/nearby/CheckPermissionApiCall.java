/*
 * Handles the service's reply to a "nearby.checkNearbyPermission" request and turns it into a
 * PermissionResult task. A status of 0 finishes the task at once with two empty lists. A non-zero
 * status that carries a PendingIntent starts PermissionActivityProxy with that intent and a fresh
 * UUID. The listener registered under that UUID later completes the task through
 * deliverPermissionResult. A non-zero status without a PendingIntent, a missing current activity
 * or a failed launch fails the task instead.
 */
package com.huawei.hms.nearby;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.nearby.common.PermissionRequest;
import com.huawei.hms.nearby.common.internal.PermissionActivityProxy;
import com.huawei.hms.nearby.common.internal.PermissionResult;
import com.huawei.hms.support.common.ActivityMgr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class CheckPermissionApiCall extends ApiCall<NearbyClient, PermissionRequest, PermissionResult> {
    /**
     * Called from the proxy listener: it completes the task with both lists and the request code,
     * then logs each list's contents as a string array.
     */
    private static void deliverPermissionResult(TaskCompletionSource resultSource, List list, List list2, int requestCode) {
        resultSource.setResult(new PermissionResult(list, list2, requestCode));
        // One empty array serves both toArray calls, since toArray only uses it for its element
        // type and allocates a correctly sized result.
        String[] strArr = new String[0];
        ApiLog.logInfo("PermissionActivityTaskApiCall", Arrays.toString(list.toArray(strArr)));
        ApiLog.logInfo("PermissionActivityTaskApiCall", Arrays.toString(list2.toArray(strArr)));
    }

    public CheckPermissionApiCall(PermissionRequest permissionRequest) {
        super("nearby.checkNearbyPermission", permissionRequest);
    }

    @Override
    public void handleResult(NearbyClient nearbyClient, ResponseErrorCode responseErrorCode, String str, TaskCompletionSource<PermissionResult> resultSource) {
        ApiLog.logInfo("PermissionActivityTaskApiCall", "SDK onResult:" + responseErrorCode);
        // Status 0 means nothing needs resolving: the call completes at once with no permission
        // denied.
        if (responseErrorCode.getStatusCode() != 0) {
            Parcelable parcelable = responseErrorCode.getParcelable();
            if (parcelable instanceof PendingIntent) {
                PendingIntent pendingIntent = (PendingIntent) parcelable;
                // A current activity is needed only to reach an application context for the
                // launch; without one, the task fails with code 8060 and nothing is launched.
                Context currentActivity = ActivityMgr.INST.getCurrentActivity();
                if (currentActivity == null) {
                    ApiLog.logInfo("PermissionActivityTaskApiCall", "current activity is null");
                    resultSource.setException(createApiException(8060));
                    return;
                }
                Context applicationContext = currentActivity.getApplicationContext();
                // The random UUID links this launch to its listener: the same string is the
                // listener's key and the "activity_proxy_id" extra, so the proxy can find the
                // right task when it reports back.
                String uuid = UUID.randomUUID().toString();
                // The listener is registered before the activity starts, so a result reported
                // right after launch still finds its task.
                PermissionActivityProxy.registerListener(uuid, (list, list2, i) -> deliverPermissionResult(resultSource, list, list2, i));
                Intent intent = new Intent(applicationContext, PermissionActivityProxy.class);
                intent.putExtra("pending_intent", pendingIntent);
                intent.putExtra("activity_proxy_id", uuid);
                intent.addFlags(276889600);
                boolean started = ActivityLauncher.safeStartActivity(applicationContext, intent);
                ApiLog.logInfo("PermissionActivityTaskApiCall", "startActivity, result:" + started);
                // A failed start fails the task with 8060, the same code used when there is no
                // current activity.
                if (!started) {
                    resultSource.setException(createApiException(8060));
                }
            } else {
                // With a non-zero status and no PendingIntent, the call fails with the returned
                // status.
                ApiLog.logInfo("PermissionActivityTaskApiCall", "intent is null.");
                resultSource.setException(createApiException(responseErrorCode.getStatusCode()));
            }
        } else {
            resultSource.setResult(new PermissionResult(new ArrayList<>(), new ArrayList<>(), 0));
        }
    }
}
