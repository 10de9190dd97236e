/*
 * On click, steps the main nav host up one destination and then launches the system Bluetooth
 * settings screen.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.view.View;

import com.prilevan.switcher.Main2Activity;
import com.raltarel.ovh.R;
import androidx.navigation.Navigation;


public final class BluetoothSettingsClickListener implements View.OnClickListener {
    public final Main2Activity activity;

    public BluetoothSettingsClickListener(Main2Activity main2Activity) {
        this.activity = main2Activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Main2Activity main2Activity = this.activity;
        // Navigation happens before the settings activity starts, so the app is already back one
        // step when the user returns.
        Navigation.findNavController(main2Activity, R.id.nav_host_fragment_activity_main2).navigateUp();
        main2Activity.startActivity(new Intent("android.settings.BLUETOOTH_SETTINGS"));
    }
}
