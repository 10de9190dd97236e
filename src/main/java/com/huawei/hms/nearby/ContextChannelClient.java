/*
 * Provides a channel client built on NearbyApi with no API options, usable from either a Context
 * or an Activity. Each outgoing request is wrapped in a request object, filled by fillRequest, and
 * sent through doWrite, which returns a Task. getAuthInfo is the exception: it builds its result
 * locally from app and device details.
 */
package com.huawei.hms.nearby;

import android.app.Activity;
import android.content.Context;

import com.cyrilin.core.CoreApplication;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.api.Api;
import com.huawei.hms.nearby.common.AppAuthInfo;
import com.huawei.hms.nearby.common.PermissionRequest;
import com.huawei.hms.nearby.common.StubServiceRequest;
import com.huawei.hms.nearby.common.internal.PermissionResult;

import java.util.List;

public class ContextChannelClient extends NearbyApi<Api.ApiOptions.NoOptions> implements ChannelClient {
    /**
     * Static, so both constructors hand the same Api descriptor to the superclass.
     */
    private static final Api API = new Api<>("nearby.connectin.api");

    public ContextChannelClient(Context context) {
        super(context, API, null);
    }

    public ContextChannelClient(Activity activity) {
        super(activity, API, null);
    }

    @Override
    public Task<PermissionResult> requestAuthorization(List<String> list) {
        // The permission list is wrapped, filled, and sent as a check-permission call. The result
        // arrives later through the Task.
        return doWrite(new CheckPermissionApiCall(fillRequest(new PermissionRequest(list))));
    }

    @Override
    public AppAuthInfo getAuthInfo() {
        AppAuthInfo appAuthInfo = new AppAuthInfo();
        appAuthInfo.setAppId(super.getAppID());
        appAuthInfo.setPkgName(this.packageName);
        appAuthInfo.setApiKey(AppInfoUtil.getApiKey2(getContext()));
        // The signature is computed with the SHA-256 algorithm name through CoreApplication.
        appAuthInfo.setSha256(CoreApplication.getSignature(getContext(), "SHA-256"));
        appAuthInfo.setFingerprint(AppInfoUtil.getVersionName(getContext()));
        appAuthInfo.setDeviceId(this.deviceId);
        return appAuthInfo;
    }

    @Override
    public Task<ResolutionResult> requestAppInfo() {
        // Sends a stub-service request through a bind-service call, so the returned Task carries a
        // ResolutionResult.
        return doWrite(new BindServiceTaskApiCall(fillRequest(new StubServiceRequest(60400300))));
    }
}
