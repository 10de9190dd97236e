/*
 * A type-1 TLV whose value is a 10-byte header (type, 8-byte id, status flag) followed by the
 * data. unpack reads a parsed Tlv's value into a new packet, and pack2 rebuilds this.value from
 * the fields. An optional ByteArrayMemoryPool supplies the buffers, and release and setValue
 * return buffers to it.
 */
package com.huawei.hms.nearby;

import app.glidemodule.StringFormatter;

import java.util.Arrays;

/**
 * DataTlv packet, uses the common TLV header defined by {@link Tlv}.
 * <p>
 * Payload:
 * | 0x00         | dataType (1)
 * | 0x01 to 0x08 | dataId (8)
 * | 0x09         | statusFlag (1)
 * | 0x0a ...     | dataValue (from buffer pool)
 */
public class DataTlvPacket extends Tlv {
    private ByteArrayMemoryPool cipher;

    private byte dataType;

    private byte[] dataId;

    private byte[] dataValue;

    private byte statusFlag;

    public DataTlvPacket(byte dataType, byte[] dataId, byte statusFlag, byte[] dataValue) {
        // The value starts empty. pack2 must run before the packet is written out.
        super((byte) 1, (byte) 0, new byte[0]);
        this.dataType = dataType;
        // dataId goes through ByteUtils.copyBytes, while dataValue is stored as given, so the
        // caller's array stays shared.
        this.dataId = ByteUtils.copyBytes(dataId);
        this.dataValue = dataValue;
        this.statusFlag = statusFlag;
    }

    public void setCipher(ByteArrayMemoryPool pool) {
        this.cipher = pool;
    }

    /**
     * Unpacks buffer into dataType, dataId and dataValue.
     *
     * @param ioChannelTlv ioChannelTlv
     * @param pool buffer pool for the data value, may be null
     * @return null if parsing fails.
     */
    public static DataTlvPacket unpack(Tlv ioChannelTlv, ByteArrayMemoryPool pool) {
        byte[] value = ioChannelTlv.getValue();
        // 10 is the fixed header: 1 type byte, 8 id bytes and 1 status byte. A value of exactly 10
        // bytes yields empty data.
        if (value.length < 10) {
            NstackxLog.logDebug("DataTlv", "data value is invalid");
            return null;
        }
        byte dataType = value[0];
        byte[] dataId = new byte[8];
        System.arraycopy(value, 1, dataId, 0, 8);
        byte statusFlag = value[9];
        // For example, a 25-byte value leaves 15 bytes of data, starting at offset 10.
        int dataValueLength = value.length - 10;
        byte[] dataValue;
        if (pool != null) {
            dataValue = pool.borrow(dataValueLength);
        } else {
            dataValue = new byte[dataValueLength];
        }
        // Skips the copy for empty data.
        if (dataValueLength > 0) {
            System.arraycopy(value, 10, dataValue, 0, dataValueLength);
        }
        // Packets with status flag 3 are not logged. pack2 applies the same rule.
        if (statusFlag != 3) {
            NstackxLog.logDebug("DataTlv", StringFormatter.builderWithInt("DataTlv unPack(), "
                + "dataType: ", dataType, ", dataId: ").append(Arrays.toString(dataId)
                .trim()).append(", statusFlag: ").append(statusFlag).append(", dataValueLen: ")
                .append(dataValue.length).toString());
        }
        DataTlvPacket packet = new DataTlvPacket(dataType, dataId, statusFlag, dataValue);
        // Keeps the pool so that release and setValue can hand the buffers back later.
        packet.setCipher(pool);
        return packet;
    }

    @Override
    public boolean pack2() {
        // Header plus data. For example, 5 data bytes give a 15-byte buffer.
        int dataLen = dataValue.length + 1 + 8 + 1;
        byte[] dataPacket;
        if (cipher != null) {
            dataPacket = cipher.borrow(dataLen);
        } else {
            dataPacket = new byte[dataLen];
        }
        // Assigns the field directly, so any previous value is not returned to the pool here,
        // unlike in setValue.
        this.value = dataPacket;
        if (statusFlag != 3) {
            NstackxLog.logDebug("DataTlv", "DataTlv pack(), dataType: " + dataType + ", dataId: " + Arrays.toString(dataId).trim() + ", "
                    + "statusFlag: " + statusFlag + ", dataValueLen: " + dataValue.length);
        }
        dataPacket[0] = dataType;
        System.arraycopy(dataId, 0, dataPacket, 1, 8);
        dataPacket[9] = statusFlag;
        // Data is placed right after the 10-byte header, matching the offsets unpack reads.
        System.arraycopy(dataValue, 0, dataPacket, 10, dataValue.length);
        return true;
    }

    public byte[] getDataId() {
        return ByteUtils.copyBytes(dataId);
    }

    public byte getDataType() {
        return dataType;
    }

    public byte[] getDataValue() {
        return dataValue;
    }

    public byte getStatusFlag() {
        return statusFlag;
    }

    /**
     * Without a pool this does nothing and dataValue stays set. With one, dataValue becomes null,
     * so getDataValue and pack2 must not be used afterwards.
     */
    public void release() {
        if (cipher != null) {
            cipher.release(dataValue);
            dataValue = null;
        }
    }

    @Override
    public void setValue(byte[] value) {
        // Returns the old buffer to the pool before replacing it.
        if (cipher != null) {
            cipher.release(this.value);
        }
        this.value = value;
    }
}
