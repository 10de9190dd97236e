/*
 * Bundles a connection id with that connection's input and output streams and its StreamDetector.
 * The getters return the stored references as given.
 */
package com.huawei.hms.nearby;

import java.io.InputStream;
import java.io.OutputStream;

public class StreamChannel {
    private long connectionId;
    private StreamDetector detector;
    private InputStream inputStream;
    private OutputStream outputStream;

    /**
     * The argument order, output stream before input stream, differs from the field order.
     */
    public StreamChannel(long connectionId, OutputStream outputStream, InputStream inputStream,
        StreamDetector detector) {
        this.connectionId = connectionId;
        this.outputStream = outputStream;
        this.inputStream = inputStream;
        this.detector = detector;
    }

    public InputStream getInputStream() {
        return this.inputStream;
    }

    public OutputStream getOutputStream() {
        return this.outputStream;
    }

    public StreamDetector getDetector() {
        return this.detector;
    }
}
