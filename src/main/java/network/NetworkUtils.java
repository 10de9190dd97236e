package network;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Network checks. Blocking: call off the main thread. A setting, the system property
 * "network.check.address" (host:port), points every check at that address instead of the host
 * named: the tests and the start command point it at this machine (127.0.0.1).
 */
public final class NetworkUtils {
    public static final String CHECK_ADDRESS_PROPERTY = "network.check.address";

    /** True when a TCP connection to host:80 (or to the address the setting names) opens within 3 seconds. */
    public static boolean isHostReachable(String host) {
        String address = System.getProperty(CHECK_ADDRESS_PROPERTY);
        int colon = address == null ? -1 : address.lastIndexOf(':');
        Socket socket = new Socket();
        try {
            socket.connect(colon < 0 ? new InetSocketAddress(host, 80)
                    : new InetSocketAddress(address.substring(0, colon), Integer.parseInt(address.substring(colon + 1))), 3000);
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
