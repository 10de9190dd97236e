/*
 * Reads string and long values by key, returning a caller-supplied default, and also writes and
 * removes entries.
 */
package com.huawei.hms.nearby;

public interface KeyValueStore {

    public long getLong(String key, long defaultValue);

    public String getString(String key, String defaultValue);

    public void remove(String key);

    public void setLong(String key, long value);

    public void setString(String key, String value);

}
