package com.huawei.hms.nearby;

/**
 * Nearby Api context.
 */
public class NearbyApiContext {

    private static volatile NearbyApiContext instance;

    private String apiKey;

    private NearbyApiContext() {
    }

    /**
     * Get singleton instance.
     *
     * @return the instance
     */
    public static NearbyApiContext getInstance() {
        // Double-checked locking. The volatile field ensures other threads see the instance only
        // after it is fully built.
        if (null == instance) {
            synchronized (NearbyApiContext.class) {
                if (null == instance) {
                    instance = new NearbyApiContext();
                }
            }
        }
        return instance;
    }

    /**
     * Get api key.
     *
     * @return api key
     */
    public String getApiKey() {
        // Null until setApiKey is called.
        return apiKey;
    }

    /**
     * Set api key.
     *
     * @param apiKey non null string.
     */
    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }
}
