/*
 * Sends plugin messages to logcat under one fixed tag, except logWithLevel, which uses the
 * caller's tag and priority.
 */
package com.jalnoren.plugin.log;

import android.text.TextUtils;
import android.util.Log;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.listeners.LogFuncListener;
import com.jalnoren.modules.api.LogApi;

/**
 * 日志
 * <p/>
 * Writes the lines LogBridge hands over to logcat through android.util.Log, as AppLog does.
 */
public class PluginLog extends BasePlugin implements LogApi {

    public static final String TAG = "jalnoren_log";

    @Override
    public void logMessages(String... messages) {
        // Joins the parts with single spaces, so ("a", "b") logs "a b".
        Log.i(TAG, TextUtils.join(" ", messages));
    }

    @Override
    public void logMessage(String message) {
        Log.i(TAG, message);
    }

    @Override
    public void logWithLevel(String tag, String message, int level) {
        // level must be an android.util.Log priority such as Log.DEBUG.
        Log.println(level, tag, message);
    }

    @Override
    public void logWithListener(String message, LogFuncListener listener) {
        // The line is logged before the callback runs, so it is written even if the listener
        // throws.
        Log.i(TAG, message);
        if (listener != null) {
            listener.onLog(message);
        }
    }
}
