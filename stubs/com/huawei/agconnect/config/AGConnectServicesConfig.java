// Stand-in for com.huawei.agconnect.config.AGConnectServicesConfig (Huawei AppGallery Connect core):
// reads the app's agconnect-services.json from its assets. A key is a path into the JSON object,
// segments joined with '/', e.g. "client/api_key" or "region"; a missing file or key gives null.
package com.huawei.agconnect.config;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class AGConnectServicesConfig {
    private static final String FILE_NAME = "agconnect-services.json";
    private static volatile AGConnectServicesConfig instance;

    private final JSONObject root;

    private AGConnectServicesConfig(JSONObject root) {
        this.root = root;
    }

    /** The configuration of the app the context belongs to, read once. */
    public static AGConnectServicesConfig fromContext(Context context) {
        if (instance == null) {
            synchronized (AGConnectServicesConfig.class) {
                if (instance == null) {
                    instance = new AGConnectServicesConfig(load(context));
                }
            }
        }
        return instance;
    }

    private static JSONObject load(Context context) {
        try (InputStream in = context.getAssets().open(FILE_NAME)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            return new JSONObject();
        }
    }

    public String getString(String path) {
        if (path == null) {
            return null;
        }
        Object node = root;
        for (String segment : path.split("/")) {
            if (segment.isEmpty()) {
                continue;
            }
            if (!(node instanceof JSONObject)) {
                return null;
            }
            node = ((JSONObject) node).opt(segment);
        }
        if (node == null || node == JSONObject.NULL || node instanceof JSONObject) {
            return null;
        }
        return String.valueOf(node);
    }
}
