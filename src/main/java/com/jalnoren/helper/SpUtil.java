/*
 * Thin static wrappers over the single SharedPreferences that App.getPrefs returns; each write
 * opens its own editor and commits with apply.
 */
package com.jalnoren.helper;

import android.content.SharedPreferences;

import com.jalnoren.app.App;

/**
 * Describe:SharedPreferences 存取工具。所有值存在 App.getPrefs() 这一个文件里，
 * 所以经 App.getPrefs() 直接读的键（如 BIAP_LEVEL）与这里写的是同一份。
 */
public class SpUtil {

    private static SharedPreferences prefs() {
        return App.getPrefs();
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // later get already sees the value but no write error is reported.
        prefs().edit().putString(key, value).apply();
    }

    /**
     * The same job as putString under a shorter name.
     */
    public static void put(String key, String value) {
        putString(key, value);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
