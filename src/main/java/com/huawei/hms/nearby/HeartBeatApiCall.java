/*
 * Heartbeat call for "nearby.hmsCoreHeartBeat". Its task yields the response's error code as an
 * Integer on both the result path and the error path.
 */
package com.huawei.hms.nearby;

import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.nearby.message.BaseRequest;

public class HeartBeatApiCall extends ApiCall<NearbyClient, BaseRequest, Integer> {
    public HeartBeatApiCall(BaseRequest baseRequest) {
        super("nearby.hmsCoreHeartBeat", baseRequest);
    }

    @Override
    public void handleResult(NearbyClient nearbyClient, ResponseErrorCode responseErrorCode, String str, TaskCompletionSource<Integer> resultSource) {
        // The task gets the error code even on the normal path, so callers read the heartbeat
        // outcome from the value rather than from task failure.
        resultSource.setResult(responseErrorCode.getErrorCode());
    }

    @Override
    public void handleErrorResult(NearbyClient nearbyClient, ResponseErrorCode responseErrorCode, TaskCompletionSource<Integer> resultSource) {
        // The default handling is skipped for error code 1212.
        if (responseErrorCode.getErrorCode() != 1212) {
            super.handleErrorResult(nearbyClient, responseErrorCode, resultSource);
        }
        // Whether or not the default handling ran, the task's result is then set to the error
        // code.
        resultSource.setResult(responseErrorCode.getErrorCode());
    }
}
