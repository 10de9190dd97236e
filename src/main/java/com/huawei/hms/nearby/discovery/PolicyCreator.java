/*
 * Rebuilds a Policy from a Parcel by reading one int and passing it to the Policy constructor, and
 * allocates Policy arrays for the Parcelable framework.
 */
package com.huawei.hms.nearby.discovery;

import android.os.Parcel;
import android.os.Parcelable;

class PolicyCreator implements Parcelable.Creator<Policy> {
    @Override // android.os.Parcelable.Creator
    public Policy createFromParcel(Parcel parcel) {
        return new Policy(parcel.readInt());
    }

    @Override // android.os.Parcelable.Creator
    public Policy[] newArray(int size) {
        return new Policy[size];
    }

    public PolicyCreator() {}
}
