/*
 * Parcelable pair of a namespace and a type string, both nullable. Equality, hashing and parceling
 * all use these two fields. writeToParcel and the nested NamespaceTypeCreator must read and write
 * them in the same order, namespace then type.
 */
package com.huawei.hms.nearby.common.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Objects;

/**
 * 命名空间与类型。
 */
public class NamespaceType implements Parcelable {
    /**
     * Android finds this field by name when it unparcels the type, so it must stay public, static
     * and named CREATOR.
     */
    public static final Parcelable.Creator<NamespaceType> CREATOR =
            new NamespaceType.NamespaceTypeCreator();

    private String namespace;

    private String type;

    /**
     * 构造函数。
     *
     * @param namespace 命名空间
     * @param type 类型
     */
    public NamespaceType(String namespace, String type) {
        this.namespace = namespace;
        this.type = type;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The order here must match createFromParcel; swapping the two writes would silently swap
        // the fields on the receiving side.
        parcel.writeString(this.namespace);
        parcel.writeString(this.type);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NamespaceType)) {
            return false;
        }
        NamespaceType namespaceType = (NamespaceType) obj;
        // TextUtils.equals treats two nulls as equal, so two objects with null namespaces and
        // equal types are equal.
        return TextUtils.equals(namespace, namespaceType.namespace) &&
                TextUtils.equals(type, namespaceType.type);
    }

    @Override
    public int hashCode() {
        // Objects.hash accepts null fields and hashes the same two fields that equals compares.
        return Objects.hash(namespace, type);
    }

    @Override
    public String toString() {
        return "namespace=" + namespace + ", " + "type=" + type;
    }

    /**
     * NamespaceType 的创建类。
     */
    public static class NamespaceTypeCreator implements Parcelable.Creator<NamespaceType> {
        /**
         * 通过序列化数据包创建对象。
         */
        @Override
        public NamespaceType createFromParcel(Parcel parcel) {
            // Reads in the order written by writeToParcel, namespace then type.
            String namespace = parcel.readString();
            String type = parcel.readString();

            return new NamespaceType(namespace, type);
        }

        @Override
        public NamespaceType[] newArray(int size) {
            return new NamespaceType[size];
        }
    }
}
