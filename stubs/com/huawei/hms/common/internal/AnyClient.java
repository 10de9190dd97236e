// Stand-in for com.huawei.hms.common.internal.AnyClient (HMS base SDK): a client connection to HMS
// Core that TaskApiCalls are sent through.
package com.huawei.hms.common.internal;

public interface AnyClient {
    /** Connects when HMS Core of at least minApkVersion is there; answers arrive on the client's callbacks. */
    void connect(int minApkVersion);

    void disconnect();

    boolean isConnected();

    boolean isConnecting();

    /**
     * Sends one request (uri, JSON body) to HMS Core; the answer header and body come back through
     * the callback.
     */
    void post(String uri, String requestJson, CallBack callBack);

    interface CallBack {
        void onCallback(ResponseErrorCode header, String body);
    }
}
