// Stand-in for com.huawei.hms.common.internal.BaseHmsClient (HMS base SDK): the connection to HMS
// Core, the phone's HMS service app. connect() checks that HMS Core is installed in at least
// getMinApkVersion() and binds its service; without it (as on this host) the connection fails with
// ConnectionResult.SERVICE_MISSING or SERVICE_VERSION_UPDATE_REQUIRED. HMS Core's request protocol
// itself is not part of this stand-in: post() on a bound connection answers INTERNAL_ERROR.
package com.huawei.hms.common.internal;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.utils.HMSPackageManager;

public class BaseHmsClient implements AnyClient {
    /** The action HMS Core's service answers to. */
    private static final String HMS_CORE_SERVICE_ACTION = "com.huawei.hms.core.aidlservice";

    private final Context context;
    private final ClientSettings clientSettings;
    private final OnConnectionFailedListener onConnectionFailedListener;
    private final ConnectionCallbacks connectionCallbacks;
    private volatile boolean connected;

    public interface ConnectionCallbacks {
        void onConnected();

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public BaseHmsClient(Context context, ClientSettings clientSettings,
            OnConnectionFailedListener onConnectionFailedListener, ConnectionCallbacks connectionCallbacks) {
        this.context = context;
        this.clientSettings = clientSettings;
        this.onConnectionFailedListener = onConnectionFailedListener;
        this.connectionCallbacks = connectionCallbacks;
    }

    public Context getContext() {
        return context;
    }

    /** The oldest HMS Core this client works with; kit clients override it. */
    public int getMinApkVersion() {
        return 30000000;
    }

    @Override
    public void connect() {
        HMSPackageManager packageManager = HMSPackageManager.getInstance(context);
        int installed = packageManager.getHmsVersionCode();
        if (installed <= 0) {
            onConnectionFailedListener.onConnectionFailed(
                    new ConnectionResult(ConnectionResult.SERVICE_MISSING, "HMS Core is not installed"));
            return;
        }
        if (installed < getMinApkVersion()) {
            onConnectionFailedListener.onConnectionFailed(new ConnectionResult(
                    ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED,
                    "HMS Core " + installed + " is older than " + getMinApkVersion()));
            return;
        }
        Intent intent = new Intent(HMS_CORE_SERVICE_ACTION);
        intent.setPackage(packageManager.getHMSPackageName());
        ServiceConnection serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                connected = true;
                connectionCallbacks.onConnected();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                connected = false;
                connectionCallbacks.onConnectionSuspended(1);
            }
        };
        boolean bound;
        try {
            bound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            bound = false;
        }
        if (!bound) {
            onConnectionFailedListener.onConnectionFailed(
                    new ConnectionResult(ConnectionResult.SERVICE_INVALID, "cannot bind HMS Core service"));
        }
    }

    @Override
    public void post(String uri, String requestJson, CallBack callBack) {
        if (!connected) {
            callBack.onCallback(new ResponseErrorCode(1, ConnectionResult.SERVICE_MISSING,
                    "not connected to HMS Core", null), null);
            return;
        }
        callBack.onCallback(new ResponseErrorCode(1, ConnectionResult.INTERNAL_ERROR,
                "HMS Core request protocol is not available for " + uri, null), null);
    }
}
