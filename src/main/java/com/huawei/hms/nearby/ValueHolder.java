/*
 * Wraps one ConnectPolicy, is built only through the nested Builder, and bases equality and
 * hashing on that policy.
 */
package com.huawei.hms.nearby;

import java.util.Objects;

public final class ValueHolder {
    private ConnectPolicy value;

    /**
     * A null policy becomes ConnectPolicy.MESH, so value is never null and equals may call
     * value.equals directly. For example, new Builder().build().getValue() returns MESH.
     */
    private ValueHolder(ConnectPolicy connectPolicy) {
        this.value = ConnectPolicy.MESH;
        if (connectPolicy != null) {
            this.value = connectPolicy;
        }
    }

    public ConnectPolicy getValue() {
        return this.value;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ValueHolder)) {
            return false;
        }
        return this.value.equals(((ValueHolder) obj).value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(this.value);
    }

    public static final class Builder {
        private ConnectPolicy value;

        public Builder() {
            this(null);
        }

        /**
         * Copies the holder's policy, or leaves it null for a null holder, which build later turns
         * into MESH.
         */
        public Builder(ValueHolder valueHolder) {
            if (valueHolder != null) {
                this.value = valueHolder.value;
            }
        }

        public Builder setValue(ConnectPolicy connectPolicy) {
            this.value = connectPolicy;
            return this;
        }

        public ValueHolder build() {
            return new ValueHolder(this.value);
        }
    }
}
