/*
 * Parcelable uid paired with an optional instance string. isIncludeInstance records whether an
 * instance was given, so that writeToParcel can leave the string out and UidInstanceCreator knows
 * whether to read it. Equality and hashing use the uid, the instance and the flag.
 */
package com.huawei.hms.nearby.common.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Objects;

/**
 * uid 与 instance 的对应关系。
 */
public class UidInstance implements Parcelable {
    public static final Parcelable.Creator<UidInstance> CREATOR = new UidInstanceCreator();

    private String uid;

    private String instance;

    /**
     * Set only by the constructor. It is true exactly when the instance argument was non-null.
     */
    private boolean isIncludeInstance;

    /**
     * UidInstance 的构造方法。
     *
     * @param uid uid
     * @param instance 实例，为 null 时表示不包含实例
     */
    public UidInstance(String uid, String instance) {
        this.uid = uid;
        // A null instance leaves the field null and the flag false, while an empty string still
        // counts as present.
        if (instance == null) {
            isIncludeInstance = false;
        } else {
            isIncludeInstance = true;
            this.instance = instance;
        }
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.uid);
        // The flag is written before the optional string, so the reader must check it first. When
        // the flag is 0 the parcel holds no instance entry at all.
        parcel.writeInt(this.isIncludeInstance ? 1 : 0);
        if (isIncludeInstance) {
            parcel.writeString(this.instance);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof UidInstance)) {
            return false;
        }
        UidInstance uidInstance = (UidInstance) obj;
        // TextUtils.equals treats two null instances as equal. Because the constructor ties the
        // flag to whether instance is null, the flag comparison agrees with the instance
        // comparison.
        return TextUtils.equals(uid, uidInstance.uid) &&
                TextUtils.equals(instance, uidInstance.instance) &&
                this.isIncludeInstance == uidInstance.isIncludeInstance;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.uid, this.isIncludeInstance, this.instance);
    }

    @Override
    public String toString() {
        return "uid=" + uid + ", instance=" + instance;
    }
}
