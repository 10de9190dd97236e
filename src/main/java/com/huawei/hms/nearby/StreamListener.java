package com.huawei.hms.nearby;

/**
 * Receives start, stop and integer state-change events for a stream.
 */
public abstract class StreamListener {
    public abstract void onStart();

    public abstract void onStop();

    public abstract void onStateChanged(int ret);
}
