package network;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Network checks. Blocking: call off the main thread.
 */
public final class NetworkUtils {
    /** True when a TCP connection to host:80 opens within 3 seconds. */
    public static boolean isHostReachable(String host) {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, 80), 3000);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
