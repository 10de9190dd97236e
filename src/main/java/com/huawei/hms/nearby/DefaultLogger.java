package com.huawei.hms.nearby;

import android.util.Log;

/**
 * The logger NstackxLog uses unless another is set: android.util.Log.
 */
public class DefaultLogger implements Logger {
    @Override
    public void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    @Override
    public void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
