package com.prilevan.switcher.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.prilevan.switcher.Main2Activity;
import com.prilevan.switcher.ui.dashboard.DashboardFragment;
import com.prilevan.switcher.ui.home.HomeFileFragment;
import com.prilevan.switcher.ui.home.LinkPcFragment;
import com.prilevan.switcher.ui.home.TouPingFragment;
import com.prilevan.switcher.ui.send.ActivitySelectFile;
import com.prilevan.switcher.ui.setting.ActivitySetting;
import com.raltarel.ovh.R;
import com.tc.library.ui.KeFuActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.resource.AppInitializer;

/** The main screen's tabs and the records page, tapped through Main2Activity and its navigation graph. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
    ActivityController<Main2Activity> controller;
    Main2Activity main;
    NavController nav;

    @Before public void setUp() {
        AppInitializer.instance = new AppInitializer(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(Main2Activity.class).setup();
        main = controller.get();
        nav = Navigation.findNavController(main, R.id.nav_host_fragment_activity_main2);
    }

    /** Taps a view and lets the main looper run (past ClickBinder's one-second window). */
    static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    Fragment page() {
        return main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_activity_main2)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    Intent started() {
        return shadowOf(main).getNextStartedActivity();
    }

    @Test public void homeFileTabShowsSendAndReceiveFilesAndOpensCustomerService() {
        tap(main.findViewById(R.id.navigation_home_file));
        HomeFileFragment f = (HomeFileFragment) page();
        assertEquals("我要发文件", f.binding.senderTitle.getText().toString());
        assertEquals("我要收文件", f.binding.receiverTitle.getText().toString());
        assertEquals(main.getDrawable(R.mipmap.ic_airplane).getConstantState(), f.binding.airplaneIcon.getDrawable().getConstantState());
        assertEquals(View.VISIBLE, main.binding.headerView.getVisibility());
        tap(f.binding.receiveButton);
        assertEquals(KeFuActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test public void screenCastingTabLeadsToLinkPc() {
        tap(main.findViewById(R.id.navigation_touping));
        tap(((TouPingFragment) page()).binding.container);
        assertEquals(R.id.navigation_linkpc, nav.getCurrentDestination().getId());
        LinkPcFragment l = (LinkPcFragment) page();
        assertEquals("连接电脑", l.binding.navBarBinding.navigationBar.titleView.getText().toString());
        assertEquals(View.GONE, l.binding.note3.getVisibility());
        assertEquals(View.GONE, main.binding.headerView.getVisibility());
        tap(l.binding.button);
        assertEquals("未检测到设备", ShadowToast.getTextOfLatestToast());
    }

    @Test public void recordsOpenSettingsAndRecordListsAfterPrivacyConsent() {
        tap(main.findViewById(R.id.img_record_btn));
        DashboardFragment d = (DashboardFragment) page();
        tap(d.binding.myImage);
        Intent settings = started();
        assertEquals(ActivitySetting.class.getName(), settings.getComponent().getClassName());
        ActivitySetting s = Robolectric.buildActivity(ActivitySetting.class, settings).setup().get();
        assertEquals("设置", s.binding.titleBar.navigationBar.titleView.getText().toString());
        s.binding.titleBar.navigationBar.getTopLeftView().performClick();
        assertTrue(s.isFinishing());

        tap(d.binding.sendLayout);
        app.privacy.PrivacyDialog gate = (app.privacy.PrivacyDialog) main.getSupportFragmentManager().findFragmentByTag("BasicFunctionSheet");
        tap(gate.cancelButton);
        assertNull(started());
        tap(d.binding.sendLayout);
        gate = (app.privacy.PrivacyDialog) main.getSupportFragmentManager().findFragmentByTag("BasicFunctionSheet");
        tap(gate.agreeButton);
        Intent send = started();
        assertEquals(ActivitySelectFile.class.getName(), send.getComponent().getClassName());
        assertEquals(1, send.getIntExtra("activityType", -1));
        tap(d.binding.receiverLayout);
        assertEquals(2, started().getIntExtra("activityType", -1));

        tap(d.binding.navBackView);
        assertEquals(R.id.navigation_home, nav.getCurrentDestination().getId());
    }

    @Test public void turningThePhoneWithThePrivacyGateUpKeepsTheAppAndTheGate() {
        tap(main.findViewById(R.id.img_record_btn));
        tap(((DashboardFragment) page()).binding.sendLayout);
        main = controller.recreate().get();
        app.privacy.PrivacyDialog gate = (app.privacy.PrivacyDialog) main.getSupportFragmentManager().findFragmentByTag("BasicFunctionSheet");
        tap(gate.agreeButton);
        assertTrue(AppInitializer.instance.appSetting.agreenXieyi());
    }
}
