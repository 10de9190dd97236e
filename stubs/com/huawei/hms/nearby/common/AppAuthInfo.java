// Stand-in for com.huawei.hms.nearby.common.AppAuthInfo (Huawei Nearby SDK): who the calling app is
// (app id, package, API key, certificate fingerprint / SHA-256, device id, region), handed to the
// Nearby engine with initEngine and kept per caller for analytics. Parcelled field by field.
package com.huawei.hms.nearby.common;

import android.os.Parcel;
import android.os.Parcelable;

public class AppAuthInfo implements Parcelable {
    public static final Creator<AppAuthInfo> CREATOR = new Creator<AppAuthInfo>() {
        @Override
        public AppAuthInfo createFromParcel(Parcel in) {
            AppAuthInfo info = new AppAuthInfo();
            info.appId = in.readString();
            info.pkgName = in.readString();
            info.apiKey = in.readString();
            info.sha256 = in.readString();
            info.fingerprint = in.readString();
            info.deviceId = in.readString();
            info.region = in.readString();
            return info;
        }

        @Override
        public AppAuthInfo[] newArray(int size) {
            return new AppAuthInfo[size];
        }
    };

    private String appId;
    private String pkgName;
    private String apiKey;
    private String sha256;
    private String fingerprint;
    private String deviceId;
    private String region;

    public AppAuthInfo() {
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setSha256(String sha256) {
        this.sha256 = sha256;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(pkgName);
        dest.writeString(apiKey);
        dest.writeString(sha256);
        dest.writeString(fingerprint);
        dest.writeString(deviceId);
        dest.writeString(region);
    }
}
