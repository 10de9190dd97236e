package com.prilevan.switcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.Menu;
import android.view.View;

import app.fragment.PrivacyDialog;
import app.resource.AppInitializer;
import appserver.LocalAppServer;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.prilevan.switcher.ui.SplashActivity;
import com.prilevan.switcher.ui.home.HomeFragment;
import com.raltarel.ovh.R;

import java.io.IOException;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: a tap on the app's icon opens the splash; a first-time user answers the
 * privacy dialog, a returning user goes straight on; both end on the main screen with its bottom
 * tabs and the home tab.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private LocalAppServer server;

    @Before
    public void startServer() throws IOException {
        server = LocalAppServer.start();
    }

    @After
    public void stopServer() {
        server.close();
    }

    @Test
    public void firstRun_agreeSavesConsentRunsDeferredStartAndOpensHome() {
        App app = Screens.newProcess(null);
        Intent launch = Screens.launcherIntent();
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Screens.launch(launch);

        PrivacyDialog dialog = (PrivacyDialog) Screens.showingDialog(splash);
        assertNotNull("privacy dialog on first run", dialog);
        assertEquals("同意", dialog.agreeButton.getText().toString());
        // Unanswered, the splash stays.
        Screens.idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash).getNextStartedActivity());

        dialog.agreeButton.performClick();
        Screens.idle();
        assertNull(Screens.showingDialog(splash));
        assertTrue(AppInitializer.instance.appSetting.agreenXieyi());
        String saved = app.getSharedPreferences("preferences_app_setting", 0).getString("key_app_setting", null);
        assertTrue(saved, saved.contains("\"yongHuXieYi\":\"yhxyYes\""));
        // App.init, run on agreeing: the Nearby kit's installer is enabled.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, nearbyInstallerState(app));

        Screens.idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        assertMainWithHomeTab(Screens.followNext(splash));
    }

    @Test
    public void firstRun_declineTwiceSavesRefusalAndStillOpensHome() {
        App app = Screens.newProcess(null);
        SplashActivity splash = Screens.launch(Screens.launcherIntent());
        PrivacyDialog dialog = (PrivacyDialog) Screens.showingDialog(splash);

        dialog.disagreeButton.performClick();
        assertEquals("同意并继续", dialog.agreeButton.getText().toString());
        assertFalse(AppInitializer.instance.appSetting.alreadyShowXieYi());
        dialog.disagreeButton.performClick();
        Screens.idle();

        assertTrue(AppInitializer.instance.appSetting.alreadyShowXieYi());
        assertFalse(AppInitializer.instance.appSetting.agreenXieyi());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, nearbyInstallerState(app));
        Screens.idleFor(Duration.ofSeconds(3));
        assertMainWithHomeTab(Screens.followNext(splash));
    }

    @Test
    public void returningUser_noDialogStraightToHome() {
        Screens.newProcess("{\"yongHuXieYi\":\"yhxyYes\"}");
        SplashActivity splash = Screens.launch(Screens.launcherIntent());

        assertNull(Screens.showingDialog(splash));
        Screens.idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        assertMainWithHomeTab(Screens.followNext(splash));
    }

    static int nearbyInstallerState(App app) {
        return app.getPackageManager().getComponentEnabledSetting(
                new ComponentName(app, "com.huawei.hms.nearby.framework.internal.NearbyInstaller"));
    }

    static Main2Activity assertMainWithHomeTab(Activity next) {
        assertTrue(String.valueOf(next), next instanceof Main2Activity);
        Main2Activity main = (Main2Activity) next;
        BottomNavigationView nav = main.findViewById(R.id.nav_view);
        Menu menu = nav.getMenu();
        assertEquals(3, menu.size());
        assertEquals(R.id.navigation_home, menu.getItem(0).getItemId());
        assertEquals(R.id.navigation_home_file, menu.getItem(1).getItemId());
        assertEquals(R.id.navigation_touping, menu.getItem(2).getItemId());
        assertEquals(R.id.navigation_home, nav.getSelectedItemId());
        assertTrue(Screens.currentFragment(main) instanceof HomeFragment);
        assertEquals(View.VISIBLE, main.binding.headerView.getVisibility());
        return main;
    }
}
