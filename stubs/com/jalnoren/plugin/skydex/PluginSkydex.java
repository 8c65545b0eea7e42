// Stand-in for the Skydex banner ad SDK (third_banner_state 12): a plain banner view registered with BannerAdManager under "12" (see BannerStandIn).
package com.jalnoren.plugin.skydex;

import com.jalnoren.plugin.standin.BannerStandIn;

public class PluginSkydex extends BannerStandIn {

    public PluginSkydex() {
        super("12", "Skydex");
    }
}
