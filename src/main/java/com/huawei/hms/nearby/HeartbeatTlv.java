/*
 * Carries a one-byte heartbeat mode in a TLV built with type 6; parse returns null for an empty
 * value or any mode other than 1 and 2, and pack2 has nothing to add.
 */
package com.huawei.hms.nearby;

public class HeartbeatTlv extends Tlv {
    public static HeartbeatTlv parse(Tlv tlv) {
        if (tlv.getValue().length < 1) {
            return null;
        }
        byte mode = tlv.getValue()[0];
        if (mode == 1 || mode == 2) {
            return new HeartbeatTlv(mode);
        }
        return null;
    }

    public HeartbeatTlv(byte mode) {
        super((byte) 6, (byte) 0, new byte[]{mode});
    }

    @Override // com.huawei.hms.nearby.Tlv
    public boolean pack2() {
        return true;
    }

    public byte getMode() {
        return this.value[0];
    }
}
