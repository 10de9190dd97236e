package common;

import android.content.Context;

import com.tc.library.AppSetting;

import json.GsonProvider;

/**
 * Saves the app setting where AppInitializer loads it from: prefs "preferences_app_setting",
 * key "key_app_setting", as Gson JSON.
 */
public final class SettingStore {
    public static void save(Context context, AppSetting setting) {
        context.getSharedPreferences("preferences_app_setting", 0).edit()
                .putString("key_app_setting", GsonProvider.gson.toJson(setting)).apply();
    }
}
