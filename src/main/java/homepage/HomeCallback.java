package homepage;

import com.prilevan.switcher.ui.home.HomeFragment;

import common.AppInfo;
import common.ClickBinder;
import io.reactivex.functions.Consumer;

/**
 * The radar button: a click checks consent and permissions, then searches. As an error consumer it
 * logs a failed wait for loading.
 */
public final class HomeCallback implements ClickBinder.Listener, Consumer<Throwable> {
    public final HomeFragment fragment;

    public HomeCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(Object view) {
        fragment.checkPermissionsThenSearch();
    }

    @Override
    public final void accept(Throwable throwable) {
        AppInfo.logError(throwable);
    }
}
