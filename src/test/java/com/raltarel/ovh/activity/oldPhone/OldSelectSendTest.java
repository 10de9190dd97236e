package com.raltarel.ovh.activity.oldPhone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import appserver.LocalAppServer;

import ci.AppConfig;
import ci.FileItem;

import com.raltarel.ovh.R;
import com.raltarel.ovh.activity.LanScreensTest;
import com.raltarel.ovh.activity.MainActivity;
import com.raltarel.ovh.activity.WebSelectSendActivity;
import com.raltarel.ovh.widget.SendTypeLayout;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.stream.Collectors;

import media.MediaStoreRows;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The old phone chooses what to send: from the Transfer tab to the selection screen, whose rows
 * count what the phone holds, through the photo picker, to the radar wait screen with the totals.
 */
@RunWith(RobolectricTestRunner.class)
public class OldSelectSendTest {
    private LocalAppServer server;

    @Before
    public void setUp() throws Exception {
        server = LanScreensTest.startOnLoopback();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.WRITE_CALL_LOG, Manifest.permission.QUERY_ALL_PACKAGES);
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        MediaStoreRows.install();
        MediaStoreRows.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA, "/sdcard/DCIM/a.jpg",
                MediaStore.MediaColumns.DISPLAY_NAME, "a.jpg", MediaStore.MediaColumns.SIZE, 1024L);
        MediaStoreRows.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA, "/sdcard/DCIM/b.jpg",
                MediaStore.MediaColumns.DISPLAY_NAME, "b.jpg", MediaStore.MediaColumns.SIZE, 2048L);
        MediaStoreRows.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DATA, "/sdcard/DCIM/c.mp4",
                MediaStore.MediaColumns.DISPLAY_NAME, "c.mp4", MediaStore.MediaColumns.SIZE, 1L << 20);
        MediaStoreRows.add(Phone.CONTENT_URI, Phone.DISPLAY_NAME, "Li Lei", Phone.NUMBER, "13800000000");
        MediaStoreRows.add(Calls.CONTENT_URI, Calls.NUMBER, "13800000000", Calls.TYPE, 1L, Calls.DATE, 1700000000000L, Calls.DURATION, 30L);
        File apk = File.createTempFile("notes", ".apk");
        apk.deleteOnExit();
        try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
            file.setLength(4096);
        }
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        notes.applicationInfo.sourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(notes);
    }

    @After
    public void tearDown() {
        server.close();
        System.clearProperty(AppConfig.BROADCAST_ADDRESS_PROPERTY);
    }

    /** A row's texts and status, e.g. "照片 (2/2) 3.0KB 1". */
    private static String row(Activity screen, int id) {
        SendTypeLayout row = screen.findViewById(id);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < row.getChildCount(); i++) {
            CharSequence text = ((TextView) row.getChildAt(i)).getText();
            texts.append(text.length() > 0 ? text + " " : "");
        }
        return texts.toString() + row.getStatus();
    }

    /** The selection screen, once its four first lists are loaded. */
    private static <A extends OldSelectSendActivity> A loaded(Class<A> type, Intent intent) throws Exception {
        A screen = Robolectric.buildActivity(type, intent).setup().get();
        assertTrue(MediaStoreRows.idleUntil(() -> PhotoSelectActivity.selectedPhotos != null && VideoSelectActivity.selectedItems != null
                && AppSelectActivity.selectedItems != null && AudioSelectActivity.selectedItems != null));
        return screen;
    }

    @Test
    public void theOldPhonePicksPhotosAndReachesTheRadarWaitWithTheTotals() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.Fragment_Transfer_Btn_Old).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(OldSelectSendActivity.class.getName(), next.getComponent().getClassName());

        OldSelectSendActivity old = loaded(OldSelectSendActivity.class, next);
        assertEquals("照片 (0/2) 0", row(old, R.id.Activity_OldSelectSend_Type_Photo));
        assertEquals("视频 (0/1) 0", row(old, R.id.Activity_OldSelectSend_Type_Video));
        assertEquals("应用 (0/2) 0", row(old, R.id.Activity_OldSelectSend_Type_App));
        assertEquals("音乐 (0/0) 0", row(old, R.id.Activity_OldSelectSend_Type_Audio));
        // contacts and call log load on a tap, all selected
        old.findViewById(R.id.Activity_OldSelectSend_Type_Contacts).performClick();
        old.findViewById(R.id.Activity_OldSelectSend_Type_CallLog).performClick();
        assertTrue(MediaStoreRows.idleUntil(() -> ((SendTypeLayout) old.findViewById(R.id.Activity_OldSelectSend_Type_CallLog)).getStatus() == 1));
        assertTrue(row(old, R.id.Activity_OldSelectSend_Type_Contacts).matches("联系人 \\(1\\) \\d+B 1"));

        old.findViewById(R.id.Activity_OldSelectSend_Type_Photo).performClick();
        Intent pick = shadowOf(old).getNextStartedActivityForResult().intent;
        PhotoSelectActivity picker = Robolectric.buildActivity(PhotoSelectActivity.class, pick).setup().get();
        RecyclerView grid = picker.findViewById(R.id.Activity_VideoPhotoSelect_List);
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("已选(2/2)", ((TextView) picker.findViewById(R.id.Layout_Top_Txt_Title)).getText().toString());
        picker.findViewById(R.id.Activity_VideoPhotoSelect_Btn_OK).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(old).receiveResult(pick, Activity.RESULT_OK, null);
        assertEquals("照片 (2/2) 3.0KB 1", row(old, R.id.Activity_OldSelectSend_Type_Photo));

        old.findViewById(R.id.Activity_OldSelectSend_Btn_Send).performClick();
        Intent wait = shadowOf(old).getNextStartedActivity();
        assertEquals("com.raltarel.ovh.activity.oldPhone.RadarWaitConnectActivity", wait.getComponent().getClassName());
        JSONObject sent = new JSONObject(wait.getStringExtra("SendData"));
        assertEquals("[{\"Type\":0,\"Num\":2},{\"Type\":2,\"Num\":1},{\"Type\":3,\"Num\":1}]", sent.getJSONArray("Data").toString());
        // the photos, last picked first, then one batch each of contacts and call log
        List<String> queue = AppConfig.sendQueue.stream().map(FileItem::getData).collect(Collectors.toList());
        assertEquals("/sdcard/DCIM/b.jpg", queue.get(0));
        assertTrue(queue.get(2).startsWith("[{") && queue.get(2).contains("Li Lei"));
        assertEquals(4, queue.size());
        assertEquals(AppConfig.sendQueue.stream().mapToLong(FileItem::getSize).sum(), sent.getLong("TotalSize"));
        assertEquals(0, sent.getLong("TotalTime"));
        assertTrue(old.isFinishing());
    }

    private static String sendAndRead(OldSelectSendActivity old) {
        old.findViewById(R.id.Activity_OldSelectSend_Btn_Send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void sendChecksTheSelectionFirst() throws Exception {
        OldSelectSendActivity old = loaded(OldSelectSendActivity.class, null);
        assertEquals("请先选择要发送的资料", sendAndRead(old));
        assertNull(shadowOf(old).getNextStartedActivity());

        // the call log without the contacts: sent only once confirmed
        old.findViewById(R.id.Activity_OldSelectSend_Type_CallLog).performClick();
        assertTrue(MediaStoreRows.idleUntil(() -> ((SendTypeLayout) old.findViewById(R.id.Activity_OldSelectSend_Type_CallLog)).getStatus() == 1));
        assertEquals("确认只导入通话记录不导入联系人吗?", sendAndRead(old));
        assertNull(shadowOf(old).getNextStartedActivity());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[{\"Type\":3,\"Num\":1}]", new JSONObject(shadowOf(old).getNextStartedActivity().getStringExtra("SendData")).getJSONArray("Data").toString());
    }

    @Test
    public void theWebSelectionReturnsItsSendDataToTheCaller() throws Exception {
        WebSelectSendActivity web = loaded(WebSelectSendActivity.class, null);
        assertEquals(View.GONE, web.findViewById(R.id.Activity_OldSelectSend_Layout_Contacts).getVisibility());
        PhotoSelectActivity.selectedPhotos.get(1).setSelected(true);
        web.onActivityResult(OldSelectSendActivity.REQUEST_PHOTO_SELECT, Activity.RESULT_OK, null);
        web.findViewById(R.id.Activity_OldSelectSend_Btn_Send).performClick();
        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        JSONObject sent = new JSONObject(shadowOf(web).getResultIntent().getStringExtra("SendData"));
        assertEquals(2048, sent.getLong("TotalSize"));
        assertEquals("[{\"Type\":0,\"Num\":1}]", sent.getJSONArray("Data").toString());
    }
}
