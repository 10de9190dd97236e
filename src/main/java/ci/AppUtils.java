package ci;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.cyrilin.core.CoreApplication;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.umeng.analytics.MobclickAgent;

import common.NetworkResponse;

import java.util.Locale;

import json.GsonProvider;

/**
 * Helpers of the LAN version: sizes and times for display, the shared Gson, analytics events, QR
 * codes, the Wi-Fi multicast lock and the user.
 */
public class AppUtils {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /** A size as number and unit, e.g. {"1.5", "MB"}. */
    public static String[] formatSizeParts(long size) {
        double value = size;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return new String[]{unit == 0 ? String.valueOf(size) : String.format(Locale.getDefault(), "%.1f", value), UNITS[unit]};
    }

    /** A size as one text, e.g. "1.5MB". */
    public static String formatSize(long size) {
        String[] parts = formatSizeParts(size);
        return parts[0] + parts[1];
    }

    /** Seconds as hours, minutes and seconds. */
    public static int[] splitTime(long seconds) {
        return new int[]{(int) (seconds / 3600), (int) (seconds % 3600 / 60), (int) (seconds % 60)};
    }

    private static WifiManager.MulticastLock multicastLock;

    /** Before listening for the old phone's datagrams: holds a Wi-Fi multicast lock, so they reach the app. */
    public static synchronized void prepare() {
        if (multicastLock == null) {
            WifiManager wifi = (WifiManager) CoreApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            multicastLock = wifi.createMulticastLock("PhoneBak");
            multicastLock.acquire();
        }
    }

    public static Gson getGson() {
        return GsonProvider.gson;
    }

    public static void logEvent(String eventId) {
        MobclickAgent.onEvent(CoreApplication.getInstance(), eventId, null);
    }

    /** A black-on-white QR code of the text, 400 px square (null when it can't be encoded). */
    public static Bitmap createQrCode(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
            Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.RGB_565);
            for (int y = 0; y < 400; y++) {
                for (int x = 0; x < 400; x++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Loads the user from the server into AppConfig.session (blocking: off the main thread): the one
     * of the token held, or a new one for this phone. It stays as it was when the server gives none.
     */
    public static void refreshUserInfo() {
        Context context = CoreApplication.getInstance();
        UserInfo user = AppConfig.session;
        NetworkResponse response = NetworkSender.post(NetworkSender.CLIENT, NetworkSender.url("/user"), NetworkSender.json(
                "token", user == null ? null : user.getToken(),
                "deviceId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID),
                "name", DeviceUtils.getOwnerName(context)));
        if (response.getCode() == 0) {
            AppConfig.session = getGson().fromJson(response.getData(), UserInfo.class);
        }
    }
}
