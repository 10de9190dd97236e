/*
 * Holds one ChannelPolicy2, built through ConnectOptionsBuilder, with AUTO used when no policy or
 * a null policy is supplied. Equality and hash code depend on that policy alone.
 */
package com.huawei.hms.nearby;

import java.util.Objects;

public final class ConnectOptions {

    /**
     * AUTO stays in place when the constructor receives null, so value is never null and equals
     * can call value.equals directly.
     */
    private ChannelPolicy2 value = ChannelPolicy2.AUTO;

    private ConnectOptions(ChannelPolicy2 channelPolicy) {
        if (channelPolicy != null) {
            this.value = channelPolicy;
        }
    }

    public ChannelPolicy2 getValue() {
        return value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ConnectOptions)) {
            return false;
        }

        return this.value.equals(((ConnectOptions)obj).value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    /**
     * Static accessor the builder uses to copy the policy of an existing instance.
     */
    public static ChannelPolicy2 extractValue(ConnectOptions options) {
        return options.value;
    }

    public static final class ConnectOptionsBuilder {

        private ChannelPolicy2 value;

        public ConnectOptionsBuilder() {
            this(null);
        }

        /**
         * Copies the policy of an existing instance; a null argument, which the no-argument
         * constructor passes, leaves value null, and build turns that into AUTO.
         */
        public ConnectOptionsBuilder(ConnectOptions connectOptions) {
            if (connectOptions != null) {
                value = ConnectOptions.extractValue(connectOptions);
            }
        }

        /**
         * null is allowed here and also yields AUTO at build time.
         */
        public ConnectOptionsBuilder withValue(ChannelPolicy2 channelPolicy) {
            value = channelPolicy;
            return this;
        }

        public ConnectOptions build() {
            return new ConnectOptions(value);
        }
    }
}
