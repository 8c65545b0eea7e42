// Stand-in for the Tencent GDT native ad SDK (third_banner_state 13): a plain banner view registered with BannerAdManager under "13" (see BannerStandIn); releasing drops the loaded ad.
package com.jalnoren.plugin.gdtnative;

import com.jalnoren.modules.api.Toggle;
import com.jalnoren.plugin.standin.BannerStandIn;

public class PluginGdtNative extends BannerStandIn implements Toggle {

    public PluginGdtNative() {
        super("13", "GdtNative");
    }

    /** GdtNativeBridge.isNativeAdLoaded. */
    @Override
    public boolean isEnabled() {
        return isBannerLoaded();
    }

    /** GdtNativeBridge.releaseNativeAd. */
    @Override
    public void enable() {
        releaseBanner();
    }
}
