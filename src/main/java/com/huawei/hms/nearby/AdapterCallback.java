/*
 * Forwards the availability-check result code to CallbackDispatcher, and offers a helper that logs
 * tag plus msg at debug level under str.
 */
package com.huawei.hms.nearby;

import com.huawei.hms.adapter.AvailableAdapter;

public final class AdapterCallback implements AvailableAdapter.AvailableCallBack {
    @Override
    public void onComplete(int errorCode) {
        CallbackDispatcher.reportHmsUpdate(errorCode);
    }

    public static void logWithTag(String tag, String msg, String str) {
        StringBuilder sb = new StringBuilder(tag);
        sb.append(msg);
        NstackxLog.logDebug(str, sb.toString());
    }
}
