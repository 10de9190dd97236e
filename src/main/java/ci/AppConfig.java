package ci;

import android.os.Environment;

import com.raltarel.ovh.activity.BuyMemberActivity;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Global settings and state of the LAN version, one set per process (one process is one phone).
 * The tree holds no values for the ports and keys: these are this build's own.
 */
public class AppConfig {
    public static String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static String cachePath;
    /** Where received APKs are written. */
    public static String apkDir;
    public static String webFilePath;
    public static String webDownloadPath;
    public static String umengAppKey = "YOUR_UMENG_APP_KEY";
    public static String umengChannel = "official";
    /** Digest of the signing certificate that MyApplication logs. */
    public static String signKey = "SHA1";
    public static String cachedSign;
    /** Key of the LAN-password datagrams (PwdPacket, UdpServer). */
    public static String udpServerSetting = "PWD";
    /** Ports of the LAN-password sync: each gets a broadcast, the first free one the listener. */
    public static int[] udpPorts = {19731, 19732, 19733};
    /**
     * The setting that names where UdpBroadcastTask sends (the LAN's broadcast address unless set;
     * tests and the start command set it to 127.0.0.1).
     */
    public static final String BROADCAST_ADDRESS_PROPERTY = "lan.broadcast.address";
    public static int statusBarHeight;
    /** The old phone's items to send, in sending order (OldSelectSendActivity.sendData). */
    public static List<FileItem> sendQueue = new ArrayList<>();
    /** The transfer report of the session under way. */
    public static SessionInfo sessionInfo;
    /** The transfer speed the time estimates assume (5 MB/s). */
    public static long BYTES_PER_SECOND = 5L * 1024 * 1024;
    public static IWXAPI wxApi;
    /** The user the server knows this phone as (AppUtils.refreshUserInfo). */
    public static UserInfo session;
    /** The open buy screen, which WeChat's pay results are handed to (WXPayEntryActivity). */
    public static BuyMemberActivity buyActivity;
    /** Key of the old phone's announcement to new phones (RadarWaitPresenter, UdpServer). */
    public static String udpKey = "OVH";
    /** Ports the old phone announces to; the new phone listens on the first free one. */
    public static int[] ports = {19741, 19742, 19743};
    /** Key that encrypts the frames between the phones (SocketConnection). */
    public static String cipherKey = "PhoneBak";
    /** How often a connection's reader looks whether it was closed, in ms. */
    public static int timeout = 1000;
    /** Bytes of a file sent in one message. */
    public static int bufferSize = 64 * 1024;
    /** The session handed on from the connecting screens to the transfer. */
    public static FileSender codec;
    /** The old phone's TCP server and the connections it accepted. */
    public static SocketServer server;
    public static List<SocketConnection> sessions = new CopyOnWriteArrayList<>();
}
