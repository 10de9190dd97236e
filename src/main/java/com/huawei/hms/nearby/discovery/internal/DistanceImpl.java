/*
 * Distance value made of a precision code and a length in meters, sent through a Parcel as the int
 * precision followed by the double meters. Ordering comes from compareTo on meters alone, while
 * equals also requires equal precision, so two distances can compare as 0 yet be unequal. hashCode
 * mixes the same two fields that equals checks.
 */
package com.huawei.hms.nearby.discovery.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.huawei.hms.nearby.common.internal.ParcelHeader;
import com.huawei.hms.nearby.discovery.Distance;

import java.util.Objects;

public class DistanceImpl implements Parcelable, Distance {
    public static final Creator<DistanceImpl> CREATOR = new DistanceImplCreator();
    private final double meters;
    private final int precision;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public DistanceImpl(int precision2, double meters2) {
        this.precision = precision2;
        this.meters = meters2;
    }

    @Override // com.huawei.hms.nearby.discovery.Distance
    public int getPrecision() {
        return this.precision;
    }

    @Override // com.huawei.hms.nearby.discovery.Distance
    public double getMeters() {
        return this.meters;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DistanceImpl)) {
            return false;
        }
        DistanceImpl distance = (DistanceImpl) obj;
        // Meters are compared through compareTo rather than ==, so NaN equals NaN and 0.0 differs
        // from -0.0, which matches how Double.valueOf hashes them in hashCode.
        if (getPrecision() != distance.getPrecision() || compareTo(distance) != 0) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(Integer.valueOf(this.precision), Double.valueOf(this.meters));
    }

    @Override
    public int compareTo(Distance other) {
        // When only one side is NaN, Double.compare places NaN above every number: NaN against 5.0
        // gives 1, and 5.0 against NaN gives -1.
        if (Double.isNaN(getMeters()) && Double.isNaN(other.getMeters())) {
            return 0;
        }
        return Double.compare(getMeters(), other.getMeters());
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        ParcelHeader.requireNonNull(dest);
        // Write order must match DistanceImplCreator: the int precision first, then the double
        // meters.
        dest.writeInt(this.precision);
        dest.writeDouble(this.meters);
    }

    public static class DistanceImplCreator implements Parcelable.Creator<DistanceImpl> {
        @Override // android.os.Parcelable.Creator
        public DistanceImpl createFromParcel(Parcel parcel) {
            // Arguments are evaluated left to right, so the int is read before the double, as
            // writeToParcel wrote them.
            return new DistanceImpl(parcel.readInt(), parcel.readDouble());
        }

        @Override // android.os.Parcelable.Creator
        public DistanceImpl[] newArray(int size) {
            return new DistanceImpl[size];
        }
    }
}
