package ci;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Sends one datagram to a port of the LAN's broadcast address once a second until stopped. The
 * address is the setting AppConfig.BROADCAST_ADDRESS_PROPERTY (tests set 127.0.0.1).
 */
public class UdpBroadcastTask {
    private final int port;
    private final byte[] data;
    private volatile boolean sending;

    public UdpBroadcastTask(int port, byte[] data) {
        this.port = port;
        this.data = data;
    }

    public void startSending() {
        sending = true;
        Thread thread = new Thread(() -> {
            try (DatagramSocket socket = new DatagramSocket()) {
                socket.setBroadcast(true);
                InetAddress address = InetAddress.getByName(System.getProperty(AppConfig.BROADCAST_ADDRESS_PROPERTY, "255.255.255.255"));
                while (sending) {
                    socket.send(new DatagramPacket(data, data.length, address, port));
                    Thread.sleep(1000);
                }
            } catch (IOException | InterruptedException e) {
                LogUtil.log("UDP广播结束:" + e);
            }
        }, "UdpBroadcast-" + port);
        thread.setDaemon(true);
        thread.start();
    }

    public void stopSending() {
        sending = false;
    }
}
