// Stand-in for the Appodeal ad SDK; its native ad is the same banner: a plain banner view registered with BannerAdManager under "Appodeal" (see BannerStandIn).
package com.jalnoren.plugin.appodeal;

import com.jalnoren.modules.api.NativeAdGate;
import com.jalnoren.plugin.standin.BannerStandIn;

public class PluginAppodeal extends BannerStandIn implements NativeAdGate {

    public PluginAppodeal() {
        super("Appodeal", "Appodeal");
    }
}
