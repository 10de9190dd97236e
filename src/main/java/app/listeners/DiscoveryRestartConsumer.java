/*
 * Restarts broadcasting on the held NearbyBroadcaster each time it receives an item, but only
 * while that broadcaster's timeout subscription is still live. The app's own package name is
 * passed to startBroadcast.
 */
package app.listeners;

import com.prilevan.switcher.App;
import io.reactivex.disposables.Disposable;
import common.AppInfo;

public final class DiscoveryRestartConsumer implements io.reactivex.functions.Consumer {
    public final NearbyBroadcaster discovery;

    public DiscoveryRestartConsumer(NearbyBroadcaster freshener) {
        this.discovery = freshener;
    }

    @Override
    public final void accept(Object obj) throws Exception {
        Long l = (Long) obj;
        NearbyBroadcaster fresh = this.discovery;
        Disposable disposable = fresh.timeoutSubscription;
        // A null or disposed timeout subscription means broadcasting has ended, so the tick is
        // ignored and nothing restarts.
        if (disposable != null && !disposable.isDisposed()) {
            AppInfo.log("mira--- mDiscoveryEngine.startBroadcasting---重启");
            fresh.startBroadcast(App.instance.getPackageName());
        }
    }
}
