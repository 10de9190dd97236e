package com.huawei.hms.nearby;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * One transport channel exposed as a pair of byte streams.
 */
public interface StreamConnection {
    /**
     * Get the channel type.
     */
    byte getType();

    /**
     * Get channel id.
     */
    int getChannelId();

    /**
     * Set stream listener.
     *
     * @param listener callback.
     */
    void setCallback(StreamListener listener);

    /**
     * Reports the channel as disconnected to its listener (StreamListener.onStop).
     */
    void open();

    /**
     * Check state.
     */
    boolean isOpen();

    /**
     * Get OutputStream.
     */
    OutputStream getOutputStream();

    /**
     * Get InputStream.
     */
    InputStream getInputStream();

    /**
     * Close.
     */
    void close();
}
