/*
 * Base HuaweiApi for Nearby clients that captures the caller's identity once at construction and
 * stamps it onto outgoing requests. Each constructor hands the shared NearbyClientBuilder to the
 * superclass and then calls initFields, so fillRequest and getApiLevel only see populated values
 * once construction has finished.
 */
package com.huawei.hms.nearby;

import android.app.Activity;
import android.content.Context;

import com.huawei.hms.api.Api;
import com.huawei.hms.common.HuaweiApi;
import com.huawei.hms.nearby.message.BaseRequest;

public class NearbyApi<TOption extends Api.ApiOptions> extends HuaweiApi<TOption> {
    private static final NearbyClientBuilder clientBuilder = new NearbyClientBuilder();
    protected int apiLevel;
    protected int callerVersion;
    protected String appName;
    protected String deviceId;
    protected String packageName;
    protected String sdkVersion;

    /**
     * Copies the identity captured by initFields onto the request, along with the app id from
     * getAppID. It returns the same object, so calls can be chained.
     */
    public <T extends BaseRequest> T fillRequest(T request) {
        request.setAppName(this.appName);
        request.setSdkVersion(this.sdkVersion);
        request.setCallerVersion(this.callerVersion);
        request.setAppId(getAppID());
        request.setDeviceId(this.deviceId);
        request.setPackageName(this.packageName);
        return request;
    }

    @Override
    public int getApiLevel() {
        return this.apiLevel;
    }

    public NearbyApi(Activity activity, Api api, TOption options) {
        super(activity, api, options, clientBuilder, 60400300);
        initFields(activity);
    }

    public NearbyApi(Context context, Api api, TOption options) {
        super(context, api, options, clientBuilder, 60400300);
        initFields(context);
    }

    private void initFields(Context context) {
        this.apiLevel = AppInfoUtil.getMinApiLevel(context);
        this.appName = AppInfoUtil.getAppName(context);
        this.sdkVersion = Nearby.getVersion();
        this.deviceId = GlobalStatusHelper.getInstance().getDeviceUuid();
        // This is the same constant that both constructors pass to the superclass.
        this.callerVersion = 60400300;
        this.packageName = AppInfoUtil.getPackageName(context);
    }
}
