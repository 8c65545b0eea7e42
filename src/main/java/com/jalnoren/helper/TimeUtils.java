/*
 * Formats a count of seconds as clock-style text and passes on the current date-time text from
 * ClockUtils.
 */
package com.jalnoren.helper;

import java.util.Locale;

/**
 * Describe:时长与时间文本。
 */
public class TimeUtils {

    /**
     * Seconds as "HH:mm:ss" (e.g. 3725 gives "01:02:05"); "" for no time (0 or less), which the
     * callers take as nothing to report.
     */
    public static String formatDuration(long seconds) {
        if (seconds <= 0) {
            return "";
        }
        // Hours are not capped; for example, 90000 seconds gives "25:00:00".
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds % 3600) / 60, seconds % 60);
    }

    /**
     * The current local time, used as an event label.
     */
    public static String getCurrentTime() {
        return ClockUtils.getDateTime();
    }
}
