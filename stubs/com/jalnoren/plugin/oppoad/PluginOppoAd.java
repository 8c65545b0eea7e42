// Stand-in for the Oppo ad banner SDK: a plain banner view registered with BannerAdManager under "OppoAd" (see BannerStandIn).
package com.jalnoren.plugin.oppoad;

import com.jalnoren.plugin.standin.BannerStandIn;

public class PluginOppoAd extends BannerStandIn {

    public PluginOppoAd() {
        super("OppoAd", "OppoAd");
    }
}
