package com.huawei.hms.nearby;

import java.util.Objects;

/**
 * Payload.
 */

public final class Payload {

    /**
     * Default when the builder gives no medium, so medium is never null and equals can use it
     * directly.
     */
    private ConnectPolicy medium = ConnectPolicy.MESH;

    private Payload(final ConnectPolicy medium){
        if (medium != null) {
            this.medium = medium;
        }
    }

    /**
     * Get the communication medium.
     *
     * @return ConnectPolicy
     */
    public ConnectPolicy getMedium() {
        return medium;
    }

    /**
     * Overwrite equals.
     *
     * @param o the other object
     * @return Equals?
     */
    @Override
    public boolean equals(Object o) {
        // Payloads are equal exactly when their media are equal.
        return (this == o) || (o instanceof Payload) && medium.equals(((Payload) o).medium);
    }

    /**
     * Overwrite hashCode.
     *
     * @return hash value.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(medium);
    }

    private static ConnectPolicy mediumOf(final Payload payload) {
        return payload.medium;
    }

    /**
     * Payload builder.
     */
    public static final class Builder {
        /**
         * Communication media
         */
        private ConnectPolicy medium;

        /**
         * Constructor.
         */
        public Builder () {
            this(null);
        }

        /**
         * Constructor.
         *
         * @param reference payload to copy the medium from
         */
        public Builder(final Payload reference) {
            // A null reference leaves the medium unset, so build() yields the MESH default.
            if (reference != null) {
                medium = mediumOf(reference);
            }
        }

        /**
         * Set the medium for payload (should equal the advertising medium)
         *
         * @param medium the medium to be set (ConnectPolicy)
         * @return this builder
         */
        public Builder setMedium(final ConnectPolicy medium) {
            // Null is accepted here and turns into MESH in build().
            this.medium = medium;
            return this;
        }

        /**
         * build payload.
         * @return Payload
         */
        public Payload build() {
            return new Payload(medium);
        }
    }
}
