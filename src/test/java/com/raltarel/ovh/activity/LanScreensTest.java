package com.raltarel.ovh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import appserver.LocalAppServer;

import ci.AppConfig;
import ci.LogFragment;
import ci.MeFragment;
import ci.PwdPacket;
import ci.TransferFragment;

import com.cyrilin.core.CoreApplication;
import com.raltarel.ovh.R;
import com.raltarel.ovh.widget.PermissionsAboutLayout;
import com.raltarel.ovh.widget.RippleBackground;

import java.net.DatagramPacket;
import java.io.IOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/**
 * The LAN version's screens as the host starts them: first run (agreement, main tabs, back twice),
 * Main's permission flow after a refusal, the legal pages' addresses from the server, the ripple.
 */
@RunWith(RobolectricTestRunner.class)
public class LanScreensTest {
    private LocalAppServer server;

    /**
     * The server stand-in, with the LAN's broadcasts on 127.0.0.1 and a free port for Main's UDP,
     * as each test of the LAN screens starts.
     */
    public static LocalAppServer startOnLoopback() throws IOException {
        LocalAppServer server = LocalAppServer.start();
        System.setProperty(AppConfig.BROADCAST_ADDRESS_PROPERTY, "127.0.0.1");
        try (DatagramSocket free = new DatagramSocket(0)) {
            AppConfig.udpPorts = new int[]{free.getLocalPort()};
        }
        return server;
    }

    @Before
    public void setUp() throws Exception {
        server = startOnLoopback();
    }

    @After
    public void tearDown() {
        server.close();
        System.clearProperty(AppConfig.BROADCAST_ADDRESS_PROPERTY);
    }

    /** Runs the main looper until the value is there (background work, at most 5 s). */
    static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = value.get();
            if (v != null) {
                return v;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void firstRunAgreeOpensMainWithItsTabs() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        AlertDialog agreement = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        TextView message = agreement.findViewById(android.R.id.message);
        ClickableSpan[] links = ((Spanned) message.getText()).getSpans(0, message.length(), ClickableSpan.class);
        links[0].onClick(message);
        assertEquals(AuthorizationActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        links[1].onClick(message);
        assertEquals(PrivacyActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        agreement.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(CoreApplication.getPreferences().getBoolean("isProtocol", false));

        Intent next = await(() -> shadowOf(start).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
        assertEquals(1, server.count("/config"));

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.currentFragment instanceof TransferFragment);
        main.findViewById(R.id.Activity_Main_Layout_Btn2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.currentFragment instanceof MeFragment);

        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("再按一次返回退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        controller.pause().stop().destroy();
    }

    @Test
    public void refusingTheAgreementClosesAndALaterStartSkipsIt() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(start.isFinishing());
        assertFalse(CoreApplication.getPreferences().contains("isProtocol"));
        assertNull(shadowOf(start).getNextStartedActivity());

        CoreApplication.getPreferences().edit().putBoolean("isProtocol", true).commit();
        ShadowDialog.reset();
        StartActivity again = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertNotNull(await(() -> shadowOf(again).getNextStartedActivity()));
    }

    @Test
    public void aRefusedPermissionHidesTheOverlayThenLeadsToSettings() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        PermissionsAboutLayout overlay = main.findViewById(R.id.Activity_Main_Layout_PermissionsAbout);

        // The log tab asks for storage first: the explaining dialog, then one system request at a
        // time with the overlay saying what it is for.
        main.findViewById(R.id.Activity_Main_Layout_Btn0).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        main.onRequestPermissionsResult(919, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(View.GONE, overlay.getVisibility());
        assertTrue(main.currentFragment instanceof TransferFragment);

        // Asked again after a refusal, it offers the app's settings page.
        main.findViewById(R.id.Activity_Main_Layout_Btn0).performClick();
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(settings != ask && settings.isShowing());
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.getAction());
        assertEquals("package:" + main.getPackageName(), opened.getDataString());
        assertFalse(main.currentFragment instanceof LogFragment);
        controller.pause().stop().destroy();
    }

    @Test
    public void aHigherLanPasswordHeardWhileMainIsShownIsKept() throws Exception {
        LogFragment.udpPassword = 0;
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        byte[] packet = PwdPacket.encode(7);
        try (DatagramSocket socket = new DatagramSocket()) {
            assertEquals(Integer.valueOf(7), await(() -> {
                try {
                    socket.send(new DatagramPacket(packet, packet.length, InetAddress.getLoopbackAddress(), AppConfig.udpPorts[0]));
                } catch (java.io.IOException e) {
                    throw new AssertionError(e);
                }
                return LogFragment.udpPassword == 7 ? 7 : null;
            }));
        }
        controller.pause().stop().destroy();
    }

    @Test
    public void aLegalPageLoadsTheAddressTheServerNames() throws Exception {
        PrivacyActivity page = Robolectric.buildActivity(PrivacyActivity.class).setup().get();
        WebView web = page.findViewById(R.id.Activity_Web_WebView);
        assertEquals(server.url() + "/page/privacy", await(() -> shadowOf(web).getLastLoadedUrl()));
        assertEquals("隐私政策", ((TextView) page.findViewById(R.id.Layout_Top_Txt_Title)).getText().toString());
    }

    @Test
    public void withoutTheServerALegalPageSaysSoAndLoadsNothing() throws Exception {
        System.clearProperty("app.server.url");
        AuthorizationActivity other = Robolectric.buildActivity(AuthorizationActivity.class).setup().get();
        assertEquals("网络异常，请稍后重试", await(ShadowToast::getTextOfLatestToast));
        assertNull(shadowOf((WebView) other.findViewById(R.id.Activity_Web_WebView)).getLastLoadedUrl());
    }

    @Test
    public void theTestScreenRipples() {
        TestActivity test = Robolectric.buildActivity(TestActivity.class).setup().get();
        assertTrue(((RippleBackground) test.findViewById(R.id.Activity_Test_RippleBackground)).isRippleAnimationRunning());
    }
}
