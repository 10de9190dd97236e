/*
 * Serializes objects to JSON with one shared Gson instance, created lazily on first use; both null
 * input and a JsonParseException give null.
 */
package com.huawei.hms.nearby;

public class JsonUtils {
    private static volatile com.google.gson.Gson gson;

    public static String toJson(Object obj) {
        if (obj == null) {
            return null;
        }
        try {
            return getGson().toJson(obj);
        } catch (com.google.gson.JsonParseException e) {
            ApiLog.logError("JsonUtils", "JsonParseException:" + e.getMessage());
            return null;
        }
    }

    private static com.google.gson.Gson getGson() {
        // Double-checked locking: the volatile field makes the instance built by one thread
        // visible to the others.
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
        // Three switches on and HTML escaping off.
        com.google.gson.GsonBuilder builder = new com.google.gson.GsonBuilder();
        builder.enableComplexMapKeySerialization();
        // Lets NaN and Infinity be written instead of causing an exception.
        builder.serializeSpecialFloatingPointValues();
        builder.disableHtmlEscaping();
        builder.setLenient();
        return builder;
    }
}
