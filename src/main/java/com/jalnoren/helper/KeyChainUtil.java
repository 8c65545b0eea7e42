/*
 * Keeps string settings in a private SharedPreferences file that is looked up by name on every
 * call, with defaults supplied by the reader.
 */
package com.jalnoren.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnoren.app.App;

/**
 * Describe:钥匙串存储：令牌、公钥、资源域名与家长中心设置等键值，存放在与 SpUtil 分开的私有文件里。
 * 经 getInstance()/get() 或 KeyChainStore.instance 取到的是同一个对象。
 */
public class KeyChainUtil {

    private static final String FILE_NAME = "jalnoren_keychain";
    private static final KeyChainUtil INSTANCE = new KeyChainUtil();

    public static KeyChainUtil getInstance() {
        return INSTANCE;
    }

    /**
     * The same object as getInstance.
     */
    public static KeyChainUtil get() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return App.get().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public String getValueOrDefault(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    /**
     * The stored value, or "" when there is none.
     */
    public String getValue(String key) {
        // A stored empty value also gives "", so the result cannot tell a missing key from an
        // empty one.
        return getValueOrDefault(key, "");
    }

    public void putValue(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a following read
        // sees the value even before the file is written.
        prefs().edit().putString(key, value).apply();
    }

    /**
     * The same job as getValue.
     */
    public String getString(String key) {
        return getValue(key);
    }
}
