/*
 * Parcelable iBeacon filter made of a uuid and optional major and minor values. The boolean flags
 * are stored and compared separately from the numbers. writeToParcel and IBeaconInfoCreator must
 * keep the same field order, which is uuid, major flag, major, minor flag, minor, each number and
 * flag written as an int.
 */
package com.huawei.hms.nearby.common.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Objects;

/**
 * iBeacon device information.
 */
public class IBeaconInfo implements Parcelable {
    /**
     * Android finds this field by name when it unparcels the type, so it must stay public, static
     * and named CREATOR.
     */
    public static final Parcelable.Creator<IBeaconInfo> CREATOR = new IBeaconInfoCreator();

    private String uuid;

    private boolean isIncludeMajor;

    private short major;

    private boolean isIncludeMinor;

    private short minor;

    /**
     * Creates iBeacon information.
     *
     * @param uuid The ID of iBeacon device.
     * @param isIncludeMajor Whether to include major.
     * @param major Device group ID.
     * @param isIncludeMinor Whether to include minor
     * @param minor Device ID
     */
    public IBeaconInfo(String uuid, boolean isIncludeMajor, Short major, boolean isIncludeMinor, Short minor) {
        this.uuid = uuid;
        this.isIncludeMajor = isIncludeMajor;
        // major and minor are boxed Short parameters stored into primitive fields, so a null
        // argument throws NullPointerException here.
        this.major = major;
        this.isIncludeMinor = isIncludeMinor;
        this.minor = minor;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.uuid);
        parcel.writeInt(this.isIncludeMajor ? 1 : 0);
        // A short is widened with its sign to an int, and the creator casts it back. For example,
        // a major of -1 is written as -1 and read back as (short) -1.
        parcel.writeInt(this.major);
        parcel.writeInt(this.isIncludeMinor ? 1 : 0);
        parcel.writeInt(this.minor);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof IBeaconInfo)) {
            return false;
        }
        IBeaconInfo iBeaconInfo = (IBeaconInfo) obj;
        // Flags are compared as well as values, so two objects with equal numbers but different
        // include flags are not equal.
        return TextUtils.equals(uuid, iBeaconInfo.uuid) &&
                this.isIncludeMajor == iBeaconInfo.isIncludeMajor && this.major == iBeaconInfo.major &&
                this.isIncludeMinor == iBeaconInfo.isIncludeMinor && this.minor == iBeaconInfo.minor;
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, so equal objects get equal hashes.
        return Objects.hash(uuid, isIncludeMajor, major, isIncludeMinor, minor);
    }

    @Override
    public String toString() {
        return "uuid=" + uuid + ", " + "major=" + major + ", " + "minor=" + minor;
    }
}
