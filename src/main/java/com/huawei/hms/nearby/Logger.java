package com.huawei.hms.nearby;

/**
 * Log callback.
 */

public interface Logger {
    /**
     * Debug log.
     *
     * @param tag Tag
     * @param msg log message
     */
    void d(String tag,String msg);

    /**
     * Info log.
     *
     * @param tag Tag
     * @param msg log message
     */
    void i(String tag,String msg);

    /**
     * Warning log.
     *
     * @param tag Tag
     * @param msg log message
     */
    void w(String tag,String msg);

    /**
     * Error log.
     *
     * @param tag Tag
     * @param msg log message
     */
    void e(String tag,String msg);
}
