/*
 * Formats the current local time with a fresh formatter on each call, since SimpleDateFormat
 * instances are not thread-safe.
 */
package com.jalnoren.helper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Describe:当前本地时间。
 */
public class ClockUtils {

    /**
     * The local date and time as "yyyy-MM-dd HH:mm:ss"; the time part starts at index 11.
     */
    public static String getDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
