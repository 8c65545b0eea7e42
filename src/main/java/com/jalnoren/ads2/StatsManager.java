/*
 * Tracks how long a page is shown and sends event reports through EventReporter, several under the
 * same event keys as BannerAdManager but with caller-given values. onPageStart records the page
 * and its start second, and reportPageDuration sends the elapsed time once. checkThirdStartup
 * reads the stored startup state into a shared static field, and onThirdStartup switches on that
 * field, so the check must come first.
 */
package com.jalnoren.ads2;

import android.text.TextUtils;

import com.jalnoren.analytics.EventReporter;
import com.jalnoren.app.App;
import com.jalnoren.f.proxy.GdtNativeBridge;
import com.jalnoren.helper.AdRequestUtils;
import com.jalnoren.helper.SpUtil;
import com.jalnoren.helper.TimeUtils;

public class StatsManager {

    private String pageName;

    /**
     * Epoch second of the open page; 0 means none, making reportPageDuration return at once.
     */
    private long pageStartTime;

    private static class StatsManagerHolder {
        private static final StatsManager INSTANCE = new StatsManager();
    }

    public static StatsManager getInstance() {
        return StatsManagerHolder.INSTANCE;
    }

    private StatsManager() {
    }

    /**
     * E.g. started at 500 and now 560 gives 60 seconds; the start resets only after a non-empty
     * formatted value is recorded, so the interval is reported at most once.
     */
    public void reportPageDuration() {
        if (pageStartTime <= 0) {
            return;
        }
        long time = System.currentTimeMillis() / 1000 - pageStartTime;
        if (time > 0) {
            String timeStr = TimeUtils.formatDuration(time);
            if (!TextUtils.isEmpty(timeStr)) {
                EventReporter.getInstance().recordKeyValue("8C10839FFCB5D8C86FD861E09730D30B", pageName, timeStr);
                pageStartTime = 0;
            }
        }

    }

    public void onPageStart(String pageName) {
        EventReporter.getInstance().recordValue("33DE1D87070B9E0140AF214CC504B8B8", pageName);
        this.pageName = pageName;
        pageStartTime = System.currentTimeMillis() / 1000;
    }

    /**
     * Static and set only by checkThirdStartup; onThirdStartup acts on whatever value was last
     * stored here.
     */
    private static String startupState;

    public boolean checkThirdStartup() {
        if (!AdRequestUtils.isThirdStartupEnabled()) {
            return false;
        }
        // A stored value wins over the App default; only "13" leads to a load check, every other
        // value gives false.
        startupState = SpUtil.getString("third_startup_state", App.get().thirdStartupState);
        switch (startupState) {
            case "13":
                return GdtNativeBridge.isNativeAdLoaded();
        }
        return false;
    }

    /**
     * Only state "13" releases the native ad; any other value does nothing.
     */
    public void onThirdStartup() {
        switch (startupState) {
            case "13":
                GdtNativeBridge.releaseNativeAd();
                break;
        }
    }

    /**
     * Only the first ad name is stored and later calls never overwrite it, while the load event is
     * uploaded every time.
     */
    public void logStartup(String ad) {
        if (TextUtils.isEmpty(SpUtil.getString("SDK_STARTUP_STR", ""))) {
            SpUtil.putString("SDK_STARTUP_STR", ad);
        }
        EventReporter.getInstance().recordValueWithUpload("BAF5DC3512EEC5E31230E09EAD0D6EDC", ad, true);
    }

    public void logEvent(String eventkey, String eventValue) {
        // No empty checks here, unlike the value, action and display reports below.
        EventReporter.getInstance().recordKeyValueWithUpload("9B07EEC1A9D78734F633DEE5675C8081", eventkey, eventValue, true);
    }

    public void logTrack(String key) {
        EventReporter.getInstance().recordValueWithUpload("1374BD8FA92B13386F73D39DF83D4E50", key, true);
    }

    public void logEventWithValue(String value, String postid) {
        // Both values must be non-empty, or nothing is sent.
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(postid)) {
            return;
        }
        EventReporter.getInstance().recordKeyValueWithUpload("AF37C250D090E528FA2EAA6E83265FDD", value, postid, true);
    }

    public void logAction(String action) {
        if (TextUtils.isEmpty(action)) {
            return;
        }
        EventReporter.getInstance().recordValueWithUpload("D74734E4275C126B3F1B7FD14BF7E07A", action, true);
    }

    public void logDisplay(String display) {
        if (TextUtils.isEmpty(display)) {
            return;
        }
        EventReporter.getInstance().recordValueWithUpload("B444D804DA3DB954DE0A3051287311D2", display, true);
    }
}
