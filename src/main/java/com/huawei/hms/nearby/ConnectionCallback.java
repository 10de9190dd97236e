package com.huawei.hms.nearby;

/**
 * Subclasses supply publish, subscribe, send and unpublish for namespaces.
 */
public abstract class ConnectionCallback {
    public abstract void publish(String namespace, int type);

    public abstract void sendMessage(String end, ConnectionInfo message, ConnectionResult close);

    public abstract void subscribe(String namespace, int type, ChannelPolicy2 policy, ConnectionResult callback);

    public abstract void unpublish(String namespace);
}
