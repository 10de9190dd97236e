package com.huawei.hms.nearby;

/**
 * Local-only hotspot callback.
 */
public interface HotspotListener {
    /**
     * Called when the hotspot has started.
     */
    void onStarted();

    /**
     * Called when starting the hotspot failed.
     *
     * @param ErrorCode failure reason
     */
    void onFailed(int ErrorCode);

    /**
     * Called when the hotspot has stopped.
     */
    void onStopped();
}
