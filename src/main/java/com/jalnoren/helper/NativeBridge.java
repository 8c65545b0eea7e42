/*
 * Wraps one key/value pair in a JSON object and hands its text to CallNative.postNotification, so
 * the native side gets one named event with a one-entry payload.
 */
package com.jalnoren.helper;

import com.jalnoren.bbmodule.system.jni.CallNative;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts notifications to the native game side through CallNative.
 */
public class NativeBridge {

    /**
     * Posts the notification name with one key/value pair as JSON data, e.g.
     * ("UNINSTALL_CALLBACK", "UNINSTALL_OK", "1") posts {"UNINSTALL_OK":"1"}.
     */
    public static void sendKeyValueNotification(String name, String key, String value) {
        JSONObject data = new JSONObject();
        try {
            data.put(key, value);
        } catch (JSONException e) {
            AppLog.logException(e);
            // When the pair cannot be put into JSON, nothing is posted.
            return;
        }
        CallNative.postNotification(name, data.toString());
    }
}
