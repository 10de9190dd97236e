// Stand-in for com.huawei.hms.common.internal.TaskApiCall (HMS base SDK): one request to HMS Core
// (uri + JSON body); doExecute turns the answer into the task's result or failure.
package com.huawei.hms.common.internal;

import com.huawei.hmf.tasks.TaskCompletionSource;

public abstract class TaskApiCall<ClientT extends AnyClient, ResultT> {
    private final String uri;
    private final String requestJson;

    public TaskApiCall(String uri, String requestJson) {
        this.uri = uri;
        this.requestJson = requestJson;
    }

    public String getUri() {
        return uri;
    }

    public String getRequestJson() {
        return requestJson;
    }

    /** Called once with HMS Core's answer, or with the connection failure as a non-zero error code. */
    protected abstract void doExecute(ClientT client, ResponseErrorCode responseErrorCode, String json,
            TaskCompletionSource<ResultT> taskCompletionSource);

    /** How HuaweiApi hands the answer to doExecute. */
    public final void onResponse(ClientT client, ResponseErrorCode responseErrorCode, String json,
            TaskCompletionSource<ResultT> taskCompletionSource) {
        doExecute(client, responseErrorCode, json, taskCompletionSource);
    }
}
