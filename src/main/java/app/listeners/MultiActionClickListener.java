/*
 * Click handler whose constructor code picks one of three actions. The target must be of the type
 * that action casts to, or the cast throws. Code 0 runs app-wide initialization from the splash
 * screen and enters if allowed, code 1 toggles select-all on a list fragment, and any other code
 * opens the privacy screen from settings.
 */
package app.listeners;

import android.view.View;

import com.prilevan.switcher.App;
import com.prilevan.switcher.ui.SplashActivity;
import com.prilevan.switcher.ui.setting.ActivitySetting;
import com.raltarel.ovh.R;
import com.tc.library.ui.PrivacyActivity;


import app.media.BaseListFragment;

import app.resource.AppInitializer;

public final class MultiActionClickListener implements View.OnClickListener {
    public final int style;
    public final Object target;

    public MultiActionClickListener(int flags, Object nightMode) {
        this.style = flags;
        this.target = nightMode;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int v = this.style;
        Object ref = this.target;
        switch (v) {
            case 0: {
                SplashActivity activity = (SplashActivity) ref;
                int eventType = SplashActivity.NO_OP_CODE;
                // Runs the two App init steps and then the AppInitializer start before asking
                // whether the activity may be entered.
                App.instance.preInit();
                App.instance.init();
                AppInitializer.instance.start();
                // enter runs only when canEnter returns true; otherwise the click just
                // initializes.
                if (activity.canEnter()) {
                    activity.enter();
                }
                return;
            }
            case 1: {
                BaseListFragment params = (BaseListFragment) ref;
                int fragmentId = BaseListFragment.NO_OP_CODE;
                try {
                    // Toggles between selecting and clearing every item.
                    if (params.isAllSelected()) {
                        params.deselectAll();
                        // The button label then offers the opposite action: after deselecting it
                        // reads select_all, and after selecting it reads select_all_no.
                        params.binding.navBarBinding.navigationBar.setTopRightViewText(R.string.select_all);
                    } else {
                        params.selectAll();
                        params.binding.navBarBinding.navigationBar.setTopRightViewText(R.string.select_all_no);
                    }
                } catch (Exception e) {
                }
                return;
            }
            default: {
                ActivitySetting setting = (ActivitySetting) ref;
                int param = ActivitySetting.NO_OP_CODE;
                // The second argument is passed as true.
                PrivacyActivity.start(setting, true);
                return;
            }
        }
    }
}
