/*
 * Client on a fixed API name that can be built from an Activity or a Context. requestInstallCheck
 * passes a new BaseRequest through fillRequest, wraps it in a HeartBeatApiCall and writes it. The
 * returned task completes with that call's Integer.
 */
package com.huawei.hms.nearby;

import android.app.Activity;
import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.api.Api;
import com.huawei.hms.nearby.message.BaseRequest;

public class NearbyInstallClient extends NearbyApi<Api.ApiOptions.NoOptions> {
    private static final Api DEFAULT_INSTALL_API;

    static {
        DEFAULT_INSTALL_API = new Api("nearby.install.api");
    }

    public NearbyInstallClient(Activity activity) {
        super(activity, NearbyInstallClient.DEFAULT_INSTALL_API, null);
    }

    public Task<Integer> requestInstallCheck() {
        return this.doWrite(new HeartBeatApiCall(this.fillRequest(new BaseRequest())));
    }

    public NearbyInstallClient(Context context) {
        super(context, NearbyInstallClient.DEFAULT_INSTALL_API, null);
    }
}
