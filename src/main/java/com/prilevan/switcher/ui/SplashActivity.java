/*
 * Splash screen that holds entry until the privacy agreement has been shown. onCreate may start a
 * background refresh of global settings, then shows the privacy dialog when the agreement flag is
 * unset. hasPermissions and canEnter both read that flag, and goHome opens Main2Activity only for
 * activityType 0.
 */
package com.prilevan.switcher.ui;

import android.content.Intent;
import android.os.Bundle;

import app.listeners.GlobalSettingConsumer;
import app.listeners.IgnoreErrorConsumer;
import app.listeners.MultiActionClickListener;
import app.listeners.SplashActivity2;
import common.AppInfo;
import app.resource.AppInitializer;
import app.fragment.PrivacyDialog;
import app.reactive.CallbackObserver;

import com.prilevan.switcher.Main2Activity;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class SplashActivity extends SplashActivity2 {
    public static final int NO_OP_CODE = 0;

    @Override
    public void initSdk() {
    }

    @Override
    public boolean hasPermissions() {
        return AppInitializer.instance.appSetting.alreadyShowXieYi();
    }

    /**
     * The splash may continue once the agreement has been answered.
     */
    public boolean canEnter() {
        return hasPermissions();
    }

    public void enter() {
        startAfterDelay();
    }

    @Override
    public void goHome() {
        if (this.activityType == 0) {
            startActivity(new Intent(this, Main2Activity.class));
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        if (AppInitializer.instance.appSetting.refreshGlobalSetting()) {
            // The global-setting request runs on an io thread and reports on the main thread;
            // errors go to a consumer that ignores them, and onCreate does not wait for the
            // result.
            AppInfo.getApi().loadGlobalSetting().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new CallbackObserver<>(new GlobalSettingConsumer(), new IgnoreErrorConsumer()));
        }
        super.onCreate(bundle);
        if (!hasPermissions()) {
            // The agree listener gets action 0 and this activity; the dialog is shown after
            // super.onCreate, once the fragment manager is set up.
            MultiActionClickListener agreeListener = new MultiActionClickListener(0, this);
            PrivacyDialog dialogFragment = new PrivacyDialog();
            dialogFragment.agreeListener = agreeListener;
            dialogFragment.show(getSupportFragmentManager(), "PrivacyDialogFragment");
        }
    }
}
