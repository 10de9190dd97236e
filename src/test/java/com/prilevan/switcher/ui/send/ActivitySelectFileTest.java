package com.prilevan.switcher.ui.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.prilevan.switcher.App;
import com.prilevan.switcher.Main2Activity;
import com.prilevan.switcher.ui.SelectUiFragment;
import com.prilevan.switcher.ui.dashboard.DashboardFragment;
import com.raltarel.ovh.R;
import com.tc.library.ui.widget.NavigationBar;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import adapter.BaseListAdapter;
import app.databinding.RecyclerNavBaseBinding;
import app.media.BaseListFragment;
import events.ResultEvent;
import io.realm.Realm;
import media.MediaStoreRows;
import media.VideoItem;
import rxbus.EventBus;
import transfer.DataLoadTask;
import transfer.ImportTask;

/** The records tab: send records from Realm, receive records from the receive folder, import. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class ActivitySelectFileTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The records page of the main screen, then its send (or receive) records row. */
    private static ActivitySelectFile openRecords(boolean send) {
        Main2Activity main = Robolectric.buildActivity(Main2Activity.class).setup().get();
        idle();
        Navigation.findNavController(main, R.id.nav_host_fragment_activity_main2).navigate(R.id.navigation_dashboard);
        idle();
        DashboardFragment dashboard = (DashboardFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment_activity_main2).getChildFragmentManager().getPrimaryNavigationFragment();
        (send ? dashboard.binding.sendLayout : dashboard.binding.receiverLayout).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(send ? 1 : 2, intent.getIntExtra("activityType", 0));
        ActivitySelectFile records = Robolectric.buildActivity(ActivitySelectFile.class, intent).setup().get();
        idle();
        return records;
    }

    /** Taps a category's row and opens the list it starts. */
    private static BaseListFragment openList(ActivitySelectFile records, View row, int titleRes) {
        row.performClick();
        Intent intent = shadowOf(records).getNextStartedActivity();
        assertEquals(titleRes, intent.getIntExtra("titleRes", 0));
        ActivityContainer container = Robolectric.buildActivity(ActivityContainer.class, intent).setup().get();
        idle();
        assertEquals(View.GONE, container.binding.nextButton.getVisibility());
        return (BaseListFragment) container.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void sendRecordsListWhatWasSent() throws Exception {
        App app = MediaStoreRows.agreedStart(Manifest.permission.READ_EXTERNAL_STORAGE);
        VideoItem sent = new VideoItem(10, "/sdcard/sent.mp4", null, "sent");
        app.getDataHolder().sendItems.add(sent);
        new DataLoadTask().execute();
        assertTrue(MediaStoreRows.idleUntil(() ->
                Realm.getDefaultInstance().where(VideoItem.class).findAll().contains(sent)));

        ActivitySelectFile records = openRecords(true);
        SelectUiFragment select = records.fragment;
        assertEquals("发送记录", select.binding.navBarBinding.navigationBar.titleView.getText().toString());
        assertEquals(View.GONE, select.binding.sendButton.getVisibility());
        BaseListFragment videos = openList(records, records.fragment.binding.videoItem, R.string.tv_video);
        assertTrue(videos.adapter.getData().contains(sent));
    }

    @Test
    public void receiveRecordsListTheReceivedVideosAndImportThem() throws Exception {
        MediaStoreRows.agreedStart(Manifest.permission.READ_EXTERNAL_STORAGE);
        File received = new File(App.getNearbyDir());
        received.mkdirs();
        Files.write(new File(received, "r.mp4").toPath(), new byte[5]);
        Files.write(new File(received, "r.jpg").toPath(), new byte[6]);
        Files.write(new File(received, "n.txt").toPath(), new byte[7]);
        ActivitySelectFile records = openRecords(false);
        assertEquals("接收记录", records.fragment.binding.navBarBinding.navigationBar.titleView.getText().toString());
        records.fragment.binding.contactsItem.performClick();
        assertEquals("正在导入通讯录...", ShadowToast.getTextOfLatestToast());

        BaseListFragment videos = openList(records, records.fragment.binding.videoItem, R.string.tv_video);
        assertEquals(1, videos.adapter.getData().size());
        assertEquals("r.mp4", ((VideoItem) videos.adapter.getData().get(0)).getFileName());
        NavigationBar bar = ((RecyclerNavBaseBinding) videos.binding).navBarBinding.navigationBar;
        assertEquals("导入相册", bar.rightText.getText().toString());
        List<Integer> events = new ArrayList<>();
        EventBus.getInstance().observe(videos.getActivity(), ResultEvent.class).subscribe(e -> events.add(e.resultType));
        bar.rightText.performClick();
        assertTrue(MediaStoreRows.idleUntil(() -> events.contains(0)));
        assertEquals(1, (int) events.get(0));
        assertTrue(new File(App.getCameraDir(), "r.mp4").exists());
        assertTrue(new File(App.getCameraDir(), "r.jpg").exists());
        assertFalse(new File(App.getCameraDir(), "n.txt").exists());

        // the files row lists every received file, each under its name
        RecyclerView files = ((RecyclerNavBaseBinding) openList(records, records.fragment.binding.fileItem, R.string.tv_file).binding).recyclerView;
        files.measure(0, 0);
        files.layout(0, 0, 1080, 1920);
        Set<String> names = new HashSet<>();
        for (int i = 0; i < files.getChildCount(); i++) {
            names.add(((TextView) files.getChildAt(i).findViewById(R.id.tv_Music_singer)).getText().toString());
        }
        assertEquals(new HashSet<>(Arrays.asList("r.mp4", "r.jpg", "n.txt")), names);
    }

    @Test
    public void importWithContactsAddsTheReceivedVCards() throws Exception {
        App app = MediaStoreRows.agreedStart();
        File received = new File(App.getNearbyDir(), "textbook_textbook.txt"); // the vCard as it is received
        received.getParentFile().mkdirs();
        Files.write(received.toPath(),
                "BEGIN:VCARD\nVERSION:3.0\nFN:Ann\nTEL;TYPE=CELL:123\nEND:VCARD\n".getBytes(StandardCharsets.UTF_8));
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<Integer> events = new ArrayList<>();
        EventBus.getInstance().observe(activity, ResultEvent.class).subscribe(e -> events.add(e.resultType));
        new ImportTask(null, activity, true).execute();
        assertTrue(MediaStoreRows.idleUntil(() -> events.contains(0)));
        assertEquals(1, MediaStoreRows.table(ContactsContract.RawContacts.CONTENT_URI).size());
        assertEquals("Ann", MediaStoreRows.table(ContactsContract.Data.CONTENT_URI).get(0)
                .getAsString(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME));
        assertEquals("123", MediaStoreRows.table(ContactsContract.Data.CONTENT_URI).get(1)
                .getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER));
    }
}
