// Stand-in for the app's own server (global settings, payment orders, the LAN version's config and
// pages), which can't be had here: a small HTTP server on 127.0.0.1 (the JDK's
// com.sun.net.httpserver, a free port) that answers the paths common.ApiClient calls with JSON the
// app's response classes parse (com.tc.library.api SettingResponse, OrderResponse,
// CoreApplication.Config), and serves the pages that config names (/page/<name>). The tests and the
// start commands start it and point the app at it through the setting ApiClient reads, the system
// property "app.server.url", and point the app's network check (network.NetworkUtils,
// "network.check.address") at it in place of the hosts it names.
// /setting answers with the setting the server holds: by default payment switched on.
// Billing: an order can be created (it is kept as "unpaid"), but nothing here marks it paid.
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import common.ApiClient;
import network.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class LocalAppServer implements AutoCloseable {
    private final HttpServer server;
    /** "METHOD path" of every request, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** Created orders: order number -> state ("unpaid"; nothing here changes it). */
    public final Map<String, String> orders = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    private volatile int settingStatus = 200;
    /** The global setting (JSON of SettingResponse's data): payment switched on (pay_switch 1), no per-version override. */
    private volatile String setting = "{\"advertising_switch\":0,\"versions\":\"1.0\",\"pay_switch\":1,\"json\":{\"app_self_list\":[]}}";

    private LocalAppServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server on a free port of 127.0.0.1 and points the app at it. */
    public static LocalAppServer start() throws IOException {
        LocalAppServer s = new LocalAppServer();
        System.setProperty(ApiClient.SERVER_URL_PROPERTY, s.url());
        System.setProperty(NetworkUtils.CHECK_ADDRESS_PROPERTY, "127.0.0.1:" + s.server.getAddress().getPort());
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Replaces the global setting /setting answers with (JSON of SettingResponse's data). */
    public void setSetting(String settingJson) {
        setting = settingJson;
    }

    /** From now on /setting answers with this HTTP status (200 restores the setting). */
    public void setSettingStatus(int status) {
        settingStatus = status;
    }

    /** How many requests went to this path. */
    public int count(String path) {
        int n = 0;
        synchronized (requests) {
            for (String r : requests) {
                if (r.endsWith(" " + path)) {
                    n++;
                }
            }
        }
        return n;
    }

    @Override
    public void close() {
        server.stop(0);
        if (url().equals(System.getProperty(ApiClient.SERVER_URL_PROPERTY))) {
            System.clearProperty(ApiClient.SERVER_URL_PROPERTY);
            System.clearProperty(NetworkUtils.CHECK_ADDRESS_PROPERTY);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        String body = read(ex.getRequestBody());
        requests.add(method + " " + path);
        if ("GET".equals(method) && "/setting".equals(path)) {
            if (settingStatus != 200) {
                send(ex, settingStatus, "{\"code\":" + settingStatus + "}");
            } else {
                send(ex, 200, "{\"code\":200,\"data\":" + setting + "}");
            }
        } else if ("POST".equals(method) && "/order".equals(path)) {
            Map<String, String> form = parseForm(body);
            String type = form.get("type");
            String price = form.get("price");
            if (type == null || price == null) {
                send(ex, 400, "{\"code\":400}");
                return;
            }
            String orderNo = "ORDER" + (orders.size() + 1);
            orders.put(orderNo, "unpaid");
            // The order string the payment SDK is handed (Alipay's form: out_trade_no, subject, amount).
            String orderStr = "out_trade_no=" + orderNo + "&subject=" + type + "&total_amount=" + price;
            send(ex, 200, "{\"code\":200,\"orderStr\":\"" + orderStr + "\"}");
        } else if ("GET".equals(method) && "/config".equals(path)) {
            String page = url() + "/page/";
            send(ex, 200, "{\"serverUrl\":\"" + url() + "/\",\"tutorialUrl\":\"" + page + "tutorial\",\"pageUrls\":[\""
                    + page + "privacy\",\"" + page + "licence\",\"" + page + "member\",\"" + page + "use-list\",\""
                    + page + "sdk-list\"],\"overDialog\":false}");
        } else if ("GET".equals(method) && path.startsWith("/page/")) {
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            byte[] html = ("<html><body><h1>" + path.substring(6) + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, html.length);
            ex.getResponseBody().write(html);
            ex.close();
        } else {
            send(ex, 404, "{\"code\":404}");
        }
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
