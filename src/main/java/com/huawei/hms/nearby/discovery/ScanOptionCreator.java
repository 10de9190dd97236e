/*
 * Rebuilds a ScanOption by handing the whole Parcel to its constructor, which reads its own
 * fields, and allocates ScanOption arrays.
 */
package com.huawei.hms.nearby.discovery;

import android.os.Parcel;
import android.os.Parcelable;

class ScanOptionCreator implements Parcelable.Creator<ScanOption> {
    @Override // android.os.Parcelable.Creator
    public ScanOption createFromParcel(Parcel parcel) {
        return new ScanOption(parcel);
    }

    @Override // android.os.Parcelable.Creator
    public ScanOption[] newArray(int size) {
        return new ScanOption[size];
    }

    public ScanOptionCreator() {}
}
