/*
 * Wraps a callable with a context and a code, so that running it goes through ApiTasks.callSync,
 * which checks permissions before calling the wrapped callable.
 */
package com.huawei.hms.nearby;

import android.content.Context;

import java.util.concurrent.Callable;

public final class ApiCallable implements Callable {

    public final Context context;

    public final int code;

    public final Callable callable;

    public ApiCallable(Context context, int code, Callable callable) {
        this.context = context;
        this.code = code;
        this.callable = callable;
    }

    @Override
    public final Object call() {
        return ApiTasks.callSync(this.context, this.code, this.callable);
    }
}
