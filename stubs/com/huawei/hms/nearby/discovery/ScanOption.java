// Stand-in for com.huawei.hms.nearby.discovery.ScanOption (Huawei Nearby SDK public API): the
// options of startScan (its Policy), built with ScanOption.Builder. The tree's ScanOptionCreator
// rebuilds it with the Parcel constructor, which reads what writeToParcel wrote.
package com.huawei.hms.nearby.discovery;

import android.os.Parcel;
import android.os.Parcelable;

public final class ScanOption implements Parcelable {
    public static final Creator<ScanOption> CREATOR = new ScanOptionCreator();

    private final Policy policy;

    private ScanOption(Policy policy) {
        this.policy = policy;
    }

    ScanOption(Parcel in) {
        this(Policy.CREATOR.createFromParcel(in));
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

        public ScanOption build() {
            return new ScanOption(policy);
        }
    }
}
