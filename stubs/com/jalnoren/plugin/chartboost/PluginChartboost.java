// Stand-in for the Chartboost ad SDK; its native ad is shown as the banner: a plain banner view registered with BannerAdManager under "Chartboost" (see BannerStandIn).
package com.jalnoren.plugin.chartboost;

import com.jalnoren.modules.api.NativeAdGate;
import com.jalnoren.plugin.standin.BannerStandIn;

public class PluginChartboost extends BannerStandIn implements NativeAdGate {

    public PluginChartboost() {
        super("Chartboost", "Chartboost");
    }
}
