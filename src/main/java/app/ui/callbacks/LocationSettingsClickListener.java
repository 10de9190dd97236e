/*
 * On click, steps the main nav host up one destination and then launches the system location
 * settings screen.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.view.View;

import com.prilevan.switcher.Main2Activity;
import com.raltarel.ovh.R;
import androidx.navigation.Navigation;


public final class LocationSettingsClickListener implements View.OnClickListener {
    public final Main2Activity activity;

    public LocationSettingsClickListener(Main2Activity main2Activity) {
        this.activity = main2Activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Main2Activity main2Activity = this.activity;
        Navigation.findNavController(main2Activity, R.id.nav_host_fragment_activity_main2).navigateUp();
        // Same order as the Bluetooth listener: go back first, then open settings.
        main2Activity.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
    }
}
