package ci;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The old phone's TCP accept loop (AppConfig.server): each phone that connects becomes a started
 * SocketConnection in AppConfig.sessions, handed to the listener.
 */
public class SocketServer {
    public interface Listener {
        void onAccepted(SocketServer server, SocketConnection connection);
    }

    private final ServerSocket serverSocket;
    private volatile Listener listener;

    /** Listens on a free port (getPort), announced over UDP. */
    public SocketServer() throws IOException {
        serverSocket = new ServerSocket(0);
        Thread thread = new Thread(this::acceptLoop, "SocketServer");
        thread.setDaemon(true);
        thread.start();
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                SocketConnection connection = new SocketConnection(socket, AppConfig.timeout, AppConfig.bufferSize, AppConfig.cipherKey);
                Listener l = listener;
                if (l == null || !connection.start()) {
                    connection.close();
                    continue;
                }
                AppConfig.sessions.add(connection);
                l.onAccepted(this, connection);
            } catch (IOException e) {
                LogUtil.log("TCP服务结束:" + e);
            }
        }
    }

    public void stop() {
        try {
            serverSocket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }
}
