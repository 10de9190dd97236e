package ci;

import common.ApiClient;
import common.NetworkResponse;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Requests to the app's server (orders, devices, the user, the transfer report): JSON posted to the
 * address that the setting common.ApiClient reads (the system property "app.server.url") names, a
 * NetworkResponse back. A request that gets no answer is code -1, "网络异常".
 */
public class NetworkSender {
    /** The HTTP client of the requests that name none: its timeouts in ms. */
    public static final NetworkSender CLIENT = new NetworkSender(10000);
    public final int timeout;

    public NetworkSender(int timeout) {
        this.timeout = timeout;
    }

    /** The server's address of a path. */
    public static String url(String path) {
        return System.getProperty(ApiClient.SERVER_URL_PROPERTY, "") + path;
    }

    /** Creates an order of the product for the user; the data holds WeChat's pay request and the bill number. */
    public static NetworkResponse createOrder(long userId, int productId, int payType) {
        return post(CLIENT, url("/order/create"), json("userId", userId, "productId", productId, "payType", payType));
    }

    /** Whether the order is paid: code 0 when it is, data "正在支付中" while it is not. */
    public static NetworkResponse queryOrder(long userId, String billNo) {
        return post(CLIENT, url("/order/query"), json("userId", userId, "billNo", billNo));
    }

    /** The devices bound to the account of the token; the data is Base64 of their JSON array. */
    public static NetworkResponse getDevices(String token) {
        return post(CLIENT, url("/devices"), json("token", token));
    }

    static String json(Object... pairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return AppUtils.getGson().toJson(map);
    }

    public static NetworkResponse post(NetworkSender client, String url, String json) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            try {
                conn.setConnectTimeout(client.timeout);
                conn.setReadTimeout(client.timeout);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = conn.getOutputStream();
                out.write(json.getBytes(StandardCharsets.UTF_8));
                out.close();
                NetworkResponse response = AppUtils.getGson().fromJson(ApiClient.read(conn.getInputStream()), NetworkResponse.class);
                if (response != null) {
                    return response;
                }
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            LogUtil.log("请求失败:" + url + " " + e);
        }
        return new NetworkResponse(-1, "网络异常");
    }
}
