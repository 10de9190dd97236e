// Stand-in for com.huawei.hms.nearby.discovery.ConnectInfo (Huawei Nearby SDK public API): what
// onEstablish tells about a connection being set up (peer name, the short auth code both sides
// show, and whether the peer asked for it).
package com.huawei.hms.nearby.discovery;

import android.os.Parcel;
import android.os.Parcelable;

public final class ConnectInfo implements Parcelable {
    public static final Creator<ConnectInfo> CREATOR = new Creator<ConnectInfo>() {
        @Override
        public ConnectInfo createFromParcel(Parcel in) {
            return new ConnectInfo(in.readString(), in.readString(), in.readInt() != 0);
        }

        @Override
        public ConnectInfo[] newArray(int size) {
            return new ConnectInfo[size];
        }
    };

    private final String endpointName;
    private final String authCode;
    private final boolean remoteConnect;

    public ConnectInfo(String endpointName, String authCode, boolean remoteConnect) {
        this.endpointName = endpointName;
        this.authCode = authCode;
        this.remoteConnect = remoteConnect;
    }

    public String getEndpointName() {
        return endpointName;
    }

    public String getAuthCode() {
        return authCode;
    }

    public boolean isRemoteConnect() {
        return remoteConnect;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(endpointName);
        dest.writeString(authCode);
        dest.writeInt(remoteConnect ? 1 : 0);
    }
}
