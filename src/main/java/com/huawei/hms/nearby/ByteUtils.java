package com.huawei.hms.nearby;

/**
 * Big-endian helpers for the TLV headers.
 */
public final class ByteUtils {
    private ByteUtils() {
    }

    public static int readUnsignedShort(byte[] bytes, int offset) {
        return ((bytes[offset] & 0xFF) << 8) | (bytes[offset + 1] & 0xFF);
    }

    public static byte[] shortToBytes(int value) {
        return new byte[] {(byte) (value >> 8), (byte) value};
    }
}
