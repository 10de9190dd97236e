package loader;

import android.net.Uri;

/**
 * An item that can be sent: where its file is (path or content URI) and the name it is sent under.
 * The receiver sets the path the received file was saved to.
 */
public interface SendItem {
    String getFilePath();

    void setFilePath(String finalPath);

    Uri getUri();

    String getFileName();
}
