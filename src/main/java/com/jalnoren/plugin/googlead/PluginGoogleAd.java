/*
 * Routes each ad call to one of three caches, chosen by position code in getCache, which also
 * builds the caches if onCreate has not run yet. startUp starts all three, and requestAdList
 * starts one unless AdConfig marks it as requested. Reads return "" rather than null for unknown
 * positions or missing data. Show counts are recorded per key through the cache that the key
 * names.
 */
package com.jalnoren.plugin.googlead;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.f.proxy.WebViewProxy;
import com.jalnoren.helper.AppLog;
import com.jalnoren.modules.api.JalnorenAdService;
import com.jalnoren.plugin.googlead.cache.CrossPromoAd;
import com.jalnoren.plugin.googlead.cache.LogoAd;
import com.jalnoren.plugin.googlead.cache.SelfAdManager;
import com.jalnoren.plugin.googlead.cache.StartupAd;
import com.jalnoren.plugin.googlead.manager.AdConfig;

/**
 * The "GoogleAd" plugin: the maker's own (self) ads, reached through GoogleAdBridge. Each position
 * is served by its cache: 1 start-up (StartupAd), 4 welcome cross-promo (CrossPromoAd), 19 logo
 * wall (LogoAd).
 */
public class PluginGoogleAd extends BasePlugin implements JalnorenAdService {

    private static final String TAG = "PluginGoogleAd";

    private StartupAd startupAd;
    private CrossPromoAd crossPromoAd;
    private LogoAd logoAd;

    /**
     * The caches are built here, per activity start; nothing is fetched until startUp, which
     * AdRouter calls once the token is ready.
     */
    @Override
    public void onCreate() {
        createCaches();
    }

    /**
     * Shares the instance lock with getCache, so a lookup never runs while the three caches are
     * being replaced.
     */
    private synchronized void createCaches() {
        startupAd = new StartupAd();
        crossPromoAd = new CrossPromoAd();
        logoAd = new LogoAd();
    }

    private synchronized SelfAdManager getCache(int position) {
        // Only startupAd is tested, because createCaches always sets all three together.
        if (startupAd == null) {
            createCaches();
        }
        switch (position) {
            case 1:
                return startupAd;
            case 4:
                return crossPromoAd;
            case 19:
                return logoAd;
            default:
                // An unknown position gives null, which the public callers turn into "" or a
                // skipped call.
                return null;
        }
    }

    /**
     * Fetches the ad list of every position.
     */
    @Override
    public void startUp() {
        // Starts all three regardless of AdConfig's requested flags, unlike requestAdList.
        getCache(1).start();
        getCache(4).start();
        getCache(19).start();
    }

    /**
     * Fetches one position's list, unless it already came in this run.
     */
    @Override
    public void requestAdList(int position) {
        SelfAdManager cache = getCache(position);
        if (cache != null && !AdConfig.getInstance().isRequested(position)) {
            cache.start();
        }
    }

    @Override
    public String getADData(int position) {
        SelfAdManager cache = getCache(position);
        if (cache == null) {
            return "";
        }
        String json = cache.getCurrentAdJson();
        // A null from the cache becomes "", the same value as for an unknown position.
        return json == null ? "" : json;
    }

    @Override
    public String getDefaultData(int position) {
        switch (position) {
            case 1:
                // The casts follow getCache's mapping: 1 gives a StartupAd, 4 a CrossPromoAd and
                // 19 a LogoAd.
                return ((StartupAd) getCache(1)).initPaths();
            case 4:
                return ((CrossPromoAd) getCache(4)).initPaths();
            case 19:
                return ((LogoAd) getCache(19)).initPaths();
            default:
                return "";
        }
    }

    /**
     * key is "selfad_<position>_<ident>"; the show is counted by that position's cache.
     */
    @Override
    public void writeShowTime(String key, String updateTime, String showNum) {
        // For example, "selfad_19_abc" splits into ["selfad", "19", "abc"], so parts[1] gives
        // position 19 and LogoAd records the show. Fewer than three parts or an unknown position
        // is logged and dropped, while a non-numeric position throws NumberFormatException.
        String[] parts = key.split("_");
        SelfAdManager cache = parts.length > 2 ? getCache(Integer.parseInt(parts[1])) : null;
        if (cache == null) {
            AppLog.errorWithTag(TAG, "writeShowTime: no position in " + key);
            return;
        }
        cache.recordShow(key, updateTime, showNum);
    }

    @Override
    public String getShowTime(String key) {
        return getCache(1).getShowCountStr(key);
    }

    @Override
    public void openAdWebView(int position, String url, String title, String extra) {
        WebViewProxy.openWebNavigatorByUrl(url);
    }

    /**
     * Self-ads are images only; there are no web-view ads to add.
     */
    @Override
    public void addAdWebView(int position) {
        AppLog.errorWithTag(TAG, "addAdWebView: self-ads have no web-view ad for " + position);
    }

    /**
     * Self-ads have no shut-down position (1, 4 and 19 only).
     */
    @Override
    public void showDefaultShutDown() {
        AppLog.errorWithTag(TAG, "showDefaultShutDown: self-ads have no shut-down ad");
    }
}
