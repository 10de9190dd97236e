// Stand-in for com.huawei.hms.common.internal.TaskApiCall (HMS base SDK): one request to HMS Core
// (uri + JSON body); doExecute turns the answer into the task's result.
package com.huawei.hms.common.internal;

import com.huawei.hmf.tasks.TaskCompletionSource;

public abstract class TaskApiCall<ClientT extends AnyClient, ResultT> {
    private final String uri;
    private final String requestJson;
    private final String transactionId;
    private int minApkVersion = 30000000;
    private int apiLevel = 1;

    public TaskApiCall(String uri, String requestJson) {
        this(uri, requestJson, null);
    }

    public TaskApiCall(String uri, String requestJson, String transactionId) {
        this.uri = uri;
        this.requestJson = requestJson;
        this.transactionId = transactionId;
    }

    public String getUri() {
        return uri;
    }

    public String getRequestJson() {
        return requestJson;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public int getMinApkVersion() {
        return minApkVersion;
    }

    public void setMinApkVersion(int minApkVersion) {
        this.minApkVersion = minApkVersion;
    }

    public int getApiLevel() {
        return apiLevel;
    }

    public void setApiLevel(int apiLevel) {
        this.apiLevel = apiLevel;
    }

    /** Called once with HMS Core's answer (or the connection failure as the header). */
    protected abstract void doExecute(ClientT client, ResponseErrorCode responseErrorCode, String json,
            TaskCompletionSource<ResultT> taskCompletionSource);

    /** Entry point HuaweiApi uses to hand the answer to doExecute. */
    public final void onResponse(ClientT client, ResponseErrorCode responseErrorCode, String json,
            TaskCompletionSource<ResultT> taskCompletionSource) {
        doExecute(client, responseErrorCode, json, taskCompletionSource);
    }
}
