/*
 * Rebuilds IBeaconInfo from a Parcel by reading its five fields in the order writeToParcel wrote
 * them. Any positive int reads as true, and each int is narrowed to a short before the constructor
 * boxes it.
 */
package com.huawei.hms.nearby.common.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * IBeaconInfo 的创建类。
 */
class IBeaconInfoCreator implements Parcelable.Creator<IBeaconInfo> {
    public IBeaconInfoCreator() {
    }

    @Override
    public IBeaconInfo createFromParcel(Parcel parcel) {
        String uuid = parcel.readString();
        boolean isIncludeMajor = parcel.readInt() > 0;
        short major = (short) parcel.readInt();
        boolean isIncludeMinor = parcel.readInt() > 0;
        short minor = (short) parcel.readInt();
        return new IBeaconInfo(uuid, isIncludeMajor, major, isIncludeMinor, minor);
    }

    @Override
    public IBeaconInfo[] newArray(int size) {
        return new IBeaconInfo[size];
    }
}
