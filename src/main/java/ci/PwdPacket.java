package ci;

import java.nio.charset.StandardCharsets;

/**
 * The LAN-password datagram: the key AppConfig.udpServerSetting, ':', the password (UdpServer's
 * keyed form).
 */
public class PwdPacket {
    public static byte[] encode(int password) {
        return (AppConfig.udpServerSetting + ":" + password).getBytes(StandardCharsets.UTF_8);
    }
}
