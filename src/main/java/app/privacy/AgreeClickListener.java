/*
 * Agree button handler for PrivacyDialog: it records consent in AppSetting, saves it and closes
 * the dialog. When a callback is set, it then runs app startup and notifies the callback.
 */
package app.privacy;

import android.view.View;

import com.prilevan.switcher.App;
import com.tc.library.AppSetting;

import app.resource.AppInitializer;
import common.SettingStore;

public final class AgreeClickListener implements View.OnClickListener {

    public final PrivacyDialog dialog;

    public AgreeClickListener(PrivacyDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        PrivacyDialog dialog = this.dialog;
        PrivacyDialog.PrivacyCallback callback = dialog.callback;
        AppSetting appSetting = AppInitializer.instance.appSetting;
        appSetting.setUserAgreement(true);
        // Saving before dismiss and before the startup calls keeps consent stored even if one of
        // those calls throws.
        SettingStore.save(AppInitializer.instance.context, appSetting);
        dialog.dismiss();
        // With no callback, consent is still saved, but App.preInit/init and analytics setup do
        // not run.
        if (callback != null) {
            App.instance.preInit();
            App.instance.init();
            AppInitializer.instance.initAnalytics();
            callback.onAgree();
        }
    }
}
