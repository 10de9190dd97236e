// Stand-in for com.huawei.hms.api.Api (HMS base SDK): names one HMS Core API a HuaweiApi talks to.
package com.huawei.hms.api;

public class Api<O extends Api.ApiOptions> {
    private final String apiName;

    public Api(String apiName) {
        this.apiName = apiName;
    }

    public String getApiName() {
        return apiName;
    }

    /** The options a client passes with an API. */
    public interface ApiOptions {
        /** For an API that takes no options. */
        final class NoOptions implements ApiOptions {
        }
    }
}
