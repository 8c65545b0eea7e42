/*
 * A single-method callback, so an anonymous class is enough to receive the log lines.
 */
package com.jalnoren.listeners;

/**
 * Told each line the "Log" plugin writes for LogBridge.logWithListener.
 */
public interface LogFuncListener {

    void onLog(String message);
}
