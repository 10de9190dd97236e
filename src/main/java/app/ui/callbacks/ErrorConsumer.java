/*
 * Each instance's `kind` picks how an error given to `accept` is reported: printed, logged or
 * shown as a message. A click moves the nav controller that owns the clicked view to the dashboard
 * destination.
 */
package app.ui.callbacks;

import android.view.View;

import common.ClickBinder;

import com.raltarel.ovh.R;

import io.reactivex.functions.Consumer;


import common.AppInfo;
import androidx.navigation.Navigation;

public final class ErrorConsumer implements Consumer, ClickBinder.Listener {
    public final int kind;

    public ErrorConsumer(int kind) {
        this.kind = kind;
    }

    @Override // common.ClickBinder.Listener
    public final void onClick(Object obj) {
        // The clicked object must be a `View` that sits inside a nav host, or the cast or lookup
        // fails.
        Navigation.findNavController((View) obj).navigate(R.id.navigation_dashboard, null, null);
    }

    @Override // io.reactivex.functions.Consumer
    public final void accept(Object obj) {
        // Kind 1 and every unlisted kind both log the error; kind 2 shows the message text, which
        // can be null.
        switch (this.kind) {
            case 0:
                ((Throwable) obj).printStackTrace();
                return;
            case 1:
                AppInfo.logError((Throwable) obj);
                return;
            case 2:
                AppInfo.showMessage(((Throwable) obj).getMessage());
                return;
            default:
                AppInfo.logError((Throwable) obj);
                return;
        }
    }
}
