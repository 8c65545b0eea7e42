/*
 * Gates ads in two ways. Device or app blocking comes from the comma-separated AD_BLACKLIST
 * meta-data, which is re-read on every call. Per-package checks ask PackageManager or a set of
 * packages reported installed during this process. That set only grows through onInstalled and is
 * never cleared, so a package reported once stays counted as installed even if it is removed
 * later. Small package, APK and locale helpers sit alongside.
 */
package com.jalnoren.helper;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.jalnoren.app.App;

import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Describe:广告黑名单与包检查。
 * 设备/应用黑名单来自 manifest meta-data AD_BLACKLIST（逗号分隔）：写了本应用的渠道、
 * 设备品牌或型号时整台设备不放广告（isBlocked），写了本应用包名时本应用不放广告（isPackageBlocked）。
 * 包级检查：已安装（或本次运行中已下载安装）的包不再推广、不再下载。
 */
public class AdBlacklist {

    /** Packages reported installed by a finished install download during this run. */
    private static final Set<String> installedPackages = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Parses AD_BLACKLIST into trimmed lower-case entries and skips blanks: " abc, ,DEF" gives
     * {"abc", "def"}, and a missing key gives an empty set.
     */
    private static Set<String> blacklist() {
        Set<String> entries = new HashSet<>();
        Object value = App.get().metaData.get("AD_BLACKLIST");
        if (value != null) {
            for (String entry : String.valueOf(value).split(",")) {
                if (entry.trim().length() > 0) {
                    entries.add(entry.trim().toLowerCase(Locale.US));
                }
            }
        }
        return entries;
    }

    /**
     * The match ignores case because entries are stored lower-cased with Locale.US; an empty or
     * null name never matches.
     */
    private static boolean listed(Set<String> entries, String name) {
        return !TextUtils.isEmpty(name) && entries.contains(name.toLowerCase(Locale.US));
    }

    /**
     * The device gets no ads: AD_BLACKLIST names this app's channel or the device brand or model.
     */
    public static boolean isBlocked() {
        Set<String> entries = blacklist();
        return listed(entries, App.get().channelId) || listed(entries, Build.BRAND) || listed(entries, Build.MODEL);
    }

    /**
     * This app gets no ads: AD_BLACKLIST names its package.
     */
    public static boolean isPackageBlocked() {
        return listed(blacklist(), App.get().getPackageName());
    }

    /**
     * The app or the device is on the blacklist.
     */
    public static boolean isBlacklisted() {
        return isBlocked() || isPackageBlocked();
    }

    /**
     * The promoted app is not to be offered: it is already installed.
     */
    public static boolean isBlocked(String appKey) {
        // This overload ignores AD_BLACKLIST and only tests whether the package counts as
        // installed.
        return isBlacklisted(appKey);
    }

    /**
     * The package counts as installed: it is on the device, or an install download of it has
     * finished in this run.
     */
    public static boolean isBlacklisted(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        // The in-memory set is checked first, so a package just reported through onInstalled
        // counts before PackageManager lists it.
        return installedPackages.contains(packageName) || isAppInstalled(packageName);
    }

    /**
     * Records a package as installed for the rest of this process; empty names are ignored.
     */
    public static void onInstalled(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            installedPackages.add(packageName);
        }
    }

    public static boolean isAppInstalled(String packageName) {
        return getPackageInfo(packageName) != null;
    }

    /**
     * The installed version code of the package, or -1 when it is not installed.
     */
    public static int getVersionCode(String packageName) {
        PackageInfo info = getPackageInfo(packageName);
        // Returns -1 both for an empty name and for a package that PackageManager does not know.
        return info == null ? -1 : info.versionCode;
    }

    /**
     * Another app's package name may be tracked; an empty name or this app's own may not.
     */
    public static boolean isPackageAllowed(String packageName) {
        return !TextUtils.isEmpty(packageName) && !packageName.equals(App.get().getPackageName());
    }

    /**
     * True when the file is a readable APK (PackageManager can parse its package info).
     */
    public static boolean isApkValid(String path) {
        try {
            // Any exception, such as one from an unreadable path, is logged and reported as an
            // invalid APK.
            return App.get().getPackageManager().getPackageArchiveInfo(path, 0) != null;
        } catch (Exception e) {
            AppLog.logException(e);
            return false;
        }
    }

    /**
     * The game content is English unless the system language is Chinese.
     */
    public static boolean isEnglish() {
        // Only the language is compared, so zh-CN and zh-TW both count as Chinese and every other
        // language counts as English.
        return !"zh".equals(Locale.getDefault().getLanguage());
    }

    private static PackageInfo getPackageInfo(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            return App.get().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
