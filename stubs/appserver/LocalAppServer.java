// Stand-in for the app's own server (global settings, payment orders, the LAN version's config and
// pages), which can't be had here: a small HTTP server on 127.0.0.1 (the JDK's
// com.sun.net.httpserver, a free port) that answers the paths common.ApiClient calls with JSON the
// app's response classes parse (com.tc.library.api SettingResponse, OrderResponse,
// CoreApplication.Config), and serves the pages that config names (/page/<name>). The tests and the
// start commands start it and point the app at it through the setting ApiClient reads, the system
// property "app.server.url", and point the app's network check (network.NetworkUtils,
// "network.check.address") at it in place of the hosts it names.
// /setting answers with the setting the server holds: by default payment switched on.
// The LAN version's account paths (ci.NetworkSender, JSON posted, {code, data, message} back):
// /user gives the user of a token, or a new one (level 0) for the phone that asks, whose device is
// then bound to it; /devices lists the devices bound to a token's user (Base64 of a JSON array);
// /report takes a transfer report and binds its devices to its user; /order/create and
// /order/query are the membership orders.
// Billing: an order can be created (it is kept as "unpaid"), but nothing here marks it paid.
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import common.ApiClient;
import common.AppBootstrap;
import network.NetworkUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class LocalAppServer implements AutoCloseable {
    private final HttpServer server;
    /** "METHOD path" of every request, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    /** Created orders: order number -> state ("unpaid"; nothing here changes it). */
    public final Map<String, String> orders = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    /** Order number -> id of the user who created it. */
    private final Map<String, Long> orderUsers = Collections.synchronizedMap(new LinkedHashMap<String, Long>());
    /** The users by token. */
    private final Map<String, User> users = Collections.synchronizedMap(new LinkedHashMap<String, User>());
    /** The transfer reports received (JSON), in order. */
    public final List<String> reports = Collections.synchronizedList(new ArrayList<String>());
    /** The membership products of the config: id, name, price (yuan), extras ("Default": chosen at first). */
    private final String products = "[{\"id\":1,\"name\":\"月度会员\",\"price\":\"9.9\",\"extras\":{}},"
            + "{\"id\":2,\"name\":\"年度会员\",\"price\":\"39.9\",\"extras\":{\"Default\":\"1\"}},"
            + "{\"id\":3,\"name\":\"永久会员\",\"price\":\"69.9\",\"extras\":{}}]";
    private final Gson gson = new Gson();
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
        String body = ApiClient.read(ex.getRequestBody());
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
                    + page + "sdk-list\"],\"overDialog\":false,\"payMode\":0,\"products\":" + products + "}");
        } else if ("POST".equals(method) && ACCOUNT_PATHS.contains(path)) {
            JsonObject in = JsonParser.parseString(body).getAsJsonObject();
            send(ex, 200, account(path, in).toString());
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

    private static final List<String> ACCOUNT_PATHS = java.util.Arrays.asList("/user", "/devices", "/report", "/order/create", "/order/query");

    /** A user: id, token, member level (0; nothing here raises it) and the devices bound to it. */
    private static final class User {
        long userId;
        String token;
        int level;
        transient List<JsonObject> devices = new ArrayList<>();
    }

    /** The answer of an account path to its JSON request. */
    private JsonObject account(String path, JsonObject in) throws IOException {
        switch (path) {
            case "/user": {
                User user = users.get(text(in, "token"));
                if (user == null) {
                    user = new User();
                    user.userId = users.size() + 1;
                    user.token = UUID.randomUUID().toString();
                    users.put(user.token, user);
                }
                bind(user, in);
                return answer(0, gson.toJson(user), "");
            }
            case "/devices": {
                User user = users.get(text(in, "token"));
                if (user == null) {
                    return answer(1, "", "登录已失效");
                }
                return answer(0, Base64.getEncoder().encodeToString(user.devices.toString().getBytes(StandardCharsets.UTF_8)), "");
            }
            case "/report": {
                reports.add(in.toString());
                User user = userById(in.has("userId") ? in.get("userId").getAsLong() : 0);
                if (user != null && in.has("devices") && in.get("devices").isJsonArray()) {
                    for (JsonElement device : in.getAsJsonArray("devices")) {
                        if (device.isJsonObject()) {
                            bind(user, device.getAsJsonObject());
                        }
                    }
                }
                return answer(0, "", "");
            }
            case "/order/create": {
                JsonObject product = null;
                for (JsonElement p : JsonParser.parseString(products).getAsJsonArray()) {
                    if (in.has("productId") && p.getAsJsonObject().get("id").getAsInt() == in.get("productId").getAsInt()) {
                        product = p.getAsJsonObject();
                    }
                }
                User user = userById(in.has("userId") ? in.get("userId").getAsLong() : 0);
                if (user == null || product == null) {
                    return answer(1, "", user == null ? "用户不存在" : "商品不存在");
                }
                if (!in.has("payType") || in.get("payType").getAsInt() != 0) {
                    return answer(1, "", "不支持的支付方式");
                }
                String billNo = "WX" + (orders.size() + 1);
                orders.put(billNo, "unpaid");
                orderUsers.put(billNo, user.userId);
                // WeChat's pay request for the order, signed over its sorted fields.
                Map<String, Object> req = new java.util.TreeMap<>();
                req.put("appid", AppBootstrap.WX_APP_ID);
                req.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
                req.put("package", "Sign=WXPay");
                req.put("partnerid", "YOUR_MCH_ID");
                req.put("prepayid", "prepay_" + billNo + "_" + product.get("price").getAsString());
                req.put("timestamp", System.currentTimeMillis() / 1000);
                StringBuilder signed = new StringBuilder();
                for (Map.Entry<String, Object> e : req.entrySet()) {
                    signed.append(signed.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
                }
                req.put("sign", md5(signed.toString()));
                req.put("MchBillNo", billNo);
                return answer(0, gson.toJson(req), "");
            }
            default: { // "/order/query"
                String billNo = text(in, "billNo");
                Long owner = orderUsers.get(billNo);
                if (owner == null || !in.has("userId") || owner != in.get("userId").getAsLong()) {
                    return answer(1, "订单不存在", "订单不存在");
                }
                return "paid".equals(orders.get(billNo)) ? answer(0, "", "") : answer(1, "正在支付中", "正在支付中");
            }
        }
    }

    /** Binds the device (its "deviceId" and "name") to the user, once. */
    private static void bind(User user, JsonObject device) {
        String id = text(device, "deviceId");
        if (id == null) {
            return;
        }
        for (JsonObject d : user.devices) {
            if (id.equals(text(d, "deviceId"))) {
                return;
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("deviceId", id);
        d.addProperty("name", text(device, "name"));
        user.devices.add(d);
    }

    private User userById(long userId) {
        synchronized (users) {
            for (User u : users.values()) {
                if (u.userId == userId) {
                    return u;
                }
            }
        }
        return null;
    }

    private static String text(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static JsonObject answer(int code, String data, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("data", data);
        o.addProperty("message", message);
        return o;
    }

    private static String md5(String text) throws IOException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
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

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
