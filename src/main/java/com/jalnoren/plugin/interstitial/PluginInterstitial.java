/*
 * Plugin entry point that drives the single InterstitialAdLoader instance. onCreate checks the
 * built-in list's adapters and then starts loading. showNative requests a show only when the
 * network is available, returning true then even if no ad turns out to be loaded. initAll starts
 * the remaining items at once.
 */
package com.jalnoren.plugin.interstitial;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.helper.AppLog;
import com.jalnoren.helper.NetworkUtil;
import com.jalnoren.modules.api.Initializer;
import com.jalnoren.modules.api.NativeAdGate;

/**
 * 插屏
 */

public class PluginInterstitial extends BasePlugin implements Initializer, NativeAdGate {

    @Override
    public void onCreate() {
        InterstitialAdLoader.checkPlugins();
        InterstitialAdLoader.getInstance().loadAds();
    }

    @Override
    public boolean showNative() {
        if (NetworkUtil.isNetworkAvailable()) {
            AppLog.testLog("Interstitial showNative");
            InterstitialAdLoader.getInstance().showAd();
            return true;
        }
        return false;
    }

    @Override
    public void initAll() {
        InterstitialAdLoader.getInstance().initAllAds();
    }
}
