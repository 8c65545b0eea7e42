// Stand-in for the Qihoo 360 ad banner SDK (third_banner_state 3): a plain banner view registered with BannerAdManager under "3" (see BannerStandIn).
package com.jalnoren.plugin.qihooad;

import com.jalnoren.plugin.standin.BannerStandIn;

public class PluginQihooAd extends BannerStandIn {

    public PluginQihooAd() {
        super("3", "QihooAd");
    }
}
