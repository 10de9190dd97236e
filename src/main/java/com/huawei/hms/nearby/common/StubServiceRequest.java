package com.huawei.hms.nearby.common;

import com.huawei.hms.nearby.message.BaseRequest;

/**
 * Asks HMS Core for the Nearby service binding of a given kit SDK version; sent as JSON by
 * BindServiceTaskApiCall.
 */
public class StubServiceRequest extends BaseRequest {
    private final int kitSdkVersion;

    public StubServiceRequest(int kitSdkVersion) {
        this.kitSdkVersion = kitSdkVersion;
    }
}
