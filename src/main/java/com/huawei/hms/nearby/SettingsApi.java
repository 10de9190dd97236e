/*
 * Stores the endpoint ID, boot timestamp and Bluetooth name through a replaceable KeyValueStore
 * held by a singleton. getInstance falls back to the in-memory SettingsStub, while install swaps
 * in another store by building a new instance. Callers that kept the previous instance keep using
 * its store. Creating any instance also deletes an obsolete shared-preferences file.
 */
package com.huawei.hms.nearby;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Manages settings related to Nstackx.
 */
public class SettingsApi {
    private static final String KEY_ENDPOINT_ID = "endpoint_id";

    private static final String KEY_BOOT_TIMESTAMP = "boot_timestamp";

    private static final String KEY_BLUETOOTH_NAME = "bluetooth_name";

    /**
     * Also the prefix of the obsolete preferences file that cleanupObsoleteFile removes.
     */
    private static final String SETTINGS_NAME = "com.huawei.hms.nearby";

    private static final String OBSOLETE_SP_FILE_NAME = SETTINGS_NAME + "_localEndpoint";

    private static volatile SettingsApi instance;

    /**
     * Every getter and setter delegates here, and the three keys above are the only ones this
     * class touches.
     */
    private KeyValueStore store;

    /**
     * Constructor with specified setting store.
     *
     * @param store The setting store
     */
    private SettingsApi(KeyValueStore store) {
        this.store = store;
        // Runs on every construction, so install triggers the cleanup again; once the file is gone
        // the check simply finds nothing.
        cleanupObsoleteFile();
    }

    /**
     * Get the unique instance of {@link SettingsApi}.
     *
     * @return Unique instance of {@link SettingsApi}
     */
    public static SettingsApi getInstance() {
        // Creates the stub only when no instance exists, so a store installed beforehand is kept.
        if (instance == null) {
            synchronized (SettingsApi.class) {
                if (instance == null) {
                    KeyValueStore stub = new SettingsStub();
                    instance = new SettingsApi(stub);
                }
            }
        }
        return instance;
    }

    /**
     * Deletes the obsolete local endpoint sp file if it exists.
     */
    private void cleanupObsoleteFile() {
        try {
            // Without a context the data directory can't be located, so the cleanup is silently
            // skipped.
            Context context = ApplicationContext.getContext();
            if (context == null) {
                return;
            }
            // Builds the path data directory, then shared_prefs, then the obsolete name with .xml.
            // A failed delete or a SecurityException is only logged, never thrown.
            File spDir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
            File spFile = new File(spDir, OBSOLETE_SP_FILE_NAME + ".xml");
            if (spFile.exists()) {
                if (!spFile.delete()) {
                    NstackxLog.logWarn("NstackxSettingsApi", "Remove obsolete sp file failed");
                }
            }
        } catch (SecurityException exception) {
            NstackxLog.logWarn("NstackxSettingsApi", "Access obsolete sp file exception");
        }
    }

    /**
     * Get bootTimestamp.
     *
     * @return bootTimestamp
     */
    public long getBootTimestamp() {
        // Returns 0 when nothing is stored or, with the stub, when the stored text is not a
        // number.
        return store.getLong(KEY_BOOT_TIMESTAMP, 0);
    }

    /**
     * Get BluetoothName.
     *
     * @return BluetoothName
     */
    public String getBluetoothName() {
        // Null means no stored name; clearBluetoothName returns to that state.
        return store.getString(KEY_BLUETOOTH_NAME, null);
    }

    /**
     * Get endpointId.
     *
     * @return endpointId
     */
    public String getEndpointId() {
        return store.getString(KEY_ENDPOINT_ID, null);
    }

    /**
     * Clear BluetoothName.
     */
    public void clearBluetoothName() {
        store.remove(KEY_BLUETOOTH_NAME);
    }

    /**
     * Set bootTimestamp.
     *
     * @param bootTimestamp bootTimestamp
     */
    public void setBootTimestamp(long bootTimestamp) {
        store.setLong(KEY_BOOT_TIMESTAMP, bootTimestamp);
    }

    /**
     * Set endpointId.
     *
     * @param endpointId endpointId
     */
    public void setEndpointId(String endpointId) {
        store.setString(KEY_ENDPOINT_ID, endpointId);
    }

    /**
     * Install settings store operator.
     *
     * @param store Specified store
     */
    public static void install(KeyValueStore store) {
        // A null store is ignored and the current instance stays. The lock is the one getInstance
        // creates under, so the two never build instances at the same time.
        if (store == null) {
            return;
        }
        synchronized (SettingsApi.class) {
            instance = new SettingsApi(store);
        }
    }

    /**
     * Set BluetoothName.
     *
     * @param name BluetoothName
     */
    public void setBluetoothName(String name) {
        store.setString(KEY_BLUETOOTH_NAME, name);
    }

    /**
     * Stub store, saved data will be lost after system terminated.
     */
    public static class SettingsStub implements KeyValueStore {
        /**
         * Values are kept as strings, so longs round-trip through text; for example, setLong(k,
         * 42) stores "42".
         */
        private Map<String, String> values = new HashMap<>();

        /**
         * Guards every access to the plain HashMap, which has no synchronization of its own.
         */
        private Object lock = new Object();

        /**
         * Private, so only the enclosing SettingsApi can create stubs.
         */
        private SettingsStub() {
        }

        /**
         * Every stub read and write logs this warning, including plain lookups.
         */
        private void logStubUse() {
            NstackxLog.logWarn("NstackxSettingsApi", "Settings stub! Settings is not saved in persistent storage.");
        }

        @Override
        public long getLong(String key, long defaultValue) {
            logStubUse();
            if (key == null) {
                return defaultValue;
            }
            String value;
            synchronized (lock) {
                value = values.get(key);
            }
            if (value == null) {
                return defaultValue;
            }
            // Unparsable text falls back to the default instead of throwing.
            try {
                return Long.parseLong(value);
            } catch (NumberFormatException e) {
                NstackxLog.logWarn("NstackxSettingsApi", "Invalid Long");
                return defaultValue;
            }
        }

        @Override
        public String getString(String key, String defaultValue) {
            logStubUse();
            if (key == null) {
                return defaultValue;
            }
            synchronized (lock) {
                // containsKey tells a key stored with null apart from an absent key: after
                // setString(k, null), getString(k, "x") returns null, not "x".
                if (values.containsKey(key)) {
                    return values.get(key);
                } else {
                    return defaultValue;
                }
            }
        }

        @Override
        public void setLong(String key, long value) {
            logStubUse();
            // Every write ignores a null key, and every read answers a null key with the default.
            if (key == null) {
                return;
            }
            synchronized (lock) {
                values.put(key, Long.toString(value));
            }
        }

        @Override
        public void setString(String key, String value) {
            logStubUse();
            if (key == null) {
                return;
            }
            synchronized (lock) {
                values.put(key, value);
            }
        }

        @Override
        public void remove(String key) {
            logStubUse();
            if (key == null) {
                return;
            }
            synchronized (lock) {
                values.remove(key);
            }
        }
    }
}
