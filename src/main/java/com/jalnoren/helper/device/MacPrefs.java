/*
 * Thin static wrapper over one private SharedPreferences file named by PREF_NAME, used to keep a
 * backup string such as the last MAC address read.
 */
package com.jalnoren.helper.device;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Describe:保存获取不到mac地址时号码的sharedPreferences 保存了它，就不怕获取不到mac地址了；
 */
public class MacPrefs {

    /**
     * Public and non-final, so reassigning it moves every later read and write to a different
     * file.
     */
    public static String PREF_NAME = "jalnoren_macaddress"; // 数据存储文件名


    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences getPrefsByName(Context context, String prefName) {
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public static boolean containsKey(Context context, String key) {
        return getPrefs(context).contains(key);
    }

    public static void removeKey(Context context, String key) {
        // commit() writes synchronously, so the change is on disk when the call returns.
        getPrefs(context).edit().remove(key).commit();
    }

    public static void saveString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).commit();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getPrefs(context).getString(key, defaultValue);
    }

}
