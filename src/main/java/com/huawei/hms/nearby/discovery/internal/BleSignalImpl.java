/*
 * Value object for a BLE signal reading that holds a received signal strength and a transmit power
 * as two ints. It crosses process boundaries as a Parcelable written as rssi then txPower, and its
 * nested creator reads them back in that order. equals and hashCode both use exactly these two
 * fields, so equal readings hash alike.
 */
package com.huawei.hms.nearby.discovery.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.nearby.common.internal.ParcelHeader;
import com.huawei.hms.nearby.discovery.BleSignal;

import java.util.Objects;

public class BleSignalImpl implements Parcelable, BleSignal {
    /**
     * The Parcelable framework looks up this field by the name CREATOR to rebuild instances.
     */
    public static final Creator<BleSignalImpl> CREATOR = new BleSignalImplCreator();
    private int rssi;
    private int txPower;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public BleSignalImpl(int rssi2, int txPower2) {
        this.rssi = rssi2;
        this.txPower = txPower2;
    }

    @Override // com.huawei.hms.nearby.discovery.BleSignal
    public int getRssi() {
        return this.rssi;
    }

    @Override // com.huawei.hms.nearby.discovery.BleSignal
    public int getTxPower() {
        return this.txPower;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BleSignalImpl)) {
            return false;
        }
        BleSignalImpl bleSignal = (BleSignalImpl) obj;
        if (this.rssi == bleSignal.rssi && this.txPower == bleSignal.txPower) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hash(Integer.valueOf(this.rssi), Integer.valueOf(this.txPower));
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        ParcelHeader.requireNonNull(dest);
        // Write order must match BleSignalImplCreator, which reads rssi first.
        dest.writeInt(this.rssi);
        dest.writeInt(this.txPower);
    }

    public static class BleSignalImplCreator implements Parcelable.Creator<BleSignalImpl> {
        @Override // android.os.Parcelable.Creator
        public BleSignalImpl createFromParcel(Parcel parcel) {
            // Java evaluates arguments left to right, so the first readInt becomes rssi and the
            // second txPower; a parcel written with -60 then 4 yields rssi -60 and txPower 4.
            return new BleSignalImpl(parcel.readInt(), parcel.readInt());
        }

        @Override // android.os.Parcelable.Creator
        public BleSignalImpl[] newArray(int size) {
            return new BleSignalImpl[size];
        }
    }
}
