/*
 * Rebuilds UidInstance from a Parcel by reading the uid, then the flag, and reading the instance
 * string only when the flag is positive. A missing instance becomes null, which the constructor
 * turns back into a false flag.
 */
package com.huawei.hms.nearby.common.message;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 序列化创建类。
 */
class UidInstanceCreator implements Parcelable.Creator<UidInstance> {
    public UidInstanceCreator() {
    }

    /**
     * 通过序列化数据包创建对象。
     *
     * @param parcel 序列化数据包
     * @return UidInstance
     */
    @Override
    public UidInstance createFromParcel(Parcel parcel) {
        String uid = parcel.readString();
        String instance = null;
        boolean isIncludeInstance = parcel.readInt() > 0;
        // The instance string is read only when the flag is positive; reading it unconditionally
        // would consume data belonging to whatever follows in the parcel.
        if (isIncludeInstance) {
            instance = parcel.readString();
        }
        return new UidInstance(uid, instance);
    }

    @Override
    public UidInstance[] newArray(int size) {
        return new UidInstance[size];
    }
}
