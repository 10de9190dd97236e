package com.huawei.hms.nearby;

/**
 * Pipeline events: onStart when the link is connected, onStop when it is disconnected and
 * onStateChanged with an error code when connecting failed.
 */
public abstract class StreamListener {
    public abstract void onStart();

    public abstract void onStop();

    public abstract void onStateChanged(int ret);
}
