package common;

import com.cyrilin.core.CoreApplication;
import com.google.gson.Gson;
import com.tc.library.api.OrderResponse;
import com.tc.library.api.SettingResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import io.reactivex.Observable;

import json.GsonProvider;

/**
 * Client of the app's server (global settings, orders, the LAN version's config). The server address is a setting: the
 * system property "app.server.url" (for example http://127.0.0.1:8080); without it every call fails.
 */
public final class ApiClient {
    public static final String SERVER_URL_PROPERTY = "app.server.url";

    /** Loads the global setting (pay switch, versions). */
    public Observable<SettingResponse> loadGlobalSetting() {
        return call("GET", "/setting", null, SettingResponse.class);
    }

    /** Loads the LAN version's config (addresses of its pages). */
    public Observable<CoreApplication.Config> loadConfig() {
        return call("GET", "/config", null, CoreApplication.Config.class);
    }

    /** Creates a payment order of the given type and price; the response carries the order string. */
    public Observable<OrderResponse> createOrder(String type, String price) {
        try {
            String form = "type=" + URLEncoder.encode(type, "UTF-8") + "&price=" + URLEncoder.encode(price, "UTF-8");
            return call("POST", "/order", form, OrderResponse.class);
        } catch (IOException e) {
            return Observable.error(e);
        }
    }

    private <T> Observable<T> call(final String method, final String path, final String form, final Class<T> type) {
        return Observable.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                String base = System.getProperty(SERVER_URL_PROPERTY);
                if (base == null || base.isEmpty()) {
                    throw new IOException("no server configured (" + SERVER_URL_PROPERTY + ")");
                }
                HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
                try {
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestMethod(method);
                    if (form != null) {
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        OutputStream out = conn.getOutputStream();
                        out.write(form.getBytes(StandardCharsets.UTF_8));
                        out.close();
                    }
                    int code = conn.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        throw new IOException("HTTP " + code + " " + path);
                    }
                    Gson gson = GsonProvider.gson;
                    T result = gson.fromJson(read(conn.getInputStream()), type);
                    if (result == null) {
                        throw new IOException("empty response " + path);
                    }
                    return result;
                } finally {
                    conn.disconnect();
                }
            }
        });
    }

    /** A response body, whole, as UTF-8 text; the stream is closed. */
    public static String read(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            body.write(buf, 0, n);
        }
        in.close();
        return body.toString("UTF-8");
    }
}
