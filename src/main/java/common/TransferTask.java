package common;

import ci.AppConfig;
import ci.FileItem;
import ci.FileSender;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * One item of the send queue on its way: the header, then a file's bytes in chunks of
 * AppConfig.bufferSize, each counted to the listener. cancel() stops it between chunks.
 */
public class TransferTask {
    public interface ProgressListener {
        void onProgress(long bytes);
    }

    private final FileSender sender;
    private final FileItem item;
    private volatile boolean cancelled;

    public TransferTask(FileSender sender, FileItem item) {
        this.sender = sender;
        this.item = item;
    }

    /** Sends the item; false when it was cancelled on the way. */
    public boolean run(ProgressListener listener) throws IOException {
        if (item.getType() == 2 || item.getType() == 3) {
            sender.sendHeader(item);
            listener.onProgress(item.getSize());
            return !cancelled;
        }
        File file = new File(item.getData());
        item.setLength(file.length());
        sender.sendHeader(item);
        byte[] buffer = new byte[AppConfig.bufferSize];
        try (InputStream in = new FileInputStream(file)) {
            int read;
            while (!cancelled && (read = in.read(buffer)) > 0) {
                sender.sendChunk(buffer, read);
                listener.onProgress(read);
            }
        }
        return !cancelled;
    }

    public void cancel() {
        cancelled = true;
    }
}
