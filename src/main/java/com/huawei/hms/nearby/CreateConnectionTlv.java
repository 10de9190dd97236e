/*
 * Encodes and decodes a connection-control TLV whose first value byte is a command. Command 1
 * carries a connection request as nested type-length-value fields of types 1 to 7, while commands
 * 2 to 5 carry only a one-byte code. pack2 fills the inherited value array from what a constructor
 * stored. The static parse turns such an array back into an instance, sending command 1 through
 * parseFields and create and the rest through parseCmd.
 */
package com.huawei.hms.nearby;

import app.glidemodule.StringFormatter;
import java.nio.charset.StandardCharsets;

public class CreateConnectionTlv extends Tlv {
    private static final String TAG = "CreateConnecetionTlv";
    private byte code;
    private byte command;
    private ConnectionRequest endpointInfo;

    /**
     * Writes one field as type byte, encoded length and value, and returns the offset just past
     * it; if the field would not fit or offset is negative it writes nothing and returns offset
     * unchanged, so the chained calls in packFields just skip that field.
     */
    private int writeTlv(byte[] buffer, int offset, byte type, byte[] valueField) {
        byte[] valEnc = ByteUtils.shortToBytes(valueField.length);
        if (offset >= 0 && (offset + 1) + valEnc.length + valueField.length <= buffer.length) {
            buffer[offset] = type;
            System.arraycopy(valEnc, 0, buffer, offset + 1, valEnc.length);
            int offset2 = offset + 1 + valEnc.length;
            System.arraycopy(valueField, 0, buffer, offset2, valueField.length);
            return offset2 + valueField.length;
        }
        return offset;
    }

    private void packFields() {
        byte[] infoField = this.endpointInfo.getEndpointId().getBytes(StandardCharsets.UTF_8);
        byte[] nameField = this.endpointInfo.getEndpointName().getBytes(StandardCharsets.UTF_8);
        byte[] idField = this.endpointInfo.getServiceId().getBytes(StandardCharsets.UTF_8);
        byte[] strategyField = {DiscoverProtocol.deviceTypeToByte(this.endpointInfo.getPolicy())};
        byte[] roleField = {this.endpointInfo.getEndpointAbility()};
        byte[] speedField = {5};
        byte[] channelPolicyField = {this.endpointInfo.getChannelPolicy().toByte()};
        // Sized for seven fields, each with a type byte and a two-byte length, plus the command
        // byte and four one-byte values: 7 + 14 + 1 + 4 = 26 fixed bytes. A 2-byte name, 3-byte
        // service id and 2-byte endpoint id give 33.
        this.value = new byte[nameField.length + idField.length + 1 + infoField.length + 1 + 1 + 1 + 14 + 7 + 1];
        this.value[0] = 1;
        int offset = 0 + 1;
        // Fields go out in the order name (1), endpoint id (4), service id (2), strategy (3),
        // speed (6), role (5), each starting where the inner call ended; a 2-byte name spans
        // indexes 1 to 5, so the next field starts at 6.
        int offset2 = writeTlv(this.value, writeTlv(this.value, writeTlv(this.value, writeTlv(this.value, writeTlv(this.value, writeTlv(this.value, offset, (byte) 1, nameField), (byte) 4, infoField), (byte) 2, idField), (byte) 3, strategyField), (byte) 6, speedField), (byte) 5, roleField);
        writeTlv(this.value, offset2, (byte) 7, channelPolicyField);
    }

    @Override // com.huawei.hms.nearby.Tlv
    public boolean pack2() {
        // Command 1 needs endpointInfo; commands 2 to 5 pack to exactly [command, code]; any other
        // command leaves value untouched and returns false.
        byte b = this.command;
        if (b == 1) {
            packFields();
        } else if (b == 5 || b == 2 || b == 3 || b == 4) {
            this.value = new byte[2];
            this.value[0] = this.command;
            this.value[1] = this.code;
        } else {
            NstackxLog.logError(TAG, "Invalid command " + ((int) this.command));
            return false;
        }
        NstackxLog.logDebug(TAG, "pack cmdData success, len=" + this.value.length);
        return true;
    }

    /**
     * Scans fields from index 1, after the command byte, in any order, and a repeated type
     * overwrites the earlier value. The first malformed field stops the scan and whatever was read
     * goes to create, so speed stays 0 and channel policy AUTO when absent.
     */
    private static CreateConnectionTlv parseFields(byte[] value) {
        ChannelPolicy2 channelPolicy = ChannelPolicy2.AUTO;
        int offset = 1;
        String name = null;
        String id = null;
        ConnectPolicy strategy = null;
        String info = null;
        byte role = -1;
        byte speed = 0;
        while (offset < value.length) {
            int lengthEnd = offset + 2;
            String error;
            if (lengthEnd < value.length) {
                int lengthOffset = offset + 1;
                byte idx = value[offset];
                if (idx == 0 || idx > 7) {
                    error = "invalid type " + idx;
                } else {
                    byte[] fieldVal = new byte[2];
                    System.arraycopy(value, lengthOffset, fieldVal, 0, 2);
                    int length = ByteUtils.readShort(fieldVal);
                    if (length > value.length - lengthOffset - 2) {
                        error = "length = " + length + ", data.length - offset - 2" + (value.length - lengthOffset);
                    } else {
                        int valueOffset = lengthOffset + 2;
                        byte[] fieldValue = new byte[length];
                        System.arraycopy(value, valueOffset, fieldValue, 0, length);
                        offset = valueOffset + length;
                        // Strategy (type 3) must be exactly one byte and types 5 to 7 at least
                        // one, because they read fieldValue[0]; other lengths stop the scan.
                        if ((idx != 3 || length == 1) && (idx < 5 || length > 0)) {
                            if (idx == 1) {
                                name = new String(fieldValue, StandardCharsets.UTF_8).trim();
                            } else if (idx == 2) {
                                id = new String(fieldValue, StandardCharsets.UTF_8).trim();
                            } else if (idx == 4) {
                                info = new String(fieldValue, StandardCharsets.UTF_8).trim();
                            } else if (idx == 3) {
                                strategy = DiscoverProtocol.byteToDeviceType(fieldValue[0]);
                            } else if (idx == 6) {
                                speed = fieldValue[0];
                            } else if (idx == 5) {
                                role = fieldValue[0];
                            } else {
                                channelPolicy = new ChannelPolicy2(fieldValue[0]);
                            }
                            continue;
                        }
                        error = "invalid strategy length" + length;
                    }
                }
            } else {
                error = "offset + 2 " + lengthEnd + ", data.length " + value.length;
            }
            NstackxLog.logDebug(TAG, error);
            break;
        }
        ConnectionRequest endpointInfo2 = new ConnectionRequest(name, id, strategy, info, role, speed);
        endpointInfo2.setChannelPolicy(channelPolicy);
        return create(endpointInfo2);
    }

    /**
     * Returns null unless name, service id and endpoint id are non-empty, a policy was decoded and
     * role is no longer the -1 that parseFields starts from.
     */
    private static CreateConnectionTlv create(ConnectionRequest endpointInfo2) {
        if (StringHelper.isEmpty(endpointInfo2.getEndpointName()) || StringHelper.isEmpty(endpointInfo2.getServiceId()) || endpointInfo2.getPolicy() == null || StringHelper.isEmpty(endpointInfo2.getEndpointId()) || endpointInfo2.getEndpointAbility() == -1) {
            NstackxLog.logError(TAG, "invalid endpoint info");
            return null;
        }
        return new CreateConnectionTlv(endpointInfo2);
    }

    /**
     * Accepts only commands 2 to 5 and needs a second byte for the code: [3, 0] yields command 3
     * with code 0, while [3] yields null.
     */
    private static CreateConnectionTlv parseCmd(byte[] data) {
        byte b = data[0];
        if (!(b == 3 || b == 2 || b == 4 || b == 5)) {
            return null;
        }
        if (data.length < 2) {
            NstackxLog.logError(TAG, "packet error, code field not found");
            return null;
        }
        byte status = data[1];
        return new CreateConnectionTlv(b, status);
    }

    public static CreateConnectionTlv parse(Tlv src) {
        byte[] data = src.value;
        if (data.length == 0) {
            NstackxLog.logError(TAG, "invalid CreateConnectionTlv packet, length=0");
            return null;
        }
        byte cmd = data[0];
        // Negative command bytes pass this check but then get null from parseCmd, which accepts
        // only 2 to 5.
        if (cmd == 0 || cmd > 5) {
            NstackxLog.logError(TAG, StringFormatter.concatInt("invliad command ", cmd));
            return null;
        } else if (cmd == 1) {
            return parseFields(data);
        } else {
            return parseCmd(data);
        }
    }

    public CreateConnectionTlv(ConnectionRequest endpointInfo2) {
        this(endpointInfo2, (byte) 1, (byte) 0);
    }

    public CreateConnectionTlv(byte command2, byte code2) {
        this(null, command2, code2);
    }

    private CreateConnectionTlv(ConnectionRequest endpointInfo2, byte command2, byte code2) {
        super((byte) 2, (byte) 0, new byte[0]);
        this.command = command2;
        this.code = code2;
        this.endpointInfo = endpointInfo2;
    }

    public byte getCommand() {
        return this.command;
    }

    public byte getCode() {
        return this.code;
    }

    public ConnectionRequest getEndpointInfo() {
        return this.endpointInfo;
    }
}
