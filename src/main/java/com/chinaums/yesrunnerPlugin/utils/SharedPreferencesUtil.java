package com.chinaums.yesrunnerPlugin.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The plugin's preferences (file "yesrunner"), one instance; setContext must run first
 * (MainPluginActivity does it at start).
 */
public class SharedPreferencesUtil {

    private static final SharedPreferencesUtil instance = new SharedPreferencesUtil();
    private SharedPreferences preferences;

    public static SharedPreferencesUtil getInstance() {
        return instance;
    }

    public void setContext(Context context) {
        preferences = context.getSharedPreferences("yesrunner", Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void setString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
