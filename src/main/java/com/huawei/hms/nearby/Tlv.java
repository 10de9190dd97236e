/*
 * A TLV record with a 4-byte header: type, flags, then a 2-byte value length, followed by the
 * value. parse builds a record from raw bytes, and writeTo writes a record into a buffer.
 * Subclasses override pack2 to fill value before writing, while the base version fails. Bit 0 of
 * flags marks the last segment.
 */
package com.huawei.hms.nearby;

/**
 * Base class for generating the Tlv packet
 *
 */
public class Tlv {
    protected byte type;

    protected byte flags;

    protected byte[] value;

    private boolean owned;

    public Tlv(byte type, byte flags, byte[] value) {
        this(type, flags, value, false);
    }

    public Tlv(byte type, byte flags, byte[] value, boolean owned) {
        this.type = type;
        this.flags = flags;
        this.value = value;
        this.owned = owned;
    }

    public static Tlv parse(byte[] packet, int packetLen, ByteArrayMemoryPool pool) {
        String message = "invalid packet length ";
        // packetLen must be more than the 4-byte header and no more than the array size, so a
        // packet with an empty value is rejected.
        if ((4 >= packetLen) || (packet.length < packetLen)) {
            message = message + packetLen;
        } else {
            byte type = packet[0];
            // Java bytes are signed, so types 128 to 255 read as negative and are rejected, as is
            // 0.
            if (type <= 0) {
                message = "invalid type " + type;
            } else {
                byte flags = packet[1];
                // Bytes 2 and 3 hold the value length, which writeTo writes at the same offset.
                int valueLen = ByteUtils.readUnsignedShort(packet, 2);
                int expectedLen = valueLen + 4;
                // For example, a 10-byte value needs packetLen 14. Trailing or missing bytes fail
                // the check.
                if (expectedLen != packetLen) {
                    message = message + packetLen + ", expected " + expectedLen;
                } else {
                    byte[] value;
                    if (pool != null) {
                        value = pool.borrow(valueLen);
                    } else {
                        value = new byte[valueLen];
                    }
                    // The value buffer is expected to hold at least valueLen bytes, whether it
                    // comes from the pool or is newly allocated.
                    System.arraycopy(packet, 4, value, 0, valueLen);
                    return new Tlv(type, flags, value);
                }
            }
        }
        NstackxLog.logDebug("IoChannelTlv", message);
        return null;
    }

    public int getLength() {
        if (value != null) {
            // The header counts as 4 bytes, so a null value still reports 4.
            return 4 + value.length;
        } else {
            return 4;
        }
    }

    public byte getType() {
        return type;
    }

    public byte[] getValue() {
        return value;
    }

    public boolean isOwned() {
        return owned;
    }

    public boolean isLastSegment() {
        return (flags & 1) == 1;
    }

    public void markLastSegment() {
        flags |= 1;
    }

    public void setValue(byte[] value) {
        this.value = value;
    }

    /**
     * Packs the data into byte array and stores to payload.
     *
     * @return {@code true} if pack succeeds.
     */
    public boolean pack2() {
        // Subclasses such as DataTlvPacket override this. The base record cannot pack itself.
        NstackxLog.logError("IoChannelTlv", "Error: packing base TLV");
        return false;
    }

    /**
     * Copies the contents of the given Tlv object to the start of dstArray.
     *
     * @param dstArray - Buffer in which to write Tlv
     * @return - {@code true} if the Tlv was written
     */
    public static boolean writeTo(Tlv ioChannelTlv, byte[] dstArray, boolean dump) {
        if (ioChannelTlv.value != null) {
            if (dump) {
                NstackxLog.logDebug("IoChannelTlv", "ioChannelTlv.tlvValue.length: "
                        + ioChannelTlv.value.length);
            }
            // 65535 is the largest value the 2-byte length field can hold.
            if (ioChannelTlv.value.length > 65535) {
                String message = "TLV exceed max buffer len 65535, tlv length: " + ioChannelTlv.value.length;
                NstackxLog.logError("IoChannelTlv", message);
                return false;
            }
        }
        // The buffer must hold the header plus the value. For example, a 10-byte value needs at
        // least 14 bytes.
        if (ioChannelTlv.getLength() > dstArray.length) {
            String message = "Packed data exceed buffer size " + dstArray.length;
            NstackxLog.logError("IoChannelTlv", message);
            return false;
        }

        dstArray[0] = ioChannelTlv.type;
        dstArray[1] = ioChannelTlv.flags;
        byte[] tlvValue = ioChannelTlv.value;
        // For a null value, bytes 2 and 3 are not written and keep whatever the buffer already
        // held.
        if (tlvValue != null) {
            System.arraycopy(ByteUtils.shortToBytes(tlvValue.length), 0, dstArray, 2, 2);
            System.arraycopy(tlvValue, 0, dstArray, 4, tlvValue.length);
        }

        return true;
    }
}
