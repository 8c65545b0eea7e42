// Stand-in for the Baidu Mob Ads banner SDK (third_banner_state 2): a plain banner view registered with BannerAdManager under "2" (see BannerStandIn).
package com.jalnoren.plugin.baidumobads;

import com.jalnoren.plugin.standin.BannerStandIn;

public class PluginBaiduMobAds extends BannerStandIn {

    public PluginBaiduMobAds() {
        super("2", "BaiduMobAds");
    }
}
