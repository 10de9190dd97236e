/*
 * Logs each Throwable it receives through AppInfo.logError; any other item fails the cast.
 */
package app.listeners;

import common.AppInfo;

public final class ErrorLogConsumer implements io.reactivex.functions.Consumer {
    @Override
    public final void accept(Object obj) throws Exception {
        AppInfo.logError((Throwable) obj);
    }
}
