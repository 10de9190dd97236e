/*
 * Packs three untyped arguments with a kind code so that one Callable can run either of two
 * operations: kind 0 restores a broadcasting task on a ConnectionManager, and any other kind sends
 * Data to an endpoint id through NearbyDataSender. The arguments are cast only when call runs, so
 * their order must match the kind.
 */
package com.huawei.hms.nearby;

import com.huawei.hms.nearby.transfer.Data;

import java.util.concurrent.Callable;

public final class DispatchCallable implements Callable {
    public final int kind;
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;

    public DispatchCallable(Object arg1, Object arg2, Object arg3, int kind) {
        this.kind = kind;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }

    @Override
    public final Object call() throws Exception {
        int kind = this.kind;
        Object arg3 = this.arg3;
        Object arg2 = this.arg2;
        Object arg1 = this.arg1;
        switch (kind) {
            case 0:
                return ConnectionManager.restoreBroadcastingTask((ConnectionManager) arg1, (com.huawei.hms.nearby.discovery.internal.BroadcastRequest) arg2, (ConnectCallbackWrapper) arg3);
            default:
                return NearbyDataSender.sendToEndpointSafely((NearbyDataSender) arg1, (Data) arg2, (String) arg3);
        }
    }
}
