/*
 * Builds a short packet laid out as a type byte, then ByteUtils.HEADER, then the caller's data,
 * keeping that layout in rawBytes and the data alone in payload. The builder defaults type to 1
 * and build always sets kind 3, and both array getters return fresh copies so callers cannot alter
 * the stored arrays.
 */
package com.huawei.hms.nearby;

public class NearbyDataPacket {
    private byte kind;
    private byte[] payload;
    private byte[] rawBytes;
    private byte type;

    public final static class Builder {
        private byte[] data;
        private byte type = 1;

        public Builder setType(byte type2) {
            this.type = type2;
            return this;
        }

        public Builder setData(byte[] data2) {
            // Caps data so type byte, header and data together stay within 27 bytes; null is
            // rejected here too.
            if (data2 == null || data2.length > ((27 - ByteUtils.HEADER.length) - 1)) {
                throw new IllegalArgumentException("setNearbyData goy illegal data");
            }
            // Copied so later changes to the caller's array do not reach the packet.
            this.data = new byte[data2.length];
            System.arraycopy(data2, 0, this.data, 0, data2.length);
            return this;
        }

        public NearbyDataPacket build() {
            return new NearbyDataPacket(this.type, (byte) 3, this.data);
        }
    }

    private NearbyDataPacket(byte type2, byte kind2, byte[] data) {
        this.type = type2;
        this.kind = kind2;
        this.payload = new byte[data.length];
        System.arraycopy(data, 0, this.payload, 0, data.length);
        this.rawBytes = new byte[(ByteUtils.HEADER.length + 1 + data.length)];
        this.rawBytes[0] = this.type;
        System.arraycopy(ByteUtils.HEADER, 0, this.rawBytes, 1, ByteUtils.HEADER.length);
        System.arraycopy(data, 0, this.rawBytes, ByteUtils.HEADER.length + 1, data.length);
    }

    public byte[] toBytes() {
        if (this.rawBytes == null) {
            return new byte[0];
        }
        byte[] ret = new byte[this.rawBytes.length];
        System.arraycopy(this.rawBytes, 0, ret, 0, this.rawBytes.length);
        return ret;
    }

    public byte[] getPayload() {
        // Only kind 3 exposes its data; otherwise an empty array comes back.
        if (this.kind != 3 || this.payload == null) {
            return new byte[0];
        }
        byte[] copy = new byte[this.payload.length];
        System.arraycopy(this.payload, 0, copy, 0, this.payload.length);
        return copy;
    }

    public byte getType() {
        return this.type;
    }
}
