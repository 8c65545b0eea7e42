/*
 * Application.onCreate sets the static instance first, then reads the package info and the
 * meta-data into public fields, builds Settings and finally calls AppConfig.init, which reads
 * channelId back through App.get(), so that order must stay. Static accessors such as getSettings,
 * getScreenInfo and getPrefs go through the instance, so they need onCreate to have run.
 * Activities reach the app through attachActivity, and a lifecycle tracker registered at the end
 * of onCreate keeps the top activity current.
 */
package com.jalnoren.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

/**
 * The application: holds the settings read from the manifest's application meta-data and the
 * package info, the activities the game runs in, and the screen layout of the game view.
 */
public class App extends Application {

    /**
     * Set in onCreate; get and getInstance both return it.
     */
    private static App instance;

    /** Chooses KeyChainUtil over SpUtil for tokens (meta-data USE_KEYCHAIN). */
    public static boolean useKeyChain;

    /** Application meta-data; empty, never null, when the manifest has none. */
    public Bundle metaData = new Bundle();
    public boolean debug;
    public boolean isOnline;
    public String appKey = "";
    public String channelId = "";
    public String channel = "";
    public String version = "";
    public String appVersion = "";
    public int versionCode;
    public String packageName = "";
    public boolean isPortrait;
    public boolean isLandscape;
    public boolean isVertical;
    public boolean isScreenVertical;
    public boolean skipStoragePermissionRequest;
    public boolean isBannerFixed;
    public String defaultThirdBannerState = "0";
    public String thirdStartupState = "0";

    public boolean isBannerShowing;
    public boolean needRefreshBanner;
    public boolean isFromWonderland;
    public String uninstallPackageName;
    public int activityCount;
    public Activity mainActivity;
    public Activity currentActivity;
    public Context currentContext;

    private Activity topActivity;
    /**
     * Starts with logging off so the field is never null; onCreate replaces it.
     */
    private Settings settings = new Settings(false);
    /**
     * The design size is held in landscape order, 1280 by 720 unless the manifest says otherwise,
     * and getScreenInfo swaps it for portrait.
     */
    private int designWidth;
    private int designHeight;

    public static App get() {
        return instance;
    }

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        currentContext = getApplicationContext();
        packageName = getPackageName();
        // If the package is not found, metaData stays the empty Bundle and every lookup below
        // falls back to its default.
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                metaData = info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(packageName, 0);
            // versionName can be null, and the empty string keeps version non-null for the copy
            // into appVersion.
            version = packageInfo.versionName == null ? "" : packageInfo.versionName;
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        appVersion = version;
        // APP_KEY and CHANNEL go through metaString, so a numeric manifest value still arrives as
        // text.
        appKey = metaString("APP_KEY", "");
        channelId = metaString("CHANNEL", "");
        channel = channelId;
        debug = metaData.getBoolean("DEBUG", false);
        // GLOBAL_LOG defaults to the DEBUG value, so a debug build logs unless GLOBAL_LOG is set
        // to false.
        settings = new Settings(metaData.getBoolean("GLOBAL_LOG", debug));
        useKeyChain = metaData.getBoolean("USE_KEYCHAIN", false);
        isOnline = metaData.getBoolean("IS_ONLINE", false);
        skipStoragePermissionRequest = metaData.getBoolean("SKIP_STORAGE_PERMISSION", false);
        isBannerFixed = metaData.getBoolean("IS_BANNER_FIXED", false);
        defaultThirdBannerState = metaString("THIRD_BANNER_STATE", "0");
        thirdStartupState = metaString("THIRD_STARTUP_STATE", "0");
        // Only the exact text portrait selects portrait; a missing or different value means
        // landscape, and the three vertical flags follow isPortrait.
        isPortrait = "portrait".equals(metaString("SCREEN_ORIENTATION", "landscape"));
        isLandscape = !isPortrait;
        isVertical = isPortrait;
        isScreenVertical = isPortrait;
        designWidth = metaData.getInt("DESIGN_WIDTH", 1280);
        designHeight = metaData.getInt("DESIGN_HEIGHT", 720);
        // Must follow the channelId assignment, since AppConfig.init reads App.get().channelId to
        // set the default channel.
        AppConfig.init(this);
        registerActivityLifecycleCallbacks(new TopActivityTracker());
    }

    private String metaString(String key, String fallback) {
        // Bundle.get returns the raw value, so numeric meta-data such as 123 becomes "123"; only
        // an absent key gives the fallback.
        Object value = metaData.get(key);
        return value == null ? fallback : String.valueOf(value);
    }

    /**
     * Called by the game activity once it is created: it becomes the main activity and the context
     * the device helpers use.
     */
    public void attachActivity(Activity activity) {
        mainActivity = activity;
        currentContext = activity;
        // Fills topActivity only when the tracker has not yet seen a resume, so an activity
        // resumed later keeps priority.
        if (topActivity == null) {
            topActivity = activity;
        }
    }

    public Activity getMainActivity() {
        return mainActivity;
    }

    /** The activity last resumed and not yet destroyed, or null. */
    public Activity getTopActivity() {
        return topActivity;
    }

    public static ScreenInfo getScreenInfo() {
        // Compares the real pixel size with the design size; in portrait with the defaults, the
        // design becomes 720 by 1280.
        DisplayMetrics dm = instance.getResources().getDisplayMetrics();
        int w = instance.designWidth;
        int h = instance.designHeight;
        if (instance.isPortrait) {
            w = instance.designHeight;
            h = instance.designWidth;
        }
        return new ScreenInfo(dm.widthPixels, dm.heightPixels, w, h);
    }

    public static Settings getSettings() {
        return instance.settings;
    }

    public static SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(instance);
    }

    /**
     * The game view keeps the design aspect ratio: a screen wider than the design gets frames left
     * and right, a taller one gets frames on top and bottom.
     */
    public static class ScreenInfo {
        private int contentWidth;
        private int contentHeight;
        private int frameWidth;
        private int frameHeight;

        ScreenInfo(int screenWidth, int screenHeight, int designWidth, int designHeight) {
            contentWidth = screenWidth;
            contentHeight = screenHeight;
            // Cross-multiplying in long compares the screen and design aspect ratios with no
            // division and no int overflow; equal ratios leave the content at screen size and both
            // frames at 0.
            long wide = (long) screenWidth * designHeight;
            long design = (long) screenHeight * designWidth;
            // Example: screen 2340x1080 and design 1280x720 give 1,684,800 > 1,382,400, so
            // contentWidth is 1,382,400 / 720 = 1920 and frameWidth is (2340 - 1920) / 2 = 210.
            if (wide > design) {
                contentWidth = (int) (design / designHeight);
                frameWidth = (screenWidth - contentWidth) / 2;
            } else if (wide < design) {
                contentHeight = (int) (wide / designWidth);
                frameHeight = (screenHeight - contentHeight) / 2;
            }
        }

        public int getFrameWidth() {
            return frameWidth;
        }

        public int getFrameHeight() {
            return frameHeight;
        }

        public int getContentWidth() {
            return contentWidth;
        }

        public int getContentHeight() {
            return contentHeight;
        }
    }

    public static class Settings {
        /**
         * Fixed when built; onCreate builds the one the app uses from GLOBAL_LOG.
         */
        private final boolean globalLogEnabled;

        Settings(boolean globalLogEnabled) {
            this.globalLogEnabled = globalLogEnabled;
        }

        public boolean isGlobalLogEnabled() {
            return globalLogEnabled;
        }
    }

    private class TopActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Every resume replaces the value, so it follows the activity the user is looking at.
            topActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Clears the value only when the destroyed activity is still the top one, so
            // destroying an activity in the background keeps the current value.
            if (topActivity == activity) {
                topActivity = null;
            }
        }
    }
}
