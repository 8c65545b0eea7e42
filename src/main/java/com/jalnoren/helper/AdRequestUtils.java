/*
 * Reads server-driven ad switches from SpUtil, places banners, parses "_"-separated ad info
 * strings, checks delivery time windows and reports ad events through EventReporter. The switches
 * are stored strings, so an absent key falls back to its default and stays off until a value is
 * written. Ad info parsing is positional: type, slot, app name and package name are fixed indexes
 * into the split, and getAdKey, isApkAd and startSelfAd all build on that split.
 */
package com.jalnoren.helper;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalnoren.analytics.EventReporter;
import com.jalnoren.app.App;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Describe:广告请求辅助：服务器开关（RemoteConfigLoader 存入 SpUtil 的 *_state）、banner 位置、
 * 广告信息串解析、投放时间段与自有广告的统计。
 * <p>
 * 广告信息串（下载的 extra）以 "_" 分段：类型_位_名称[_包名]，如 "16_1_大全_com.a.b"；
 * 带包名的是 apk 广告。
 */
public class AdRequestUtils {

    /** Banner positions: 1-3 top left/centre/right, 4-6 bottom left/centre/right. */
    public static int fixedBannerPosition = 5;

    private static final String SEPARATOR = "_";

    /**
     * Only the exact string "1" turns a switch on; "0", "true" or any other stored value reads as
     * off.
     */
    private static boolean isOn(String key, String defValue) {
        return "1".equals(SpUtil.getString(key, defValue));
    }

    /** Self-media start-up ad switch (startup_state). */
    public static boolean isStartupAllowed() {
        return isOn("startup_state", "0");
    }

    /** Cross-promotion at the bottom left of the welcome screen (welcome_re_state). */
    public static boolean isCrossPromoAllowed() {
        return isOn("welcome_re_state", "0");
    }

    /** The 9-logo wall (ad_wall_state). */
    public static boolean isLogoAllowed() {
        return isOn("ad_wall_state", "0");
    }

    /** The in-game self-media banner switch (banner). */
    public static boolean isBannerStateOpen() {
        return isOn("banner", "0");
    }

    /** The pay-to-remove-ads entry on the banner, i.e. its close button (pay4ad_state). */
    public static boolean isBannerOpen() {
        return isOn("pay4ad_state", "0");
    }

    /**
     * Ads are being delivered: the device is not blacklisted and the in-game banner is on.
     */
    public static boolean isDeliveringAds() {
        // Uses only the device and channel check; a blacklisted package name alone does not stop
        // delivery here.
        return !AdBlacklist.isBlocked() && isBannerStateOpen();
    }

    /** A third-party banner network is chosen: third_banner_state is set and not "0". */
    public static boolean isThirdBannerAllowed() {
        // Unlike the "1"-only switches, any non-empty value other than "0" counts, so "2" also
        // enables it; the default comes from App when nothing is stored.
        String state = SpUtil.getString("third_banner_state", App.get().defaultThirdBannerState);
        return !TextUtils.isEmpty(state) && !"0".equals(state);
    }

    /** A third-party start-up network is chosen: third_startup_state is set and not "0". */
    public static boolean isThirdStartupEnabled() {
        String state = SpUtil.getString("third_startup_state", App.get().thirdStartupState);
        return !TextUtils.isEmpty(state) && !"0".equals(state);
    }

    /**
     * Self-media ads carry ad type "1"; other types come from third-party networks.
     */
    public static boolean isSelfMediaAd(String adType) {
        return "1".equals(adType);
    }

    /**
     * Layout parameters for a banner at one of the six positions; anything else is bottom centre.
     */
    public static ViewGroup.LayoutParams getBannerLayoutParams(int position) {
        // Position 5 and every unknown value, including 0, fall through to bottom centre.
        int gravity;
        switch (position) {
            case 1:
                gravity = Gravity.TOP | Gravity.LEFT;
                break;
            case 2:
                gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                break;
            case 3:
                gravity = Gravity.TOP | Gravity.RIGHT;
                break;
            case 4:
                gravity = Gravity.BOTTOM | Gravity.LEFT;
                break;
            case 6:
                gravity = Gravity.BOTTOM | Gravity.RIGHT;
                break;
            default:
                gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                break;
        }
        // Returns FrameLayout parameters because only a FrameLayout parent honours the gravity.
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
    }

    /** The "_"-separated parts of an ad info string. */
    public static String[] splitAdInfo(String adInfo) {
        // "_" has no special meaning as a regex. Trailing empty parts are dropped, so "16_1_"
        // gives two parts, and a name that itself contains "_" shifts every later part.
        return adInfo.split(SEPARATOR);
    }

    /** The ad type, the first part; throws when it is not a number. */
    public static int parseAdType(String adInfo) {
        // Throws NumberFormatException when the first part is not a number, as in "x_1".
        return Integer.parseInt(splitAdInfo(adInfo)[0].trim());
    }

    /** The app name, the third part, or "". */
    public static String getApkName(String adInfo) {
        String[] parts = splitAdInfo(adInfo);
        // For "16_1_Demo_com.a.b" this is "Demo"; strings with fewer than three parts give "".
        return parts.length > 2 ? parts[2] : "";
    }

    /** The key events are recorded under: the app name, or the whole string when it has none. */
    public static String getAdKey(String adInfo) {
        String name = getApkName(adInfo);
        // For "16_1_Demo_com.a.b" the key is "Demo"; for "16_1" it is the whole string "16_1".
        return TextUtils.isEmpty(name) ? adInfo : name;
    }

    private static String getPackageName(String adInfo) {
        String[] parts = splitAdInfo(adInfo);
        // A package name exists only from the fourth part on, so "16_1_Demo" gives "".
        return parts.length > 3 ? parts[3] : "";
    }

    /** An apk ad names the package it installs (fourth part). */
    public static boolean isApkAd(String adInfo) {
        return !TextUtils.isEmpty(getPackageName(adInfo));
    }

    public static void logAdStep(String step) {
        AppLog.errorWithTag("AdStep", step);
    }

    public static void logAdRequest(String request) {
        AppLog.errorWithTag("AdRequest", request);
    }

    public static void reportEvent(String eventId, String adInfo) {
        EventReporter.getInstance().recordValue(eventId, getAdKey(adInfo));
    }

    /**
     * Records an action (such as an install finishing) on the ad, keyed by its app name.
     */
    public static void sendAdAction(String action, String adInfo) {
        // Passes "ad_action", the ad key and the action to recordKeyValue in that order.
        EventReporter.getInstance().recordKeyValue("ad_action", getAdKey(adInfo), action);
    }

    /**
     * Opens the app the ad installed; nothing happens when it has no launcher entry.
     */
    public static void startSelfAd(String adInfo) {
        // Stops silently when the string has no package part.
        String packageName = getPackageName(adInfo);
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        Intent intent = App.get().getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            AppLog.error("startSelfAd no launcher: " + packageName);
            return;
        }
        // NEW_TASK is needed because the activity is started from the application context, not
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.get().startActivity(intent);
    }

    /** The package names of the apps on the device (a list the caller may change). */
    public static List<String> getInstalledPackageList() {
        List<String> names = new ArrayList<>();
        // Flags 0 ask for basic package info only; the list is built fresh on every call.
        for (PackageInfo info : App.get().getPackageManager().getInstalledPackages(0)) {
            names.add(info.packageName);
        }
        return names;
    }

    /**
     * Both bounds must be given and now must lie between them (inclusive).
     */
    public static boolean isInTimeRange(String startTime, String endTime) {
        long start = parseTime(startTime);
        long end = parseTime(endTime);
        long now = System.currentTimeMillis();
        // Fails when either bound is missing or unparsable. For bounds of 100 and 200 seconds with
        // now at 150 seconds it returns true.
        return start >= 0 && end >= 0 && start <= now && now <= end;
    }

    /**
     * The ad has started: no start time, or a start time not after now.
     */
    public static boolean isStartTimeValid(String startTime) {
        if (TextUtils.isEmpty(startTime)) {
            return true;
        }
        long start = parseTime(startTime);
        // Unlike isInTimeRange, an empty start passes, but a non-empty unparsable start fails
        // because parseTime returns -1.
        return start >= 0 && start <= System.currentTimeMillis();
    }

    /**
     * Milliseconds for epoch seconds (or milliseconds), "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd";
     * -1 when the text is empty or none of these.
     */
    private static long parseTime(String text) {
        if (TextUtils.isEmpty(text)) {
            return -1;
        }
        text = text.trim();
        // For digits only, values below 100000000000 are taken as seconds, so "1700000000" becomes
        // 1700000000000 ms, while a 13-digit value is used as milliseconds.
        if (text.matches("\\d+")) {
            long value = Long.parseLong(text);
            return value < 100000000000L ? value * 1000 : value;
        }
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};
        for (String pattern : patterns) {
            try {
                // A new formatter is built per pattern because SimpleDateFormat is not
                // thread-safe. Lenient parsing is off, so a month of 13 is rejected instead of
                // rolling into the next year.
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
                format.setLenient(false);
                // The full pattern is tried first; a date-only string fails it and is then parsed
                // as local midnight of that day.
                return format.parse(text).getTime();
            } catch (Exception e) {
                // try the next pattern
            }
        }
        return -1;
    }

    /** Self-ad image download started at the position. */
    public static void recordStart(int position) {
        // The position is sent as a string value under key "selfad_download" with event "start".
        EventReporter.getInstance().recordKeyValue("selfad_download", "start", "" + position);
    }

    public static void recordSuccess(int position) {
        EventReporter.getInstance().recordKeyValue("selfad_download", "success", "" + position);
    }

    public static void recordFailure(int position, String code) {
        // The failure code becomes part of the event name, so code "404" is recorded as
        // "fail_404".
        EventReporter.getInstance().recordKeyValue("selfad_download", "fail_" + code, "" + position);
    }

    /** A self-ad list request at the position ended with a non-success status. */
    public static void reportError(int position, String status) {
        // Status "0" is recorded as "error_0" against the position.
        EventReporter.getInstance().recordKeyValue("selfad_request", "error_" + status, "" + position);
    }
}
