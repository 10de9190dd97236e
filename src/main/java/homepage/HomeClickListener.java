package homepage;

import android.os.Bundle;

import androidx.navigation.Navigation;

import com.prilevan.switcher.ui.home.HomeFragment;
import com.raltarel.ovh.R;

import common.ClickBinder;

/**
 * Home tab buttons: kind 0 opens the file selection for sending, any other kind the link-PC page.
 */
public final class HomeClickListener implements ClickBinder.Listener {
    public final HomeFragment fragment;
    public final int kind;

    public HomeClickListener(HomeFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(Object view) {
        if (kind == 0) {
            // activityType 0 is the selection for sending (1 and 2 are the send and receive records).
            Bundle bundle = new Bundle();
            bundle.putInt("activityType", 0);
            Navigation.findNavController(fragment.binding.sendButton).navigate(R.id.select_fragment, bundle, null);
        } else {
            Navigation.findNavController(fragment.binding.linkPcButton).navigate(R.id.navigation_linkpc, null);
        }
    }
}
