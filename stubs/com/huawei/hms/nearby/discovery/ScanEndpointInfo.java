// Stand-in for com.huawei.hms.nearby.discovery.ScanEndpointInfo (Huawei Nearby SDK public API): what
// a scan found (the endpoint's service id and name). The tree's ScanEndpointInfoCreator reads the
// name, then the service id, and passes them to the constructor in reverse, so writeToParcel
// writes them in that order.
package com.huawei.hms.nearby.discovery;

import android.os.Parcel;
import android.os.Parcelable;

public final class ScanEndpointInfo implements Parcelable {
    public static final Creator<ScanEndpointInfo> CREATOR = new ScanEndpointInfoCreator();

    private final String serviceId;
    private final String name;

    public ScanEndpointInfo(String serviceId, String name) {
        this.serviceId = serviceId;
        this.name = name;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(serviceId);
    }
}
