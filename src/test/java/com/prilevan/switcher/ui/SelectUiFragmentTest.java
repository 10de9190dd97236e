package com.prilevan.switcher.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.prilevan.switcher.App;
import com.prilevan.switcher.Main2Activity;
import com.prilevan.switcher.ui.home.HomeFragment;
import com.prilevan.switcher.ui.send.ActivityContainer;
import com.raltarel.ovh.R;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import app.databinding.MediaSelectBaseBinding;
import app.databinding.RecyclerNavBaseBinding;
import app.fragment.PermissionDialog;
import app.media.BaseListFragment;
import app.resource.ResourceIds;
import loader.TextbookLoader;
import transfer.ScanState;
import media.MediaRepository;
import media.MediaStoreRows;

/** Choosing what to send: the category screens, the counts and totals, and Send to the radar. */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class SelectUiFragmentTest {
    private Main2Activity activity;
    private NavController nav;

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        // the radar's scan stops, as when the main screen closes
        if (Main2Activity.transferManager != null) {
            Main2Activity.transferManager.resetState();
            Main2Activity.transferManager = null;
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_activity_main2)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** The main screen, then the home tab's send button. */
    private SelectUiFragment openSelect() {
        activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        idle();
        nav = Navigation.findNavController(activity, R.id.nav_host_fragment_activity_main2);
        ((HomeFragment) current()).binding.sendButton.performClick();
        idle();
        return (SelectUiFragment) current();
    }

    private PermissionDialog permissionDialog() {
        return (PermissionDialog) activity.getSupportFragmentManager().findFragmentByTag("CommonDialog");
    }

    @Test
    public void pickImagesThenSendReachesTheRadar() throws Exception {
        App app = MediaStoreRows.agreedStart(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT);
        MediaStoreRows.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id", 1L, "_display_name", "1.jpg", "_size", 3L * 1024 * 1024);
        MediaStoreRows.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id", 2L, "_display_name", "2.jpg", "_size", 100L);
        SelectUiFragment select = openSelect();
        MediaSelectBaseBinding binding = select.binding;
        assertEquals("请选择", binding.navBarBinding.navigationBar.titleView.getText().toString());

        binding.imageItem.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityContainer.class.getName(), opened.getComponent().getClassName());
        assertEquals(R.string.tv_image, opened.getIntExtra("titleRes", 0));
        ActivityContainer images = Robolectric.buildActivity(ActivityContainer.class, opened).setup().get();
        MediaRepository repository = app.getDataHolder();
        assertTrue(MediaStoreRows.idleUntil(() -> repository.documents.getValue() != null));
        RecyclerView list = ((RecyclerNavBaseBinding) ((BaseListFragment) images.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container)).binding).recyclerView;
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).findViewById(R.id.imageview).performClick();
        idle();
        images.binding.nextButton.performClick();
        idle();

        assertEquals("1", binding.fourthCount.getText().toString());
        assertTrue(binding.fourthCount.isSelected());
        assertEquals("3.00MB", binding.sizeValueText.getText().toString());
        assertEquals("0.3秒", binding.sizeUnitText.getText().toString());
        // a video ticked and unticked leaves its category empty: the photo still goes
        repository.videosCache.setValue(new java.util.ArrayList<>());
        idle();

        // the radar starts its scan in the foreground here, so that tearDown can stop it
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        binding.sendButton.performClick();
        idle();
        assertEquals(R.id.navigation_radar_sender, nav.getCurrentDestination().getId());
    }

    @Test
    public void deniedStorageAsksOnceThenOnlyHints() throws Exception {
        MediaStoreRows.agreedStart();
        SelectUiFragment select = openSelect();
        // Send without a selection stays here
        select.binding.sendButton.performClick();
        idle();
        assertEquals("请先选择传输的文件", ShadowToast.getTextOfLatestToast());
        assertEquals(R.id.select_fragment, nav.getCurrentDestination().getId());

        select.binding.videoItem.performClick();
        idle();
        PermissionDialog dialog = permissionDialog();
        assertEquals("需要存储权限", dialog.title);
        dialog.getView().findViewById(ResourceIds.img_ok).performClick();
        idle();
        // Android 11+: the all-files settings screen first, then the runtime permission
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION", settings.getAction());
        select.onActivityResult(2303, 0, null);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        select.onRequestPermissionsResult(2303, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{-1});
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // asked before: no second prompt, only a hint, and no overlay blocks the screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        select.binding.videoItem.performClick();
        idle();
        assertNull(permissionDialog());
        assertEquals("请在系统设置中开启存储权限", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, select.binding.loadingLayout.getVisibility());

        // a selection, but none of the transfer permissions: Send asks for them first
        App.instance.getDataHolder().textbooksCache.setValue(new java.util.ArrayList<>(java.util.Arrays.asList(new media.TextbookItem())));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        select.binding.sendButton.performClick();
        idle();
        assertEquals("资料传输必备权限", permissionDialog().title);
        assertEquals(R.id.select_fragment, nav.getCurrentDestination().getId());
    }

    @Test
    public void contactsGrantedWaitsWhileAScanRunsThenCountsThem() throws Exception {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        App app = MediaStoreRows.agreedStart();
        MediaStoreRows.add(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, "Ann", ContactsContract.CommonDataKinds.Phone.NUMBER, "1");
        SelectUiFragment select = openSelect();

        select.binding.contactsItem.performClick();
        idle();
        assertEquals("需要通讯录权限", permissionDialog().title);
        permissionDialog().getView().findViewById(ResourceIds.img_ok).performClick();
        String[] contacts = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
        shadowOf(app).grantPermissions(contacts);
        ScanState.busy.set(true); // a radar scan is running: the 3 s countdown waits for it
        select.onRequestPermissionsResult(2302, contacts, new int[]{0, 0});
        assertEquals(View.VISIBLE, select.binding.loadingLayout.getVisibility());
        assertTrue(MediaStoreRows.idleUntil(() -> !TextbookLoader.loading.get()));
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        idle();
        assertEquals(View.VISIBLE, select.binding.loadingLayout.getVisibility());
        ScanState.busy.set(false);
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        idle();
        assertEquals(View.GONE, select.binding.loadingLayout.getVisibility());
        assertEquals("1", select.binding.secondCount.getText().toString());
        assertEquals("1.00KB", select.binding.sizeValueText.getText().toString());
    }
}
