/*
 * Reads two strings from a Parcel to rebuild a ScanEndpointInfo, and allocates ScanEndpointInfo
 * arrays for the Parcelable framework.
 */
package com.huawei.hms.nearby.discovery;

import android.os.Parcel;
import android.os.Parcelable;

class ScanEndpointInfoCreator implements Parcelable.Creator<ScanEndpointInfo> {
    @Override // android.os.Parcelable.Creator
    public ScanEndpointInfo createFromParcel(Parcel parcel) {
        // Parcel reads are positional, so the writer must put the two strings in the sequence
        // these reads expect.
        String first = parcel.readString();
        String second = parcel.readString();
        // The second value read is the constructor's first argument.
        return new ScanEndpointInfo(second, first);
    }

    @Override // android.os.Parcelable.Creator
    public ScanEndpointInfo[] newArray(int size) {
        return new ScanEndpointInfo[size];
    }

    public ScanEndpointInfoCreator() {}
}
