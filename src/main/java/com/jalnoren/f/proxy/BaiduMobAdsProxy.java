/*
 * Passes ad calls to one ad service: showAd calls open and isAdReady returns isAllowed for the
 * given int. When that service is absent, showAd does nothing and isAdReady returns false.
 */
package com.jalnoren.f.proxy;

import com.jalnoren.modules.api.Gate;

public class BaiduMobAdsProxy extends ServiceProxyBase {

    public static void showAd() {
        Gate baiduMobAdsService = lookupService("BaiduMobAds");
        if (baiduMobAdsService == null) {
            return;
        }
        baiduMobAdsService.open();
    }

    public static boolean isAdReady(int i) {
        Gate baiduMobAdsService = lookupService("BaiduMobAds");
        if (baiduMobAdsService == null) {
            return false;
        }
        return baiduMobAdsService.isAllowed(i);
    }
}
