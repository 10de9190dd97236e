/*
 * Logs the string form of each received item through AppInfo.log, behind a fixed prefix.
 */
package app.listeners;

import common.AppInfo;

public final class NearbyLogConsumer implements io.reactivex.functions.Consumer {
    @Override
    public final void accept(Object obj) throws Exception {
        AppInfo.log("mira--- " + obj);
    }
}
