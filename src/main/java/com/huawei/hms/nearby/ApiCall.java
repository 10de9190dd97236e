/*
 * Wraps a request as a task call to the core service: the request object is turned into JSON and
 * compressed for sending, and doExecute routes the reply. A nonzero error code goes to
 * handleErrorResult, which fails the task with an ApiException or ResolvableApiException, or sends
 * the resolution PendingIntent. Otherwise the reply body is decompressed and handed to the
 * subclass's handleResult. Before that, every call other than binding and permission checks starts
 * the heartbeat manager if it is not running.
 */
package com.huawei.hms.nearby;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Parcelable;
import android.text.TextUtils;

import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.ResolvableApiException;
import com.huawei.hms.common.internal.AnyClient;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.nearby.framework.internal.ApkInitManager;
import com.huawei.hms.nearby.message.BaseRequest;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.utils.UIUtil;

public abstract class ApiCall<ClientT extends AnyClient, RequestT extends BaseRequest, ResultT> extends TaskApiCall<ClientT, ResultT> {
    public ApiCall(String uri, RequestT request) {
        super(uri, CompressionUtils.compress(JsonUtils.toJson(request)));
    }

    /**
     * The message comes from StatusCode's lookup for the same number.
     */
    public ApiException createApiException(int statusCode) {
        return new ApiException(new Status(statusCode, StatusCode.getStatusCode(statusCode)));
    }

    /**
     * Any exception from decoding or handleResult is logged and passed to the source.
     */
    @Override
    public void doExecute(ClientT client, ResponseErrorCode code, String body, TaskCompletionSource<ResultT> source) {
        try {
            if(code.getErrorCode() != 0) {
                this.handleErrorResult(client, code, source);
                return;
            }

            // An empty or null body skips decompression and reaches handleResult unchanged.
            if(!TextUtils.isEmpty(body)) {
                body = CompressionUtils.decompress(body);
            }

            // These two call types never start the heartbeat; for the rest, the isRunning check
            // keeps start from being called while the heartbeat already runs.
            if(!(this instanceof BindServiceTaskApiCall) && !(this instanceof CheckPermissionApiCall)) {
                if(!ApkInitManager.getInstance().isRunning()) {
                    ApiLog.logInfo("BaseTaskApiCall", "start HmsCoreHeartBeat.");
                    ApkInitManager.getInstance().start();
                }
            }

            this.handleResult(client, code, body, source);
        }
        catch(Exception e) {
            ApiLog.logError("BaseTaskApiCall", "Exception when doExecute: " + e.getMessage());
            source.setException(e);
        }
    }

    /**
     * Returns at once for code 0, so calling it after a successful reply changes nothing.
     */
    public void handleErrorResult(ClientT client, ResponseErrorCode code, TaskCompletionSource<ResultT> source) {
        if(code.getErrorCode() == 0) {
            return;
        }

        ApiException exception;
        // With a PendingIntent, a foreground app has it sent at once and a background app gets a
        // resolvable failure. An Intent resolution fails the task as resolvable, leaving the
        // caller to start it.
        if(code.hasResolution()) {
            Parcelable parcelable = code.getParcelable();
            if(parcelable instanceof PendingIntent) {
                PendingIntent pendingIntent = (PendingIntent) parcelable;
                try {
                    // The background test needs the Context that NearbyClient exposes; with any
                    // other client type nothing is sent.
                    if(client instanceof NearbyClient) {
                        if(UIUtil.isBackground(((NearbyClient) client).getContext())) {
                            source.setException(new ResolvableApiException(code));
                        }
                        else {
                            pendingIntent.send();
                        }
                    }
                }
                catch(PendingIntent.CanceledException e) {
                    ApiLog.logError("BaseTaskApiCall", "Failed to resolve, " + e.getMessage());
                    // A cancelled intent falls back to a plain ApiException with the original code
                    // and reason.
                    source.setException(new ApiException(new Status(code.getErrorCode(), code.getErrorReason())));
                }
            }

            if(!(parcelable instanceof Intent)) {
                return;
            }

            exception = new ResolvableApiException(code);
        }
        else {
            exception = new ApiException(new Status(code.getErrorCode(), code.getErrorReason()));
        }

        source.setException(exception);
    }

    public abstract void handleResult(ClientT client, ResponseErrorCode code, String body, TaskCompletionSource<ResultT> source);
}
