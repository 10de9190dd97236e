package com.prilevan.switcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.resource.AppInitializer;
import appserver.LocalAppServer;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.prilevan.switcher.ui.SplashActivity;
import com.prilevan.switcher.ui.dashboard.DashboardFragment;
import com.prilevan.switcher.ui.home.HomeFileFragment;
import com.prilevan.switcher.ui.home.HomeFragment;
import com.raltarel.ovh.R;
import com.tc.library.LifecyclerChecker;
import com.tc.library.ui.PsdActivity;

import java.io.IOException;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The rules the start rests on: the splash's global-setting refresh (at most once an hour, a failed
 * fetch ignored), the header on the home tabs only, double back to exit, the app lock after a restart.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRulesTest {
    private static final String AGREED = "\"yongHuXieYi\":\"yhxyYes\"";
    private LocalAppServer server;

    @Before
    public void startServer() throws IOException {
        server = LocalAppServer.start();
    }

    @After
    public void stopServer() {
        server.close();
    }

    // --- global setting: fetched by the splash when missing or older than an hour

    @Test
    public void globalSetting_fetchedWhenMissingThenNotForAnHour() throws Exception {
        Screens.newProcess("{" + AGREED + "}");
        Screens.launch(Screens.launcherIntent());
        awaitSettingApplied();
        assertEquals(1, server.count("/setting"));
        assertFalse(AppInitializer.instance.appSetting.closedPay()); // pay_switch 1

        long now = System.currentTimeMillis();
        Screens.newProcess(settingFetchedAt(now - 59 * 60 * 1000L));
        Screens.launch(Screens.launcherIntent());
        Thread.sleep(300);
        Screens.idle();
        assertEquals(1, server.count("/setting"));

        Screens.newProcess(settingFetchedAt(now - 61 * 60 * 1000L));
        Screens.launch(Screens.launcherIntent());
        awaitSettingApplied();
        assertEquals(2, server.count("/setting"));
    }

    @Test
    public void globalSetting_failedFetchIsIgnoredAndStartGoesOn() throws Exception {
        server.setSettingStatus(500);
        Screens.newProcess("{" + AGREED + "}");
        SplashActivity splash = Screens.launch(Screens.launcherIntent());
        for (int i = 0; i < 100 && server.count("/setting") == 0; i++) {
            Thread.sleep(20);
        }
        assertEquals(1, server.count("/setting"));
        Thread.sleep(300);
        Screens.idleFor(Duration.ofSeconds(3));
        assertTrue(AppInitializer.instance.appSetting.refreshGlobalSetting());
        StartTest.assertMainWithHomeTab(Screens.followNext(splash));
    }

    // --- main screen: header on the home tabs only; double back within 2 s exits from home

    @Test
    public void header_showsOnHomeTabsOnly() {
        Main2Activity main = openMain();
        BottomNavigationView nav = main.findViewById(R.id.nav_view);

        nav.setSelectedItemId(R.id.navigation_home_file);
        Screens.idle();
        assertTrue(Screens.currentFragment(main) instanceof HomeFileFragment);
        assertEquals(View.VISIBLE, main.binding.headerView.getVisibility());
        assertFalse(main.exitOnBackEnabled);

        nav.setSelectedItemId(R.id.navigation_home);
        Screens.idle();
        HomeFragment home = (HomeFragment) Screens.currentFragment(main);
        assertTrue(main.exitOnBackEnabled);
        home.binding.dashboardButton.performClick(); // records
        Screens.idle();
        assertTrue(Screens.currentFragment(main) instanceof DashboardFragment);
        assertEquals(View.GONE, main.binding.headerView.getVisibility());
        assertFalse(main.exitOnBackEnabled);
    }

    @Test
    public void doubleBack_within2sExits_slowerOnlyWarns() {
        Main2Activity main = openMain();
        back(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.lastBackPressTime -= 2500; // that press was 2.5 s ago
        back(main);
        assertFalse("2.5 s later only warns again", main.isFinishing());
        back(main);
        assertTrue("a second press within 2 s exits", main.isFinishing());
    }

    // --- app lock: a saved code is asked for whenever the app comes to the front, after a restart too

    @Test
    public void appLock_registeredAtStartWhenACodeIsSaved() {
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        Screens.newProcess("{" + AGREED + "}");
        assertNull(AppInitializer.instance.lifecyclerChecker);

        int observers = process.getObserverCount();
        Screens.newProcess("{" + AGREED + ",\"userPsd\":\"1234\"}");
        LifecyclerChecker checker = AppInitializer.instance.lifecyclerChecker;
        assertNotNull(checker);
        assertEquals(observers + 1, process.getObserverCount());
        try {
            // The app comes to the front. Robolectric creates no manifest provider at start
            // (robolectric#8461), so androidx.startup never attaches ProcessLifecycleOwner to the
            // activities here; the test sends the process event it would send.
            process.handleLifecycleEvent(Lifecycle.Event.ON_START);
            Intent lock = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull("lock screen on coming to the front", lock);
            assertEquals(PsdActivity.class.getName(), lock.getComponent().getClassName());
            assertEquals(2, lock.getIntExtra("psdType", 0));
        } finally {
            process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
            process.removeObserver(checker);
        }
    }

    private Main2Activity openMain() {
        Screens.newProcess("{" + AGREED + "}");
        SplashActivity splash = Screens.launch(Screens.launcherIntent());
        Screens.idleFor(Duration.ofSeconds(3));
        return StartTest.assertMainWithHomeTab(Screens.followNext(splash));
    }

    private static void back(Main2Activity main) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Screens.idle();
    }

    private static String settingFetchedAt(long time) {
        return "{" + AGREED + ",\"mResSetting\":{\"pay_switch\":1,\"json\":{\"app_self_list\":[]},\"cacheRefreshTime\":" + time + "}}";
    }

    private static void awaitSettingApplied() throws InterruptedException {
        for (int i = 0; i < 250 && AppInitializer.instance.appSetting.refreshGlobalSetting(); i++) {
            Thread.sleep(20);
            Screens.idle();
        }
        assertFalse("global setting applied", AppInitializer.instance.appSetting.refreshGlobalSetting());
    }
}
