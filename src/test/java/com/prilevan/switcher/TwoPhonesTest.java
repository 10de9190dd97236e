package com.prilevan.switcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.MimeTypeMap;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import app.media.BaseListFragment;
import app.databinding.RecyclerNavBaseBinding;
import app.resource.AppInitializer;
import appserver.LocalAppServer;
import bridge.BluetoothBridge;

import com.alipay.sdk.app.PayTask;
import com.prilevan.switcher.ui.FileTransferActivity;
import com.prilevan.switcher.ui.ResultActivity;
import com.prilevan.switcher.ui.SelectUiFragment;
import com.prilevan.switcher.ui.VipActivity;
import com.prilevan.switcher.ui.VipMiddlePageActivity;
import com.prilevan.switcher.ui.home.HomeFragment;
import com.prilevan.switcher.ui.send.ActivityContainer;
import com.raltarel.ovh.R;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import loader.TextbookLoader;
import media.MediaStoreRows;

import transfer.ImportState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The main job with two phones, each the app in its own process: this JVM is the old phone, which
 * sends; it forks a JVM on the test class path for the new phone (NewPhone), which receives. The
 * two are joined by the Bluetooth stand-in (bridge.BluetoothBridge). Both start from the launcher;
 * a fresh pair exchanges VIP_NO, the old phone pays through the VIP page, both start again and the
 * files go across. Then a second transfer, which the new phone leaves before its end.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {BluetoothBridge.class, BluetoothBridge.RfcommSocket.class, BluetoothBridge.NoHotspot.class})
public class TwoPhonesTest {
    static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
    /** What the old phone sends: name and size; the bytes follow from the name. */
    static final String[][] SENT = {{"1.jpg", "5000"}, {"clip.mp4", "90000"}, {"notes.pdf", "3000"}, {"Notes.apk", "7000"}};
    static final TestScheduler clock = new TestScheduler();

    static byte[] bytes(String name, int size) {
        byte[] b = new byte[size];
        new Random(name.hashCode()).nextBytes(b);
        return b;
    }

    /** One phone's app, its Rx clock held (timers fire as the test moves it), from the launcher. */
    static Main2Activity startPhone(List<File> media) {
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        Screens.newProcess("{\"yongHuXieYi\":\"yhxyYes\"}");
        App app = MediaStoreRows.agreedStart(PERMISSIONS);
        shadowOf(app.getPackageManager()).setPackagesForUid(Process.myUid(), app.getPackageName());
        if (media != null) {
            addMedia(media);
        }
        Activity splash = Screens.launch(Screens.launcherIntent());
        Screens.idleFor(Duration.ofSeconds(3));
        return StartTest.assertMainWithHomeTab(Screens.followNext(splash));
    }

    /** Runs the phone (main looper, Rx clock) until done holds, for at most the given seconds. */
    static void waitFor(String what, int seconds, BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + seconds * 1000L; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("no " + what, System.currentTimeMillis() < end);
            clock.triggerActions();
            Screens.idle();
        }
    }

    static Fragment current(Main2Activity main) {
        return Screens.currentFragment(main);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void oldPhoneSendsNewPhoneReceives_thenTheNewPhoneLeavesASecondTransfer() throws Exception {
        try (LocalAppServer server = LocalAppServer.start()) {
            // the old phone's things: a photo, a video, a document, an app and a contact
            File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            List<File> files = new ArrayList<>();
            for (String[] sent : SENT) {
                File file = new File(dcim, sent[0]);
                file.getParentFile().mkdirs();
                Files.write(file.toPath(), bytes(sent[0], Integer.parseInt(sent[1])));
                files.add(file);
            }
            int port = BluetoothBridge.start("A", "02:00:00:00:00:0A", 0);
            java.lang.Process newPhone = fork(port, server.url());
            try {
                Main2Activity main = startPhone(files);
                ((HomeFragment) current(main)).binding.sendButton.performClick(); // 我是旧手机
                Screens.idle();
                SelectUiFragment select = (SelectUiFragment) current(main);
                pickAll(main, select.binding.imageItem);
                pickAll(main, select.binding.videoItem);
                pickAll(main, select.binding.fileItem);
                pickAll(main, select.binding.appItem);
                select.binding.contactsItem.performClick(); // the first tap loads them, the second selects them
                waitFor("contacts loaded", 10, () -> !TextbookLoader.loading.get());
                Screens.idleFor(Duration.ofSeconds(1));
                select.binding.contactsItem.performClick();
                waitFor("contacts", 10, () -> "1".equals(select.binding.secondCount.getText().toString()));

                // fresh pair: VIP_NO both ways, so the VIP pages; pay on this phone
                select.binding.sendButton.performClick(); // 开始发送
                waitFor("VIP page", 60, () -> VipMiddlePageActivity.class.getName().equals(nextActivity(main)));
                Activity middle = Screens.followNext(main);
                clock.advanceTimeBy(10, TimeUnit.SECONDS);
                Screens.idle();
                VipActivity vip = (VipActivity) Screens.followNext(middle);
                PayTask.setNextResultForTest("9000");
                vip.binding.checkId.setChecked(true);
                vip.binding.tvText.performClick();
                waitFor("payment", 10, () -> AppInitializer.instance.appSetting.isVip());
                assertEquals(1, server.orders.size());

                // both phones start again: now the files go across
                assertTrue(current(main) instanceof SelectUiFragment);
                ((SelectUiFragment) current(main)).binding.sendButton.performClick();
                waitFor("transfer screen", 30, () -> current(main) instanceof FileTransferActivity);
                waitFor("result", 60, () -> current(main) instanceof ResultActivity);
                assertEquals("发送成功", ((ResultActivity) current(main)).binding.resultText.getText().toString());

                // again; the new phone leaves after the first file: the link is reported broken
                Navigation.findNavController(main, R.id.nav_host_fragment_activity_main2).popBackStack(R.id.select_fragment, false);
                Screens.idle();
                ((SelectUiFragment) current(main)).binding.sendButton.performClick();
                waitFor("transfer screen", 30, () -> current(main) instanceof FileTransferActivity);
                waitFor("broken link", 30, () -> Screens.showingDialog(main) != null);
                assertEquals("旧手机的链接已中断,如需继续传输，请重新操作",
                        Screens.visibleTexts(Screens.showingDialog(main).getDialog().getWindow().getDecorView()).get(1));
                assertTrue(newPhone.waitFor(30, TimeUnit.SECONDS));
                String log = new String(Files.readAllBytes(new File("target/new-phone.log").toPath()));
                assertEquals(log.substring(Math.max(0, log.indexOf("\nThere w"))), 0, newPhone.exitValue());
            } finally {
                newPhone.destroyForcibly();
            }
        }
    }

    static String nextActivity(Activity activity) {
        Intent next = shadowOf(activity).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Opens a category from the selection screen, selects all and goes back. */
    static void pickAll(Main2Activity main, View item) throws Exception {
        item.performClick();
        waitFor("category " + item, 10, () -> nextActivity(main) != null);
        ActivityContainer list = (ActivityContainer) Screens.followNext(main);
        BaseListFragment fragment = (BaseListFragment) list.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        waitFor("items of " + item, 10, () -> fragment.adapter.getItemCount() > 0);
        ((RecyclerNavBaseBinding) fragment.binding).navBarBinding.navigationBar.rightText.performClick(); // 全选
        Screens.idle();
        list.binding.nextButton.performClick();
        Screens.idle();
    }

    /** The media store rows of the old phone's files, the app's package and one contact. */
    static void addMedia(List<File> files) {
        MediaStoreRows.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id", 1L, "_display_name", "1.jpg",
                "_size", files.get(0).length(), "_data", files.get(0).getPath());
        MediaStoreRows.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_id", 2L, "_display_name", "clip.mp4",
                "_size", files.get(1).length(), "_data", files.get(1).getPath(), "mime_type", "video/mp4", "duration", 1000L);
        MediaStoreRows.add(MediaStore.Files.getContentUri("external"), "_id", 3L, "_display_name", "notes.pdf", "title", "notes.pdf",
                "mime_type", "application/pdf", "_size", files.get(2).length(), "_data", files.get(2).getPath());
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        notes.applicationInfo.nonLocalizedLabel = "Notes";
        notes.applicationInfo.sourceDir = files.get(3).getPath();
        shadowOf(App.instance.getPackageManager()).installPackage(notes);
        MediaStoreRows.add(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, "Ann", ContactsContract.CommonDataKinds.Phone.NUMBER, "5550100");
    }

    /** The new phone's JVM: this class path and JVM settings, its result and output in target/new-phone.log. */
    static java.lang.Process fork(int bridgePort, String serverUrl) throws Exception {
        List<String> command = new ArrayList<>();
        command.add(new File(System.getProperty("java.home"), "bin/java").getPath());
        command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
        command.add("-Dbridge.port=" + bridgePort);
        command.add("-Dapp.server.url=" + serverUrl);
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add(JUnitCore.class.getName());
        command.add(NewPhone.class.getName());
        return new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(new File("target/new-phone.log")).start();
    }

    /** The new phone, run in the forked JVM: from the launcher to the received files. */
    @RunWith(RobolectricTestRunner.class)
    @Config(shadows = {BluetoothBridge.class, BluetoothBridge.RfcommSocket.class, BluetoothBridge.NoHotspot.class})
    public static class NewPhone {
        @Test
        public void receives() throws Exception {
            BluetoothBridge.start("B", "02:00:00:00:00:0B", Integer.getInteger("bridge.port"));
            Main2Activity main = startPhone(null);
            shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("jpg", "image/jpeg");
            shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
            ((HomeFragment) current(main)).binding.radarButton.performClick(); // 我是新手机
            waitFor("VIP page", 90, () -> VipMiddlePageActivity.class.getName().equals(nextActivity(main)));
            // the user leaves the VIP page; back home, once the old phone has hung up, searches again
            waitFor("home", 10, () -> current(main) instanceof HomeFragment);
            waitFor("link down", 30, () -> !Main2Activity.radarManager.isConnected);
            ((HomeFragment) current(main)).binding.radarButton.performClick();
            waitFor("transfer screen", 60, () -> current(main) instanceof FileTransferActivity);
            waitFor("result", 60, () -> current(main) instanceof ResultActivity);
            assertEquals("接收成功", ((ResultActivity) current(main)).binding.resultText.getText().toString());
            waitFor("import", 10, () -> !ImportState.busy.get());

            for (String[] sent : SENT) {
                byte[] expected = bytes(sent[0], Integer.parseInt(sent[1]));
                assertArrayEquals(sent[0], expected, Files.readAllBytes(new File(App.getNearbyDir(), sent[0]).toPath()));
            }
            assertArrayEquals(bytes("1.jpg", 5000), Files.readAllBytes(new File(App.getCameraDir(), "1.jpg").toPath()));
            assertArrayEquals(bytes("clip.mp4", 90000), Files.readAllBytes(new File(App.getCameraDir(), "clip.mp4").toPath()));
            List<String> contacts = new ArrayList<>();
            for (ContentValues row : MediaStoreRows.table(ContactsContract.Data.CONTENT_URI)) {
                contacts.add(row.getAsString(ContactsContract.Data.DATA1));
            }
            assertEquals("[Ann, 5550100]", contacts.toString());

            // a second transfer: this phone leaves (its process ends) once the first file is in
            Navigation.findNavController(main, R.id.nav_host_fragment_activity_main2).popBackStack(R.id.navigation_home, false);
            Screens.idle();
            File first = new File(App.getNearbyDir(), "textbook_textbook.txt");
            first.delete();
            ((HomeFragment) current(main)).binding.radarButton.performClick();
            waitFor("first file again", 60, first::exists);
        }
    }
}
