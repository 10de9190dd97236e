// Stand-in for com.huawei.hms.nearby.discovery.Policy (Huawei Nearby SDK public API): the topology
// of a broadcast or scan (mesh, point to point, star). Parcelled as its one int, which the tree's
// PolicyCreator reads back.
package com.huawei.hms.nearby.discovery;

import android.os.Parcel;
import android.os.Parcelable;

public final class Policy implements Parcelable {
    public static final Policy POLICY_MESH = new Policy(1);
    public static final Policy POLICY_P2P = new Policy(2);
    public static final Policy POLICY_STAR = new Policy(3);

    public static final Creator<Policy> CREATOR = new PolicyCreator();

    private final int policy;

    Policy(int policy) {
        this.policy = policy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(policy);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Policy && ((Policy) obj).policy == policy;
    }

    @Override
    public int hashCode() {
        return policy;
    }
}
