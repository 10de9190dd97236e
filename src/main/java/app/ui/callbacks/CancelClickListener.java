/*
 * Cancels a request by clearing the activity's `dialogShowing` flag and stepping the main nav host
 * up one destination.
 */
package app.ui.callbacks;

import android.view.View;

import com.prilevan.switcher.Main2Activity;
import com.raltarel.ovh.R;
import androidx.navigation.Navigation;


public final class CancelClickListener implements View.OnClickListener {
    public final Main2Activity activity;

    public CancelClickListener(Main2Activity main2Activity) {
        this.activity = main2Activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Main2Activity main2Activity = this.activity;
        // The flag is reset before navigating, so it is already false if navigation throws.
        main2Activity.dialogShowing = false;
        Navigation.findNavController(main2Activity, R.id.nav_host_fragment_activity_main2).navigateUp();
    }
}
