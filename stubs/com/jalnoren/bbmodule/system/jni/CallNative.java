// Stand-in for the game's native library behind com.jalnoren.bbmodule.system.jni.CallNative (JNI, no .so here).
package com.jalnoren.bbmodule.system.jni;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the user defaults the Java side sets and the notifications it posts, in order. A
 * notification with data is kept as "name data".
 */
public class CallNative {

    private static final Map<String, String> userDefaults = new LinkedHashMap<>();
    private static final List<String> notifications = new ArrayList<>();

    public static synchronized void setUserDefault(String key, String value) {
        userDefaults.put(key, value);
    }

    public static synchronized String getUserDefault(String key) {
        return userDefaults.get(key);
    }

    public static synchronized Map<String, String> getUserDefaults() {
        return new LinkedHashMap<>(userDefaults);
    }

    public static synchronized void postNotification(String name) {
        notifications.add(name);
    }

    public static synchronized void postNotification(String name, String data) {
        notifications.add(name + " " + data);
    }

    public static synchronized List<String> getNotifications() {
        return new ArrayList<>(notifications);
    }

    public static synchronized void reset() {
        userDefaults.clear();
        notifications.clear();
    }
}
