/*
 * Holds fixed tuning values for timeouts, counts, sizes, thread pooling and priorities behind
 * static getters. The fields are private and nothing in this class reassigns them, so each getter
 * returns the initializer shown. Four getters return literals that have no backing field.
 * ScheduleExecutor reads the core pool size, maximum pool size and keep-alive seconds when it
 * builds its pool.
 */
package com.huawei.hms.nearby;

public class NearbyConfig {
    /**
     * The two timeouts are boxed Long, so their getters return Long objects rather than
     * primitives.
     */
    private static Long shortTimeoutMillis = 5000L;
    private static Long longTimeoutMillis = 40000L;
    private static int retryCount = 3;
    private static int maxChannels = 5;
    private static int maxConnections = 7;
    private static int scanIntervalMillis = 1000;
    private static int retryIntervalMillis = 1000;
    private static int discoveryTimeoutMillis = 30000;
    private static int connectTimeoutMillis = 8000;
    private static int handshakeTimeoutMillis = 25000;
    private static int bufferSize = 1024;
    private static int chunkSize = 1024;
    private static int heartbeatTimeoutMillis = 25000;
    /**
     * 15728640 is 15 * 1024 * 1024.
     */
    private static int maxPayloadBytes = 15728640;
    private static int maxSendAttempts = 3;
    /**
     * 61440 is 60 * 1024.
     */
    private static int fileChunkBytes = 61440;
    private static int reconnectTimeoutMillis = 30000;
    private static int pingIntervalMillis = 6000;
    private static int sleepMillis = 5000;
    private static int tickMillis = 1000;
    /**
     * ScheduleExecutor passes this as the core pool size to the ScheduledThreadPoolExecutor
     * constructor, so the pool starts with no core threads.
     */
    private static int corePoolSize = 0;
    private static int maxPoolSize = 20;
    private static int midPriority = 40;
    /**
     * ScheduleExecutor applies this value with TimeUnit.SECONDS.
     */
    private static int keepAliveSeconds = 60;
    private static int topPriority = 100;

    public static int getPingIntervalMillis() {
        return pingIntervalMillis;
    }

    public static int getHeartbeatTimeoutMillis() {
        return heartbeatTimeoutMillis;
    }

    public static int getTickMillis() {
        return tickMillis;
    }

    public static int getDiscoveryTimeoutMillis() {
        return discoveryTimeoutMillis;
    }

    /**
     * Returns a literal, not a field. Together with getFallbackCount and
     * getFallbackIntervalMillis, it gives the values 25000, 2 and 2000.
     */
    public static int getFallbackTimeoutMillis() {
        return 25000;
    }

    public static Long getShortTimeoutMillis() {
        return shortTimeoutMillis;
    }

    public static int getFallbackCount() {
        return 2;
    }

    public static int getFallbackIntervalMillis() {
        return 2000;
    }

    public static int getCorePoolSize() {
        return corePoolSize;
    }

    public static int getKeepAliveSeconds() {
        return keepAliveSeconds;
    }

    public static int getScanIntervalMillis() {
        return scanIntervalMillis;
    }

    public static int getSleepMillis() {
        return sleepMillis;
    }

    public static int getConnectTimeoutMillis() {
        return connectTimeoutMillis;
    }

    public static int getMaxSendAttempts() {
        return maxSendAttempts;
    }

    public static int getMaxPayloadBytes() {
        return maxPayloadBytes;
    }

    public static int getRetryCount() {
        return retryCount;
    }

    public static Long getLongTimeoutMillis() {
        return longTimeoutMillis;
    }

    public static int getBufferSize() {
        return bufferSize;
    }

    public static int getRetryIntervalMillis() {
        return retryIntervalMillis;
    }

    /**
     * Returns the literal 1000, which does not depend on retryIntervalMillis even though both are
     * 1000.
     */
    public static int getSecondaryIntervalMillis() {
        return 1000;
    }

    public static int getMaxChannels() {
        return maxChannels;
    }

    public static int getMaxConnections() {
        return maxConnections;
    }

    public static int getMaxPoolSize() {
        return maxPoolSize;
    }

    public static int getTopPriority() {
        return topPriority;
    }

    public static int getMidPriority() {
        return midPriority;
    }

    public static int getHandshakeTimeoutMillis() {
        return handshakeTimeoutMillis;
    }

    public static int getChunkSize() {
        return chunkSize;
    }

    public static int getFileChunkBytes() {
        return fileChunkBytes;
    }

    public static int getReconnectTimeoutMillis() {
        return reconnectTimeoutMillis;
    }
}
