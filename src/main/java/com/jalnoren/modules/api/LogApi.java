/*
 * Log contract for single and multiple messages, a tagged line at an android.util.Log priority,
 * and a variant that reports each line to a LogFuncListener.
 */
package com.jalnoren.modules.api;

import com.jalnoren.listeners.LogFuncListener;

/**
 * Debug log lines, reached through LogBridge under the key "Log".
 */
public interface LogApi {

    void logMessages(String... messages);

    void logMessage(String message);

    /**
     * level is an android.util.Log priority (Log.VERBOSE .. Log.ASSERT).
     */
    void logWithLevel(String tag, String message, int level);

    void logWithListener(String message, LogFuncListener listener);
}
