// Stand-in for com.huawei.hms.nearby.discovery.BroadcastOption (Huawei Nearby SDK public API): the
// options of startBroadcasting (its Policy), built with BroadcastOption.Builder.
package com.huawei.hms.nearby.discovery;

import android.os.Parcel;
import android.os.Parcelable;

public final class BroadcastOption implements Parcelable {
    public static final Creator<BroadcastOption> CREATOR = new Creator<BroadcastOption>() {
        @Override
        public BroadcastOption createFromParcel(Parcel in) {
            return new BroadcastOption(Policy.CREATOR.createFromParcel(in));
        }

        @Override
        public BroadcastOption[] newArray(int size) {
            return new BroadcastOption[size];
        }
    };

    private final Policy policy;

    private BroadcastOption(Policy policy) {
        this.policy = policy;
    }

    public Policy getPolicy() {
        return policy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        policy.writeToParcel(dest, flags);
    }

    public static final class Builder {
        private Policy policy = Policy.POLICY_STAR;

        public Builder() {
        }

        public Builder setPolicy(Policy policy) {
            if (policy == null) {
                throw new NullPointerException("policy must not be null");
            }
            this.policy = policy;
            return this;
        }

        public BroadcastOption build() {
            return new BroadcastOption(policy);
        }
    }
}
