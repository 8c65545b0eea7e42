/*
 * Decides when the night-rest period applies and starts or stops a rest timer through TimerProxy.
 * Timer calls are skipped for English or when the "Timer" plugin is absent. isNightRestEnabled
 * requires that markRestDone has not run, that the key-chain switch PC_NightRest (default "1") is
 * on, and that the clock lies outside the wake-to-sleep range read from PC_WakeTime and
 * PC_SleepTime. Activity checks compare exact class names with fixed strings so callers can tell
 * when rest should be skipped.
 */
package com.jalnoren.ads2;

import android.app.Activity;

import com.jalnoren.app.App;
import com.jalnoren.f.proxy.TimerProxy;
import com.jalnoren.helper.AdBlacklist;
import com.jalnoren.helper.AdPositionUtils;
import com.jalnoren.helper.ClockUtils;
import com.jalnoren.helper.KeyChainStore;

public class RestManager {

    /**
     * Set by markRestDone and never cleared here, so after that isNightRestEnabled stays false for
     * the rest of the process.
     */
    private boolean restTriggered;

    private static class RestManagerHolder {
        private static final RestManager INSTANCE = new RestManager();
    }

    public static RestManager getInstance() {
        return RestManagerHolder.INSTANCE;
    }

    public void startRestTimer() {
        if (isRestDisabled()) {
            return;
        }
        TimerProxy.start();
    }

    public void stopRestTimer() {
        if (isRestDisabled()) {
            return;
        }
        TimerProxy.stop();
    }

    private boolean isRestDisabled() {
        return AdBlacklist.isEnglish() ||
                !PluginManager.getInstance().hasPlugin("Timer");
    }

    /**
     * Converts "HH:mm" or "HH:mm:ss" to seconds since midnight, e.g. "23:30" gives 84600 and
     * "07:00:15" gives 25215. Only the first two parts are checked for midnight, so "00:00:30"
     * becomes 24:00:30, which is 86430.
     */
    private long parseTimeToSeconds(String timeStr) {
        String[] timeParts = timeStr.split(":");
        // 00:00 视为 24:00
        if (timeParts.length >= 2 &&
            timeParts[0].equals("00") &&
            timeParts[1].equals("00")) {
            timeParts[0] = "24";
        }
        long total = AdPositionUtils.toLong(timeParts[0]) * 60L * 60L +
                     AdPositionUtils.toLong(timeParts[1]) * 60L;
        if (timeParts.length == 3) {
            total += AdPositionUtils.toLong(timeParts[2]);
        }
        return total;
    }

    public boolean isNightRestEnabled() {
        String flag = KeyChainStore.instance.getValueOrDefault("PC_NightRest", "1");
        return !restTriggered &&
               "1".equals(flag) &&
               isInNightRestTime();
    }

    private long getCurrentClockTime() {
        // Everything from index 11 on is parsed, so the text from there must have the form
        // parseTimeToSeconds takes.
        String currentTime = ClockUtils.getDateTime();
        // 取日期时间中的时间部分
        String timePart = currentTime.substring(11, currentTime.length());
        return parseTimeToSeconds(timePart);
    }

    /**
     * The window wraps midnight: with defaults 07:00 (25200) and 23:00 (82800), 06:00 (21600) and
     * 23:30 are rest time, 12:00 is not, and both boundaries count as rest.
     */
    private boolean isInNightRestTime() {
        long from = getWakeTimeSeconds();
        long to = getSleepTimeSeconds();
        long cur = getCurrentClockTime();
        return cur <= from || cur >= to;
    }

    private long getWakeTimeSeconds() {
        return parseTimeToSeconds(KeyChainStore.instance.getValueOrDefault("PC_WakeTime", "07:00"));
    }

    private long getSleepTimeSeconds() {
        return parseTimeToSeconds(KeyChainStore.instance.getValueOrDefault("PC_SleepTime", "23:00"));
    }

    /**
     * Uses the current activity, while shouldSkipRest uses the top activity.
     */
    public boolean isRestBlockingActivity() {
        return isMainActivity(App.get().currentActivity) ||
               isIqiyiVideoActivity(App.get().currentActivity);
    }

    /**
     * Any exception while reading or checking the top activity gives false.
     */
    public boolean shouldSkipRest() {
        try {
            return App.get().getTopActivity() != null &&
                   (isMainActivity(App.get().getTopActivity()) ||
                    isIqiyiVideoActivity(App.get().getTopActivity()) ||
                    isRestActivityInstance(App.get().getTopActivity()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isRestActivity() {
        // An exact name match, so a subclass of the rest activity does not count.
        return "com.jalnoren.plugin.rest.activity.RestActivity".equals(App.get().currentActivity.getClass().getName());
    }

    public boolean isMainActivity(Activity activity) {
        // A null activity makes getClass throw, which is caught and gives false; the other name
        // checks behave the same way.
        try {
            return "com.ralbetec.jalnoren.Main".equals(activity.getClass().getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean isIqiyiVideoActivity(Activity activity) {
        try {
            return "com.jalnoren.plugin.videool.activity.IqiyiVideoActivity".equals(activity.getClass().getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean isRestActivityInstance(Activity activity) {
        try {
            return "com.jalnoren.plugin.rest.activity.RestActivity".equals(activity.getClass().getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void markRestDone() {
        restTriggered = true;
    }

}
