// Stand-in for com.huawei.hms.common.internal.AnyClient (HMS base SDK): a client connection to HMS
// Core that TaskApiCalls are sent through.
package com.huawei.hms.common.internal;

public interface AnyClient {
    /** Connects to HMS Core; the outcome arrives on the client's connection callbacks. */
    void connect();

    /** Sends one request (uri, JSON body); HMS Core's answer header and body come back through callBack. */
    void post(String uri, String requestJson, CallBack callBack);

    interface CallBack {
        void onCallback(ResponseErrorCode header, String body);
    }
}
