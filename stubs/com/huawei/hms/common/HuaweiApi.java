// Stand-in for com.huawei.hms.common.HuaweiApi (HMS base SDK): the base of every HMS kit client.
// doWrite builds a client with the kit's AbstractClientBuilder, connects it to HMS Core and sends
// the TaskApiCall; the call's doExecute completes the returned Task. When HMS Core is missing (as
// on this host), doExecute gets the connection failure as its non-zero error code.
package com.huawei.hms.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.api.Api;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.common.internal.AbstractClientBuilder;
import com.huawei.hms.common.internal.AnyClient;
import com.huawei.hms.common.internal.BaseHmsClient;
import com.huawei.hms.common.internal.ClientSettings;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.common.internal.TaskApiCall;
import com.huawei.hms.support.common.ActivityMgr;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

public class HuaweiApi<TOption extends Api.ApiOptions> {
    private final Context context;
    private final Api<TOption> api;
    private final AbstractClientBuilder<?, TOption> clientBuilder;
    private final int kitSdkVersion;
    private final String appID;

    public HuaweiApi(Activity activity, Api<TOption> api, TOption option, AbstractClientBuilder clientBuilder,
            int kitSdkVersion) {
        this((Context) activity, api, option, clientBuilder, kitSdkVersion);
    }

    @SuppressWarnings("unchecked")
    public HuaweiApi(Context context, Api<TOption> api, TOption option, AbstractClientBuilder clientBuilder,
            int kitSdkVersion) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.api = api;
        this.clientBuilder = clientBuilder;
        this.kitSdkVersion = kitSdkVersion;
        this.appID = readAppId(this.context);
        // HMS base follows the app's activities from its first kit client on (ActivityMgr).
        if (this.context instanceof Application) {
            ActivityMgr.INST.init((Application) this.context);
        }
    }

    /** Manifest meta-data com.huawei.hms.client.appid ("appid=..."), else agconnect's client/app_id, else "". */
    private static String readAppId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            Object value = metaData != null ? metaData.get("com.huawei.hms.client.appid") : null;
            if (value != null) {
                String text = String.valueOf(value);
                return text.startsWith("appid=") ? text.substring("appid=".length()) : text;
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException ignored) {
            // fall through to agconnect
        }
        String fromAgc = AGConnectServicesConfig.fromContext(context).getString("client/app_id");
        return fromAgc == null ? "" : fromAgc;
    }

    public Context getContext() {
        return context;
    }

    public String getAppID() {
        return appID;
    }

    public int getKitSdkVersion() {
        return kitSdkVersion;
    }

    /** The API level the kit asks HMS Core for; kits override it. */
    public int getApiLevel() {
        return 1;
    }

    /** Sends the call to HMS Core; the returned task completes when the call's doExecute sets it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <TClient extends AnyClient, TResult> Task<TResult> doWrite(TaskApiCall<TClient, TResult> taskApiCall) {
        TaskCompletionSource<TResult> source = new TaskCompletionSource<>();
        ClientSettings settings = new ClientSettings(context.getPackageName(), appID,
                Collections.singletonList(api.getApiName()));
        Object[] clientHolder = new Object[1];
        AtomicBoolean answered = new AtomicBoolean();
        BaseHmsClient.OnConnectionFailedListener failed = result -> {
            if (answered.compareAndSet(false, true)) {
                taskApiCall.onResponse((TClient) clientHolder[0],
                        new ResponseErrorCode(1, result.getErrorCode(), result.getErrorMessage(), null), null, source);
            }
        };
        BaseHmsClient.ConnectionCallbacks callbacks = new BaseHmsClient.ConnectionCallbacks() {
            @Override
            public void onConnected() {
                TClient client = (TClient) clientHolder[0];
                client.post(taskApiCall.getUri(), taskApiCall.getRequestJson(), (header, body) -> {
                    if (answered.compareAndSet(false, true)) {
                        taskApiCall.onResponse(client, header, body, source);
                    }
                });
            }

            @Override
            public void onConnectionSuspended(int cause) {
                failed.onConnectionFailed(new ConnectionResult(ConnectionResult.INTERNAL_ERROR,
                        "HMS Core connection suspended: " + cause));
            }
        };
        TClient client = (TClient) ((AbstractClientBuilder) clientBuilder).buildClient(context, settings, failed, callbacks);
        clientHolder[0] = client;
        client.connect();
        return source.getTask();
    }
}
