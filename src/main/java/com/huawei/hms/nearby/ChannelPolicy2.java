package com.huawei.hms.nearby;

import java.util.Objects;

/**
 * Channel policy.
 */

public final class ChannelPolicy2 {
    /**
     * Automatic channel.
     */
    public static final ChannelPolicy2 AUTO = new ChannelPolicy2(1);

    /**
     * High-throughput channel.
     */
    public static final ChannelPolicy2 HIGH_THROUGHPUT = new ChannelPolicy2(2);

    /**
     * Instant channel.
     */
    public static final ChannelPolicy2 INSTANCE = new ChannelPolicy2(3);

    private int value;

    /**
     * Constructor.
     *
     * @param value     Value
     */
    public ChannelPolicy2(int value) {
        // Any int is accepted. Values other than 1, 2 and 3 print as CHANNEL_UNKNOWN.
        this.value = value;
    }

    /**
     * Convert to byte.
     *
     * @return byte value
     */
    public byte toByte() {
        // The narrowing keeps only the low 8 bits. 1, 2 and 3 are unchanged.
        return (byte)value;
    }

    /**
     * Overwrite equals ().
     *
     * @param who       Other object
     * @return Equals?
     */
    @Override
    public boolean equals(Object who) {
        if (this == who) {
            return true;
        }
        // Equality is by value only, so a new ChannelPolicy2(2) equals HIGH_THROUGHPUT. hashCode
        // agrees with this.
        return who instanceof ChannelPolicy2 && this.value == ((ChannelPolicy2)who).value;
    }

    /**
     * Overwrite hashCode ().
     *
     * @return Hash code value
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    /**
     * Overwrite toString ().
     *
     * @return String
     */
    @Override
    public String toString() {
        if (value == 1) {
            return "CHANNEL_AUTO";
        }

        if (value == 2) {
            return "CHANNEL_HIGH_THROUGHPUT";
        }

        if (value == 3) {
            return "CHANNEL_INSTANCE";
        }

        return "CHANNEL_UNKNOWN";
    }
}
