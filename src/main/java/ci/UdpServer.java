package ci;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.charset.StandardCharsets;

/**
 * Receives keyed datagrams ("key:number") on one UDP port and hands each with this server's key to
 * the listener as the sender's host and the number; others are ignored.
 */
public class UdpServer {
    public interface Listener {
        void onUdpMessage(UdpServer udpServer, String host, int value);
    }

    private final int port;
    private final String key;
    private DatagramSocket socket;

    public UdpServer(int port, String key) {
        this.port = port;
        this.key = key;
    }

    /** Binds the port; false when it is taken. */
    public boolean open() {
        try {
            socket = new DatagramSocket(port);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean isOpen() {
        return socket != null && !socket.isClosed();
    }

    public int getPort() {
        return port;
    }

    /** Receives until the server is closed. */
    public void listen(Listener listener) {
        byte[] buffer = new byte[256];
        while (isOpen()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
            } catch (IOException e) {
                return;
            }
            String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
            if (text.startsWith(key + ":")) {
                try {
                    listener.onUdpMessage(this, packet.getAddress().getHostAddress(), Integer.parseInt(text.substring(key.length() + 1)));
                } catch (NumberFormatException ignored) {
                    // not a number: not one of ours
                }
            }
        }
    }

    /** Listens on its own thread. */
    public void setListener(Listener listener) {
        Thread thread = new Thread(() -> listen(listener), "UdpServer-" + port);
        thread.setDaemon(true);
        thread.start();
    }

    public void close() {
        if (socket != null) {
            socket.close();
        }
    }
}
