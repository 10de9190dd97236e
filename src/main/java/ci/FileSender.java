package ci;

/**
 * The transfer session over one connection: it carries the send queue's items to the other
 * phone. An item goes as a header (0xB1: the item as JSON; contacts and call-log batches carry
 * their entries in it), then, for a file, its bytes in chunks (0xB2) until its length is reached.
 * The new phone's receive screen says 0xB3 once it listens; the old phone sends nothing before it.
 * The end of the session is the stop message 0xAB.
 */
public class FileSender {
    public static final byte HEADER = (byte) 0xB1;
    public static final byte CHUNK = (byte) 0xB2;
    public static final byte STOP = (byte) 0xAB;
    public static final byte READY = (byte) 0xB3;

    private final SocketConnection connection;

    public FileSender(SocketConnection connection) {
        this.connection = connection;
    }

    public SocketConnection getConnection() {
        return connection;
    }

    public void sendHeader(FileItem item) {
        connection.send(MessageCodec.encode(HEADER, AppUtils.getGson().toJson(item)));
    }

    public void sendChunk(byte[] buffer, int length) {
        byte[] data = new byte[length + 1];
        data[0] = CHUNK;
        System.arraycopy(buffer, 0, data, 1, length);
        connection.send(data);
    }
}
