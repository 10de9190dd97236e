// Stand-in for com.huawei.hms.nearby.discovery.ConnectOption (Huawei Nearby SDK public API): the
// options of requestConnectEx (its ChannelPolicy), built with ConnectOption.Builder.
package com.huawei.hms.nearby.discovery;

import android.os.Parcel;
import android.os.Parcelable;

public final class ConnectOption implements Parcelable {
    public static final Creator<ConnectOption> CREATOR = new Creator<ConnectOption>() {
        @Override
        public ConnectOption createFromParcel(Parcel in) {
            return new ConnectOption(ChannelPolicy.CREATOR.createFromParcel(in));
        }

        @Override
        public ConnectOption[] newArray(int size) {
            return new ConnectOption[size];
        }
    };

    private final ChannelPolicy policy;

    private ConnectOption(ChannelPolicy policy) {
        this.policy = policy;
    }

    public ChannelPolicy getPolicy() {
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
        private ChannelPolicy policy = ChannelPolicy.CHANNEL_AUTO;

        public Builder() {
        }

        public Builder setPolicy(ChannelPolicy policy) {
            if (policy == null) {
                throw new NullPointerException("policy must not be null");
            }
            this.policy = policy;
            return this;
        }

        public ConnectOption build() {
            return new ConnectOption(policy);
        }
    }
}
