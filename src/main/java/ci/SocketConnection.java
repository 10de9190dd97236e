package ci;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.ByteBuffer;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * One TCP link between two phones. Messages are framed (a 4-byte length, then the bytes; the first
 * byte of a message is its type) and, with a cipher key, each frame is AES-encrypted with a key
 * made from it. A reader thread hands each message to the listener; while no listener is set it
 * waits for one, so a message is not lost when a screen hands the link to the next.
 */
public class SocketConnection {
    public interface ConnectionListener {
        void onMessage(SocketConnection connection, byte[] data);

        void onError(SocketConnection connection, Exception e);

        void onDisconnected(SocketConnection connection);
    }

    private static final int MAX_FRAME = 1 << 24;

    private final Socket socket;
    private final int timeout;
    private final int bufferSize;
    private final SecretKeySpec key;
    private DataInputStream input;
    private DataOutputStream output;
    private volatile ConnectionListener listener;
    private volatile boolean closed;
    private final Object writeLock = new Object();
    private boolean dropped;
    private boolean reported;

    public SocketConnection(Socket socket, int timeout, int bufferSize, String cipherKey) {
        this.socket = socket;
        this.timeout = timeout;
        this.bufferSize = bufferSize;
        SecretKeySpec spec = null;
        if (cipherKey != null && !cipherKey.isEmpty()) {
            try {
                spec = new SecretKeySpec(MessageDigest.getInstance("MD5").digest(cipherKey.getBytes("UTF-8")), "AES");
            } catch (Exception e) {
                LogUtil.log("密钥无效:" + e);
            }
        }
        this.key = spec;
    }

    /** Opens the streams and starts the reader; false when the socket can't be used. */
    public boolean start() {
        try {
            socket.setSoTimeout(timeout);
            socket.setTcpNoDelay(true);
            input = new DataInputStream(new BufferedInputStream(socket.getInputStream(), bufferSize));
            output = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream(), bufferSize));
        } catch (IOException e) {
            close();
            return false;
        }
        Thread reader = new Thread(this::readLoop, "SocketConnection");
        reader.setDaemon(true);
        reader.start();
        return true;
    }

    /** A link that dropped while no listener was set is reported to the next one. */
    public void setListener(ConnectionListener listener) {
        synchronized (this) {
            this.listener = listener;
            notifyAll();
            if (listener == null || !dropped || reported) {
                return;
            }
            reported = true;
        }
        listener.onDisconnected(this);
    }

    private synchronized ConnectionListener waitListener() throws InterruptedException {
        while (listener == null && !closed) {
            wait(timeout);
        }
        return listener;
    }

    /** Sends one message; a failure is reported to the listener. */
    public void send(byte[] data) {
        try {
            byte[] frame = cipher(Cipher.ENCRYPT_MODE, data);
            synchronized (writeLock) {
                if (output == null) {
                    throw new IOException("not started");
                }
                output.writeInt(frame.length);
                output.write(frame);
                output.flush();
            }
        } catch (IOException | GeneralSecurityException e) {
            drop(e);
        }
    }

    private byte[] cipher(int mode, byte[] data) throws GeneralSecurityException {
        if (key == null) {
            return data;
        }
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, key);
        return cipher.doFinal(data);
    }

    private void readLoop() {
        while (!closed) {
            byte[] frame;
            try {
                byte[] header = new byte[4];
                readFully(header);
                int length = ByteBuffer.wrap(header).getInt();
                if (length <= 0 || length > MAX_FRAME) {
                    throw new IOException("bad frame length " + length);
                }
                frame = new byte[length];
                readFully(frame);
                frame = cipher(Cipher.DECRYPT_MODE, frame);
            } catch (IOException e) {
                drop(null);
                return;
            } catch (GeneralSecurityException e) {
                drop(e);
                return;
            }
            try {
                ConnectionListener l = waitListener();
                if (l != null) {
                    l.onMessage(this, frame);
                }
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Reads b whole; a read timeout only lets the reader see whether the link was closed. */
    private void readFully(byte[] b) throws IOException {
        int n = 0;
        while (n < b.length) {
            try {
                int read = input.read(b, n, b.length - n);
                if (read < 0) {
                    throw new EOFException();
                }
                n += read;
            } catch (SocketTimeoutException e) {
                if (closed) {
                    throw e;
                }
            }
        }
    }

    /** The link failed (e) or the other phone left (null): closed, and the listener told once. */
    private void drop(Exception e) {
        ConnectionListener l;
        synchronized (this) {
            if (closed) {
                return;
            }
            dropped = true;
            l = listener;
            reported = l != null;
        }
        close();
        if (l != null && e != null) {
            l.onError(this, e);
        } else if (l != null) {
            l.onDisconnected(this);
        }
    }

    public void close() {
        synchronized (this) {
            closed = true;
            notifyAll();
        }
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
    }
}
