package com.raltarel.ovh.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProviderOperation;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import appserver.LocalAppServer;

import ci.AppConfig;
import ci.AppUtils;
import ci.DeviceInfo;
import ci.FileItem;
import ci.FileSender;
import ci.MessageCodec;
import ci.SessionInfo;
import ci.SocketConnection;
import ci.TabPageFragment;
import ci.UdpServer;
import ci.UdpBroadcastTask;
import common.TransferTask;

import com.cyrilin.core.CoreApplication;
import com.raltarel.ovh.R;
import com.raltarel.ovh.activity.newPhone.AppManagerActivity;
import com.raltarel.ovh.activity.newPhone.RadarConnectActivity;
import com.raltarel.ovh.activity.newPhone.ReceiveActivity;
import com.raltarel.ovh.activity.oldPhone.RadarWaitConnectActivity;
import com.raltarel.ovh.activity.oldPhone.SendActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The LAN transfer with the app as one phone. The other phone is played by the app's own protocol
 * classes (SocketConnection, MessageCodec, FileSender, TransferTask, UdpServer, UdpBroadcastTask)
 * over 127.0.0.1, sending and reading the real messages.
 */
@RunWith(RobolectricTestRunner.class)
public class LanTransferTest {
    private LocalAppServer server;
    private File dir;

    /** The other phone's end of a connection: every message it gets. */
    static class Peer implements SocketConnection.ConnectionListener {
        final BlockingQueue<byte[]> messages = new LinkedBlockingQueue<>();
        /** Leaves at the first message of this type, as a phone that goes away mid-transfer. */
        volatile byte dropAt;
        SocketConnection connection;

        Peer(Socket socket) {
            connection = new SocketConnection(socket, AppConfig.timeout, AppConfig.bufferSize, AppConfig.cipherKey);
            assertTrue(connection.start());
            connection.setListener(this);
        }

        /** The next message of this type (others are skipped), within 5 s. */
        byte[] next(byte type) throws InterruptedException {
            long end = System.currentTimeMillis() + 5000;
            byte[] data;
            while ((data = messages.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
                if (data[0] == type || data[0] == FileSender.STOP) {
                    return data;
                }
            }
            throw new AssertionError("no message " + type);
        }

        @Override
        public void onMessage(SocketConnection c, byte[] data) {
            if (data[0] == dropAt) {
                c.close();
            }
            messages.add(data);
        }

        @Override
        public void onError(SocketConnection c, Exception e) {
        }

        @Override
        public void onDisconnected(SocketConnection c) {
        }
    }

    @Before
    public void setUp() throws Exception {
        server = LocalAppServer.start();
        System.setProperty(AppConfig.BROADCAST_ADDRESS_PROPERTY, "127.0.0.1");
        try (DatagramSocket free = new DatagramSocket(0)) {
            AppConfig.ports = new int[]{free.getLocalPort()};
        }
        dir = Files.createTempDirectory("lan").toFile();
        AppConfig.sendQueue.clear();
        AppConfig.codec = null;
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @After
    public void tearDown() {
        server.close();
        // the received photos go
        File[] received = TabPageFragment.getDir(0).listFiles();
        for (File file : received == null ? new File[0] : received) {
            file.delete();
        }
        System.clearProperty(AppConfig.BROADCAST_ADDRESS_PROPERTY);
        if (AppConfig.codec != null) {
            AppConfig.codec.getConnection().close();
        }
        if (AppConfig.server != null) {
            AppConfig.server.stop();
            AppConfig.server = null;
        }
    }

    private File photo(String name, int size) throws Exception {
        byte[] bytes = new byte[size];
        new Random(size).nextBytes(bytes);
        File file = new File(dir, name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    private static FileItem item(int type, String data, long length) {
        FileItem item = new FileItem();
        item.setType(type);
        item.setData(data);
        item.setLength(length);
        return item;
    }

    /** A batch of one contact as OldSelectSendActivity packs it (columns of ContactsLoader). */
    private static FileItem contactBatch() {
        Map<String, String> contact = new LinkedHashMap<>();
        contact.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, "张三");
        contact.put(ContactsContract.CommonDataKinds.Phone.NUMBER, "13800000001");
        String entry = AppUtils.getGson().toJson(contact);
        String batch = AppUtils.getGson().toJson(Arrays.asList(item(2, entry, entry.length() * 2)));
        return item(2, batch, batch.length() * 2);
    }

    private static String sendData(long total) {
        return "{\"TotalSize\":" + total + ",\"TotalTime\":0,\"Data\":[{\"Type\":0,\"Num\":2},{\"Type\":2,\"Num\":1}]}";
    }

    @Test
    public void theOldPhoneSendsTwoPhotosAndAContactToTheNewPhone() throws Exception {
        File one = photo("one.jpg", 150_000);
        File two = photo("two.jpg", 70_000);
        FileItem contacts = contactBatch();
        AppConfig.sendQueue.addAll(Arrays.asList(item(0, two.getPath(), two.length()), item(0, one.getPath(), one.length()), contacts));
        AppConfig.sessionInfo = new SessionInfo();
        CoreApplication.getPreferences().edit().putBoolean("FreeGet", true).commit();
        long total = one.length() + two.length() + contacts.getSize();

        // The new phone listens for the old phone's announcement.
        BlockingQueue<String> found = new LinkedBlockingQueue<>();
        UdpServer udp = new UdpServer(AppConfig.ports[0], AppConfig.udpKey);
        assertTrue(udp.open());
        udp.setListener((s, host, port) -> found.add(host + ":" + port));
        ActivityController<RadarWaitConnectActivity> radar = Robolectric.buildActivity(RadarWaitConnectActivity.class, new Intent().putExtra("SendData", sendData(total))).setup();
        String[] address = found.poll(5, TimeUnit.SECONDS).split(":");
        udp.close();
        Peer peer = new Peer(new Socket(address[0], Integer.parseInt(address[1])));

        peer.connection.send(new byte[]{(byte) 0xA1, 0, 1});
        assertEquals(sendData(total), MessageCodec.decode(peer.next((byte) 0xA2)));
        peer.connection.send(new byte[]{(byte) 0xA3});
        Intent waitIntent = LanScreensTest.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(WaitSendActivity.class.getName(), waitIntent.getComponent().getClassName());
        assertFalse(waitIntent.getBooleanExtra("IsNew", true));
        assertEquals(0, waitIntent.getIntExtra("MemberLevel", -1));
        radar.pause().stop().destroy();

        ActivityController<WaitSendActivity> waitController = Robolectric.buildActivity(WaitSendActivity.class, waitIntent).setup();
        WaitSendActivity wait = waitController.get();
        assertEquals("共3份资料", ((TextView) wait.findViewById(R.id.Activity_WaitSend_Txt_TotalNum)).getText().toString());
        peer.connection.send(MessageCodec.encode((byte) 0xAA, AppUtils.getGson().toJson(new DeviceInfo(wait))));
        assertNotNull(peer.next((byte) 0xAA));
        // the old phone reports the session to the server once it knows the new phone
        assertTrue(LanScreensTest.await(() -> server.reports.isEmpty() ? null : server.reports.get(0)).contains("\"devices\""));
        wait.findViewById(R.id.Activity_WaitSend_Btn_Send).performClick();
        assertEquals((byte) 0xA4, peer.next((byte) 0xA4)[0]);
        Intent sendIntent = shadowOf(wait).getNextStartedActivity();
        waitController.pause().stop().destroy();
        assertEquals(total, sendIntent.getLongExtra("TotalSize", 0));
        SendActivity send = Robolectric.buildActivity(SendActivity.class, sendIntent).setup().get();
        // The new phone's user taps 接收 only now: nothing goes before its receive screen says 0xB3.
        Thread.sleep(500);
        assertFalse(peer.messages.stream().anyMatch(message -> message[0] == FileSender.HEADER));
        peer.connection.send(new byte[]{FileSender.READY});

        // The new phone reads what comes: each header, then a file's chunks, until the stop message.
        List<byte[]> files = new java.util.ArrayList<>();
        String contactData = null;
        byte[] data;
        while ((data = peer.next(FileSender.HEADER))[0] == FileSender.HEADER) {
            FileItem header = AppUtils.getGson().fromJson(MessageCodec.decode(data), FileItem.class);
            if (header.getType() == 2) {
                contactData = header.getData();
                continue;
            }
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            while (file.size() < header.getSize()) {
                byte[] chunk = peer.next(FileSender.CHUNK);
                file.write(chunk, 1, chunk.length - 1);
            }
            files.add(file.toByteArray());
        }
        assertEquals(2, files.size());
        assertArrayEquals(Files.readAllBytes(two.toPath()), files.get(0));
        assertArrayEquals(Files.readAllBytes(one.toPath()), files.get(1));
        assertEquals(contacts.getData(), contactData);

        Intent over = LanScreensTest.await(() -> shadowOf(send).getNextStartedActivity());
        assertEquals(OverActivity.class.getName(), over.getComponent().getClassName());
        assertEquals(AppUtils.formatSize(total), over.getStringExtra("Size"));
        assertTrue(send.isFinishing());
        // the free send is used up
        assertFalse(CoreApplication.getPreferences().getBoolean("FreeGet", true));
    }

    @Test
    public void theNewPhoneReceivesFilesAndAContactAndShowsTheEnd() throws Exception {
        File one = photo("one.jpg", 90_000);
        File two = photo("two.jpg", 40_000);
        FileItem contacts = contactBatch();
        long total = one.length() + two.length() + contacts.getSize();
        CoreApplication.getPreferences().edit().putBoolean("FreeGet", true).commit();

        // The old phone announces its TCP port until the new phone connects.
        try (ServerSocket tcp = new ServerSocket(0)) {
            UdpBroadcastTask announce = new UdpBroadcastTask(AppConfig.ports[0], (AppConfig.udpKey + ":" + tcp.getLocalPort()).getBytes(StandardCharsets.UTF_8));
            announce.startSending();
            ActivityController<RadarConnectActivity> radar = Robolectric.buildActivity(RadarConnectActivity.class).setup();
            tcp.setSoTimeout(5000);
            Peer peer = new Peer(tcp.accept());
            announce.stopSending();

            assertEquals((byte) 0xA1, peer.next((byte) 0xA1)[0]);
            peer.connection.send(MessageCodec.encode((byte) 0xA2, sendData(total)));
            assertEquals((byte) 0xA3, peer.next((byte) 0xA3)[0]);
            Intent waitIntent = LanScreensTest.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            assertTrue(waitIntent.getBooleanExtra("IsNew", false));
            radar.pause().stop().destroy();
            ActivityController<WaitSendActivity> waitController = Robolectric.buildActivity(WaitSendActivity.class, waitIntent).setup();
            WaitSendActivity wait = waitController.get();

            peer.connection.send(MessageCodec.encode((byte) 0xAA, AppUtils.getGson().toJson(new DeviceInfo(wait))));
            peer.connection.send(new byte[]{(byte) 0xA4});
            AlertDialog prompt = LanScreensTest.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
            prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent receiveIntent = shadowOf(wait).getNextStartedActivity();
            assertEquals(ReceiveActivity.class.getName(), receiveIntent.getComponent().getClassName());
            assertTrue(receiveIntent.getBooleanExtra("Contacts", false));
            waitController.pause().stop().destroy();
            ReceiveActivity receive = Robolectric.buildActivity(ReceiveActivity.class, receiveIntent).setup().get();
            assertEquals(FileSender.READY, peer.next(FileSender.READY)[0]);

            FileSender sender = new FileSender(peer.connection);
            for (FileItem item : Arrays.asList(item(0, one.getPath(), one.length()), item(0, two.getPath(), two.length()), contacts)) {
                assertTrue(new TransferTask(sender, item).run(bytes -> { }));
            }
            peer.connection.send(new byte[]{FileSender.STOP});

            Intent over = LanScreensTest.await(() -> shadowOf(receive).getNextStartedActivity());
            assertEquals(OverActivity.class.getName(), over.getComponent().getClassName());
            assertTrue(over.getBooleanExtra("NewPhone", false));
            File photos = TabPageFragment.getDir(0);
            assertArrayEquals(Files.readAllBytes(one.toPath()), Files.readAllBytes(new File(photos, "one.jpg").toPath()));
            assertArrayEquals(Files.readAllBytes(two.toPath()), Files.readAllBytes(new File(photos, "two.jpg").toPath()));
            List<ContentProviderOperation> restored = shadowOf(receive.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY);
            assertEquals(3, restored.size());
            assertTrue(restored.get(1).toString().contains("张三"));

            OverActivity end = Robolectric.buildActivity(OverActivity.class, over).setup().get();
            assertEquals("传输数据" + AppUtils.formatSize(total), ((TextView) end.findViewById(R.id.Activity_Over_Tip)).getText().toString().split("\n")[0]);
        }
    }

    /** The app's end of a loopback link as the connecting screens hand it on (AppConfig.codec); the peer at the other end. */
    private static Peer handedOn() throws Exception {
        try (ServerSocket tcp = new ServerSocket(0)) {
            Peer peer = new Peer(new Socket("127.0.0.1", tcp.getLocalPort()));
            SocketConnection app = new SocketConnection(tcp.accept(), AppConfig.timeout, AppConfig.bufferSize, AppConfig.cipherKey);
            assertTrue(app.start());
            AppConfig.codec = new FileSender(app);
            return peer;
        }
    }

    private static Intent sendIntent(long total, int level) {
        return new Intent(RuntimeEnvironment.getApplication(), SendActivity.class).putExtra("TotalSize", total).putExtra("MemberLevel", level);
    }

    @Test
    public void aNonMemberPastTheFreeAllowanceIsRefusedAndSentToTheMembershipPage() throws Exception {
        CoreApplication.getPreferences().edit().putBoolean("FreeGet", true).commit();
        AppConfig.sendQueue.add(item(0, photo("one.jpg", 1000).getPath(), 1000));
        Peer peer = handedOn();
        SendActivity send = Robolectric.buildActivity(SendActivity.class, sendIntent(SendActivity.FREE_SIZE + 1, 0)).setup().get();

        AlertDialog refused = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) refused.findViewById(android.R.id.message)).getText().toString().contains("会员"));
        refused.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BuyMemberActivity.class.getName(), shadowOf(send).getNextStartedActivity().getComponent().getClassName());
        assertNull(peer.messages.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void aFileThatCannotBeReadStopsTheSendWithoutTheEndScreen() throws Exception {
        CoreApplication.getPreferences().edit().putBoolean("FreeGet", true).commit();
        AppConfig.sendQueue.add(item(0, new File(dir, "gone.jpg").getPath(), 1000));
        AppConfig.sendQueue.add(item(0, photo("one.jpg", 1000).getPath(), 1000));
        Peer peer = handedOn();
        SendActivity send = Robolectric.buildActivity(SendActivity.class, sendIntent(2000, 0)).setup().get();
        peer.connection.send(new byte[]{FileSender.READY});

        assertEquals(FileSender.HEADER, peer.next(FileSender.HEADER)[0]);
        assertEquals(FileSender.STOP, peer.next(FileSender.STOP)[0]);
        assertNotNull(LanScreensTest.await(() -> send.isFinishing() ? true : null));
        assertNull(shadowOf(send).getNextStartedActivity());
        // the free send is still there
        assertTrue(CoreApplication.getPreferences().getBoolean("FreeGet", false));
    }

    @Test
    public void aConnectionDroppedWhileSendingEndsInTheDisconnectError() throws Exception {
        CoreApplication.getPreferences().edit().putBoolean("FreeGet", true).commit();
        File big = photo("big.mp4", 32 << 20);
        AppConfig.sendQueue.add(item(1, big.getPath(), big.length()));
        Peer peer = handedOn();
        peer.dropAt = FileSender.HEADER;
        SendActivity send = Robolectric.buildActivity(SendActivity.class, sendIntent(big.length(), 0)).setup().get();
        peer.connection.send(new byte[]{FileSender.READY});

        AlertDialog error = LanScreensTest.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog ? (AlertDialog) ShadowDialog.getLatestDialog() : null);
        assertEquals("连接已断开", ((TextView) error.findViewById(android.R.id.message)).getText().toString());
        assertNull(AppConfig.codec);
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(send.isFinishing());
        assertNull(shadowOf(send).getNextStartedActivity());
    }

    @Test
    public void theReceivedApksAreInstalledThroughTheProviderAndDeleted() throws Exception {
        File apk = new File(AppConfig.apkDir, "app.apk");
        apk.getParentFile().mkdirs();
        // an APK: the app's own resource package, as aapt built it
        Files.copy(new File("target/android/resources.apk").toPath(), apk.toPath());
        Intent overIntent = new Intent().putExtra("NewPhone", true).putExtra("Size", "1MB").putExtra("Time", "00:00:01");
        OverActivity over = Robolectric.buildActivity(OverActivity.class, overIntent).setup().get();
        over.findViewById(R.id.Activity_Over_Btn_AppManager).performClick();
        Intent managerIntent = shadowOf(over).getNextStartedActivity();
        assertEquals(AppManagerActivity.class.getName(), managerIntent.getComponent().getClassName());

        AppManagerActivity manager = Robolectric.buildActivity(AppManagerActivity.class, managerIntent).setup().get();
        assertNotNull(LanScreensTest.await(() -> manager.adapter.getItemCount() == 1 ? true : null));
        manager.listView.measure(0, 0);
        manager.listView.layout(0, 0, 1000, 1000);
        manager.listView.getChildAt(0).performClick();
        Intent install = shadowOf(manager).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.raltarel.ovh.fileprovider", install.getData().getAuthority());

        manager.findViewById(R.id.Activity_AppManager_Btn_DeleteAll).performClick();
        assertFalse(apk.exists());
        assertNotNull(LanScreensTest.await(() -> manager.adapter.getItemCount() == 0 ? true : null));
    }
}
