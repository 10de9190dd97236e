// Stand-in for com.huawei.hms.adapter.AvailableAdapter (HMS base SDK): checks that HMS Core is
// installed in at least the given version and, when it is not, lets the user fix it.
package com.huawei.hms.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.utils.HMSPackageManager;

public class AvailableAdapter {
    private final int minVersion;

    public interface AvailableCallBack {
        void onComplete(int result);
    }

    public AvailableAdapter(int minVersion) {
        this.minVersion = minVersion;
    }

    /** 0 when HMS Core of at least minVersion is installed; SERVICE_MISSING or SERVICE_VERSION_UPDATE_REQUIRED otherwise. */
    public int checkHuaweiMobileServicesForUpdate(Context context) {
        int installed = HMSPackageManager.getInstance(context).getHmsVersionCode();
        if (installed <= 0) {
            return ConnectionResult.SERVICE_MISSING;
        }
        return installed < minVersion ? ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED : 0;
    }

    public boolean isUserResolvableError(int result) {
        return result == ConnectionResult.SERVICE_MISSING || result == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED;
    }

    /**
     * Sends the user to the app market page of HMS Core, then reports the check's result (0 once
     * the user has installed a recent enough version); a device with no market gets the
     * unchanged error.
     */
    public void startResolution(Activity activity, AvailableCallBack callBack) {
        String packageName = HMSPackageManager.getInstance(activity).getHMSPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException ignored) {
            // no market on this device: the result below stays an error
        }
        if (callBack != null) {
            callBack.onComplete(checkHuaweiMobileServicesForUpdate(activity));
        }
    }
}
