/*
 * An envelope holding a business type, label and sequence, built only through Builder. The builder
 * accepts type 0x03 alone and sets no label or sequence, so a built envelope has a null label and
 * an Integer.MIN_VALUE sequence.
 */
package com.huawei.hms.nearby;

/**
 * Define envelope for business data.
 */
public class BusinessEnvelope {

    private byte businessType;

    private String label;

    private int sequence;

    private BusinessEnvelope(byte businessType, String label, int sequence) {
        this.businessType = businessType;
        this.label = label;
        this.sequence = sequence;
    }

    public String getLabel() {
        return this.label;
    }

    public static final class Builder {
        private byte businessType;
        private String label;
        /**
         * Integer.MIN_VALUE is the sequence every built envelope receives.
         */
        private int sequence = Integer.MIN_VALUE;

        public Builder(byte businessType) {
            // Any other type fails at construction, before build can be called.
            if (businessType != 0x03) {
                throw new IllegalArgumentException("wrong business type");
            }

            this.businessType = businessType;
        }

        public BusinessEnvelope build() {
            return new BusinessEnvelope(businessType, label, sequence);
        }
    }
}
