package com.huawei.hms.nearby;

/**
 * Key-value callback.
 */

public interface KeyValueListener {
    /**
     * Key-value callback.
     *
     * @param key     Key
     * @param message Value
     */
    void onKeyValue(String key, String message);
}
