/*
 * Asks the service for the nearby service binding and completes the task with a ResolutionResult
 * in both branches. The result carries the error code plus either the Intent returned in the reply
 * or the decompressed body.
 */
package com.huawei.hms.nearby;

import android.content.Intent;
import android.os.Parcelable;

import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.nearby.common.StubServiceRequest;

public class BindServiceTaskApiCall extends ApiCall<NearbyClient, StubServiceRequest, ResolutionResult> {
    public BindServiceTaskApiCall(StubServiceRequest request) {
        super("nearby.getNearbyService", request);
    }

    @Override
    public void handleResult(NearbyClient client, ResponseErrorCode code, String body, TaskCompletionSource<ResolutionResult> source) {
        ApiLog.logInfo("BindServiceTaskApiCall", "onResult:" + code);
        int errorCode = code.getErrorCode();
        Parcelable parcelable = code.getParcelable();
        // When the reply carries an Intent parcelable, it is used and the body is ignored.
        if(parcelable instanceof Intent) {
            source.setResult(new ResolutionResult(errorCode, ((Intent)parcelable)));
        }
        else {
            source.setResult(new ResolutionResult(errorCode, body));
        }
    }
}
