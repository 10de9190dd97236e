package com.raltarel.ovh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import ci.AppConfig;
import ci.TabPageFragment;

import com.raltarel.ovh.R;

import java.io.File;
import java.io.FileOutputStream;
import java.net.DatagramSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Browsing what the new phone received: Log tab → ShowLog, one tab per type, and the permission
 * request ShowLog makes when storage, contacts or call log are not granted.
 */
@RunWith(RobolectricTestRunner.class)
public class ShowLogTest {
    private static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG};

    @Before
    public void setUp() throws Exception {
        System.setProperty(AppConfig.BROADCAST_ADDRESS_PROPERTY, "127.0.0.1");
        try (DatagramSocket free = new DatagramSocket(0)) {
            AppConfig.udpPorts = new int[]{free.getLocalPort()};
        }
    }

    @After
    public void tearDown() {
        System.clearProperty(AppConfig.BROADCAST_ADDRESS_PROPERTY);
    }

    private static void receive(int type, String name, int size) throws Exception {
        File dir = TabPageFragment.getDir(type);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(new byte[size]);
        }
    }

    private static ListAdapter shownList(ShowLogActivity showLog) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((ListView) showLog.currentFragment.getView().findViewById(R.id.Fragment_TabPage_List)).getAdapter();
    }

    @Test
    public void theLogTabOpensTheReceivedFilesOfEachType() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.QUERY_ALL_PACKAGES);
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), RuntimeEnvironment.getApplication().getPackageName(), AppOpsManager.MODE_ALLOWED);
        receive(0, "a.jpg", 3);
        receive(1, "b.mp4", 2048);
        receive(5, "c.mp3", 5);
        receive(6, "d.pdf", 7);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.Activity_Main_Layout_Btn0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.currentFragment.getView().findViewById(R.id.Fragment_Log_Btn_ShowLog).performClick();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowLogActivity.class.getName(), opened.getComponent().getClassName());

        ShowLogActivity showLog = Robolectric.buildActivity(ShowLogActivity.class, opened).setup().get();
        String[] expected = {"a.jpg  3B", "b.mp4  2.0KB", "c.mp3  5B", "d.pdf  7B"};
        int[] tabs = {R.id.Activity_ShowLog_Layout_Btn0, R.id.Activity_ShowLog_Layout_Btn1,
                R.id.Activity_ShowLog_Layout_Btn2, R.id.Activity_ShowLog_Layout_Btn3};
        for (int i = 0; i < tabs.length; i++) {
            showLog.findViewById(tabs[i]).performClick();
            ListAdapter list = shownList(showLog);
            assertEquals(1, list.getCount());
            assertEquals(expected[i], list.getItem(0));
        }
        controller.pause().stop().destroy();
    }

    @Test
    public void withoutPermissionsShowLogAsksForThemAndListsOnlyOnceGranted() throws Exception {
        receive(0, "a.jpg", 3);
        ShowLogActivity showLog = Robolectric.buildActivity(ShowLogActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PERMISSIONS.length, shadowOf(showLog).getLastRequestedPermission().requestedPermissions.length);
        assertEquals(100, shadowOf(showLog).getLastRequestedPermission().requestCode);

        int[] denied = new int[PERMISSIONS.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        showLog.onRequestPermissionsResult(100, PERMISSIONS, denied);
        assertNull(shownList(showLog));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        showLog.onRequestPermissionsResult(100, PERMISSIONS, new int[PERMISSIONS.length]);
        assertEquals("a.jpg  3B", shownList(showLog).getItem(0));
    }
}
