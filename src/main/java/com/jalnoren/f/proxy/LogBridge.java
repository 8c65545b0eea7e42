/*
 * Logging front end over the "Log" plugin, fed by EventReporter.logEvent and recordMapEvent
 * through the varargs form. Each call looks the plugin up afresh and drops the message when none
 * is registered.
 */
package com.jalnoren.f.proxy;

import com.jalnoren.listeners.LogFuncListener;
import com.jalnoren.modules.api.LogApi;

public class LogBridge extends ServiceProxyBase {

    private static final String SERVICE_NAME = "Log";
    
    /**
     * The varargs reach the plugin as one array, so a call with no arguments passes an empty
     * array.
     */
    public static void logMessages(String... messages) {
        LogApi plugin = lookupService(SERVICE_NAME);
        if (plugin == null) {
            return;
        }
        plugin.logMessages(messages);
    }
    
    public static void logMessage(String message) {
        LogApi plugin = lookupService(SERVICE_NAME);
        if (plugin == null) {
            return;
        }
        plugin.logMessage(message);
    }
    
    /**
     * level is not checked here; its meaning is left to the plugin.
     */
    public static void logWithLevel(String tag, String message, int level) {
        LogApi plugin = lookupService(SERVICE_NAME);
        if (plugin == null) {
            return;
        }
        plugin.logWithLevel(tag, message, level);
    }
    
    /**
     * When no plugin is found, the listener is never handed over, so nothing here will call it.
     */
    public static void logWithListener(String message, LogFuncListener listener) {
        LogApi plugin = lookupService(SERVICE_NAME);
        if (plugin == null) {
            return;
        }
        plugin.logWithListener(message, listener);
    }
}
