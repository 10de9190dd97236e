package app.ui.callbacks;

import android.view.View;

import com.prilevan.switcher.Main2Activity;

import navigation.NavigationHelper;

/**
 * Dismiss action for a dialog owned by Main2Activity.
 */
public final class CancelClickListener implements View.OnClickListener {
    public final Main2Activity activity;

    public CancelClickListener(Main2Activity main2Activity) {
        this.activity = main2Activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Main2Activity main2Activity = this.activity;
        // The flag is cleared before closing so the activity knows no dialog is showing anymore.
        main2Activity.showDialog = false;
        NavigationHelper.fromActivity(main2Activity).close();
    }
}
