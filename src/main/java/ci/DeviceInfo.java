package ci;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

/**
 * This phone as the other phone and the session report see it (sent as JSON in 0xAA): its id,
 * name (maker and model), the app's version code and the system's API level (the code of 0xA1).
 */
public class DeviceInfo {
    private String deviceId;
    private String name;
    private int versionCode;
    private int code;

    public DeviceInfo(Context context) {
        deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        name = Build.MANUFACTURER + " " + Build.MODEL;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            versionCode = 0;
        }
        code = Build.VERSION.SDK_INT;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public int getCode() {
        return code;
    }
}
