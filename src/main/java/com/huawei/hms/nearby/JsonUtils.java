package com.huawei.hms.nearby;

public class JsonUtils {
    /**
     * volatile makes the double-checked lock publish a fully built instance to other threads.
     */
    private static volatile com.google.gson.Gson gson;

    /**
     * Null input and a serialization failure both return null, so callers cannot tell them apart.
     */
    public static String toJson(Object obj) {
        if (obj == null) {
            return null;
        }
        try {
            return getGson().toJson(obj);
        } catch (com.google.gson.r_2 e) {
            Logger.error("JsonUtils", "JsonParseException:" + e.getMessage());
            return null;
        }
    }

    private static com.google.gson.Gson getGson() {
        if (gson == null) {
            synchronized (JsonUtils.class) {
                if (gson == null) {
                    gson = createGsonBuilder().create();
                }
            }
        }
        return gson;
    }

    private static com.google.gson.GsonBuilder createGsonBuilder() {
        com.google.gson.GsonBuilder builder = new com.google.gson.GsonBuilder();
        builder.i = true;
        builder.j = true;
        builder.k = false;
        builder.l = true;
        return builder;
    }
}
