/*
 * Dispatches a received generic Tlv by its type byte to the parser for its concrete type: 1 data,
 * 2 create connection, 3 disconnect, 4 Wi-Fi, 5 security, 6 heartbeat. Any other value yields
 * null.
 */
package com.huawei.hms.nearby;

public class TlvParser {
    public static Tlv parse(Tlv recvTlv, ByteArrayMemoryPool memoryPool) {
        byte tlvType = recvTlv.getType();
        if (tlvType == 1) {
            return DataTlvPacket.unpack(recvTlv, memoryPool);
        }
        if (tlvType == 2) {
            return CreateConnectionTlv.parse(recvTlv);
        }
        if (tlvType == 3) {
            return DisconnectTlv.parse(recvTlv);
        }
        if (tlvType == 4) {
            return WifiConnectionTlv.unpack(recvTlv);
        }
        if (tlvType == 5) {
            return SecurityTlv.parse(recvTlv);
        }
        if (tlvType != 6) {
            return null;
        }
        return HeartbeatTlv.parse(recvTlv);
    }
}
