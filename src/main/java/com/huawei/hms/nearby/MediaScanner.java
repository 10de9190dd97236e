/*
 * Asks the Android media scanner to index a file, blocking the caller briefly while it connects
 * and while the scan runs. One instance per process owns a MediaScannerConnection. connect and
 * scanFile2 each wait on the shared lock for at most scanTimeout ms, and the client callbacks set
 * connected and notify that lock. Once a connection attempt ends without the connected callback,
 * failed stays true and every later scan is skipped.
 */
package com.huawei.hms.nearby;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

public final class MediaScanner {
    private static volatile MediaScanner sinstance = null;
    /**
     * Caps each wait on the lock, in milliseconds.
     */
    private static int scanTimeout = 200;

    private MediaScannerConnection connection = null;
    private MediaScannerClient connectionClient = null;
    private final Object lock = new Object();
    private boolean connected = false;
    private boolean failed = false;

    private MediaScanner(Context context) {
        connectionClient = new MediaScannerClient();
        MediaScannerConnection connectionNew = new MediaScannerConnection(context, connectionClient);
        connection = connectionNew;
    }

    public static MediaScanner getInstance(Context context) {
        if (sinstance == null) {
            synchronized (MediaScanner.class) {
                if (sinstance == null) {
                    // Only the context from the first call is used; contexts passed later are
                    // ignored.
                    sinstance = new MediaScanner(context);
                }
            }
        }
        return sinstance;
    }

    private void connect() {
        synchronized (lock) {
            // Tries to connect only while neither connected nor failed.
            if (!failed && !connected) {
                try {
                    connection.connect();
                    boolean wait = true;
                    // The loop body runs once, so this is a single timed wait that notifyAll from
                    // onMediaScannerConnected can end early.
                    while (wait) {
                        lock.wait(scanTimeout);
                        wait = false;
                    }
                } catch (InterruptedException e) {
                    ApiLog.logError("MediaScanner", "scan file failed");
                }
                // If the connected callback has not arrived by the end of the wait, failed is set
                // and never cleared.
                if (!connected) {
                    failed = true;
                }
            }
        }
    }

    public void scanFile2(File file, String mimeType) {
        if (null == connectionClient || null == connection) {
            return;
        }
        connect();
        // Null paths, missing files and directories are skipped after the connection attempt.
        if (null != file && file.isFile()) {
            synchronized (lock) {
                if (!failed && connected) {
                    try {
                        connectionClient.requestScan(file, mimeType);
                        boolean unlock = true;
                        while (unlock) {
                            // Waits up to scanTimeout for onScanCompleted and then returns,
                            // whether or not the scan has finished.
                            lock.wait(scanTimeout);
                            unlock = false;
                        }
                    } catch (RuntimeException e) {
                        return;
                    } catch (Exception e) {
                        ApiLog.logError("MediaScanner", "scan file failed");
                        return;
                    }
                }
            }
        }
    }

    public class MediaScannerClient implements MediaScannerConnection.MediaScannerConnectionClient {
        @Override
        public void onMediaScannerConnected() {
            // connect reads this flag under the lock after its wait returns, so a callback that
            // lands within the timeout lets scans go ahead.
            connected = true;
            synchronized (lock) {
                lock.notifyAll();
            }
            ApiLog.logInfo("MediaScanner", "MediaScannerConnection connected successfully");
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            synchronized (lock) {
                lock.notifyAll();
            }
        }

        public void requestScan(File file, String mimeType) {
            // With a null MIME type, MediaScannerConnection works out the type from the file
            // extension.
            connection.scanFile(file.getAbsolutePath(), null);
        }
    }
}
