// Stand-in for the maker's native banner SDK (third_banner_state 11, NativeBannerProxy): a plain banner view registered with BannerAdManager under "11" (see BannerStandIn).
package com.jalnoren.plugin.nativebanner;

import com.jalnoren.plugin.standin.BannerStandIn;

public class PluginNativeBanner extends BannerStandIn {

    public PluginNativeBanner() {
        super("11", "NativeBanner");
    }
}
