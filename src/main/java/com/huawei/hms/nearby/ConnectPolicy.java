/*
 * A fixed set of three connection policies, MESH, P2P and STAR, backed by the ints 1, 2 and 3.
 * Instances compare by that int, and toString maps it to a label, with POLICY_UNKNOWN for any
 * other value.
 */
package com.huawei.hms.nearby;

import java.util.Objects;

public final class ConnectPolicy {

    public static final ConnectPolicy MESH = new ConnectPolicy(1);

    public static final ConnectPolicy P2P = new ConnectPolicy(2);

    public static final ConnectPolicy STAR = new ConnectPolicy(3);

    /**
     * The private constructor means only the three constants exist; equals still compares the int,
     * so equals and == agree.
     */
    private int value;

    private ConnectPolicy(int value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ConnectPolicy)) {
            return false;
        }
        return this.value == ((ConnectPolicy)obj).value;
    }

    @Override
    public int hashCode() {
        // Boxes the int only to hash it, so equal policies share a hash.
        return Objects.hashCode(Integer.valueOf(this.value));
    }
    @Override
    public String toString() {
        return value == 1 ? "POLICY_MESH"
                : value == 2 ? "POLICY_P2P"
                : value == 3 ? "POLICY_STAR" : "POLICY_UNKNOWN";
    }
}
