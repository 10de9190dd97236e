// Stand-in for com.huawei.hms.nearby.discovery.ChannelPolicy (Huawei Nearby SDK public API): which
// link a connection may use (automatic, Wi-Fi for high throughput, or the instant control link).
package com.huawei.hms.nearby.discovery;

import android.os.Parcel;
import android.os.Parcelable;

public final class ChannelPolicy implements Parcelable {
    public static final ChannelPolicy CHANNEL_AUTO = new ChannelPolicy(1);
    public static final ChannelPolicy CHANNEL_HIGH_THROUGHPUT = new ChannelPolicy(2);
    public static final ChannelPolicy CHANNEL_INSTANCE = new ChannelPolicy(3);

    public static final Creator<ChannelPolicy> CREATOR = new Creator<ChannelPolicy>() {
        @Override
        public ChannelPolicy createFromParcel(Parcel in) {
            return new ChannelPolicy(in.readInt());
        }

        @Override
        public ChannelPolicy[] newArray(int size) {
            return new ChannelPolicy[size];
        }
    };

    private final int policy;

    private ChannelPolicy(int policy) {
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
        return obj instanceof ChannelPolicy && ((ChannelPolicy) obj).policy == policy;
    }

    @Override
    public int hashCode() {
        return policy;
    }
}
