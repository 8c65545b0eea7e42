/*
 * Wraps android.util.Log with helpers that mostly print only when the app's debug flag is on,
 * prefixing each message with the calling code's stack frame. The variants differ only in level
 * and in where the tag comes from: a fixed package tag, a class's full name, or a tag the caller
 * gives. A few fixed-tag helpers log regardless of the debug flag. One follows a settings switch
 * instead, and one also forwards every message to LogBridge.
 */
package com.jalnoren.helper;

import android.util.Log;

import com.jalnoren.app.App;
import com.jalnoren.f.proxy.LogBridge;

/**
 * Describe:日志辅助类
 */
public class AppLog {

    public static final String AD_LOG_TAG = "log_ad";
    private static final String PACKAGE_TAG = "com.example.kids";

    public static void info(String message) {
        if (App.get().debug) {
            // Index 3 skips the stack-walking frames and this helper itself, so it is meant to be
            // the helper's caller, shown as class, method, file and line. Calling these helpers
            // through another wrapper would show that wrapper instead.
            Log.i(PACKAGE_TAG, Thread.currentThread().getStackTrace()[3]
                    + " " + message);
        }
    }

    public static void debug(String message) {
        if (App.get().debug) {
            Log.d(PACKAGE_TAG, Thread.currentThread().getStackTrace()[3]
                    + " " + message);
        }
    }

    public static void error(String message) {
        if (App.get().debug) {
            Log.e(PACKAGE_TAG, Thread.currentThread().getStackTrace()[3]
                    + " " + message);
        }
    }

    public static void logException(Throwable throwable) {
        if (App.get().debug) {
            // Logs an empty message with the throwable's stack trace, and adds no caller prefix.
            Log.e(PACKAGE_TAG, "", throwable);
        }
    }

    public static void warn(String message) {
        if (App.get().debug) {
            Log.w(PACKAGE_TAG, Thread.currentThread().getStackTrace()[3]
                    + " " + message);
        }
    }

    public static void infoForClass(Class<?> pclass, String message) {
        if (App.get().debug) {
            Log.i(pclass.getName(),
                    Thread.currentThread().getStackTrace()[3] + " " + message);
        }
    }

    public static void debugForClass(Class<?> pclass, String message) {
        if (App.get().debug) {
            Log.d(pclass.getName(),
                    Thread.currentThread().getStackTrace()[3] + " " + message);
        }
    }

    public static void errorForClass(Class<?> pclass, String message) {
        if (App.get().debug) {
            Log.e(pclass.getName(),
                    Thread.currentThread().getStackTrace()[3] + " " + message);
        }
    }

    public static void warnForClass(Class<?> pclass, String message) {
        if (App.get().debug) {
            Log.w(pclass.getName(),
                    Thread.currentThread().getStackTrace()[3] + " " + message);
        }
    }

    public static void infoWithTag(String tag, String message) {
        if (App.get().debug) {
            Log.i(tag, Thread.currentThread().getStackTrace()[3] + " " + message);
        }
    }

    public static void debugWithTag(String tag, String message) {
        if (App.get().debug) {
            Log.d(tag, Thread.currentThread().getStackTrace()[3] + " " + message);
        }
    }

    public static void errorWithTag(String tag, String message) {
        if (App.get().debug) {
            Log.e(tag, Thread.currentThread().getStackTrace()[3] + " " + message);
        }
    }

    public static void warnWithTag(String tag, String message) {
        if (App.get().debug) {
            Log.w(tag, Thread.currentThread().getStackTrace()[3] + " " + message);
        }
    }

    /**
     * 测试日志
     */
    public static void testLog(String message) {
        // Logs at error level under the "Test" tag even when debug is off.
        Log.e("Test", message);
    }

    /**
     * PPPP标签的日志
     */
    public static void pppLog(String message) {
        // Like testLog, logs at error level whether or not debug is on.
        Log.e("PPPP", message);
    }

    /**
     * 有Warn备注的Log
     */
    public static void warnTagLog(String message) {
        // Logs at error level, not warn level, under the "warn" tag, and is not gated by debug.
        Log.e("warn", message);
    }

    /**
     * 打印全局日志
     */
    public static void globalLog(String message) {
        // Gated by the settings switch rather than by the debug flag.
        if (App.getSettings().isGlobalLogEnabled()) {
            Log.e("global", message);
        }
    }


    /**
     * BIAP日志，同时交给LogBridge处理
     */
    public static void biapLog(String message) {
        // LogBridge receives the message whether or not debug is on; only the local Log.e copy is
        // gated.
        LogBridge.logMessage("BIAP: " + message);
        if (App.get().debug) {
            Log.e("Test", "BIAP: " + message);
        }


    }

}
