package homepage;

import android.view.View;

import com.prilevan.switcher.ui.home.HomeFragment;

/**
 * Confirm button of the permission explanation: asks for the transfer permissions (request code
 * 2000, handled in HomeFragment.onRequestPermissionsResult).
 */
public final class HomePermissionListener implements View.OnClickListener {
    public final HomeFragment fragment;

    public HomePermissionListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        fragment.requestPermissions(HomeFragment.getRequiredPermissions(), 2000);
    }
}
