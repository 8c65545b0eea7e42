// Stand-in for the IronSource SDK adapter: an interstitial network of the waterfall (see InterstitialStandIn); it also
// serves IronSourceBridge, whose showNative shows the loaded ad.
package com.jalnoren.plugin.ironsource;

import com.jalnoren.modules.api.NativeAdGate;
import com.jalnoren.plugin.standin.InterstitialStandIn;

public class PluginIronSource extends InterstitialStandIn implements NativeAdGate {

    public PluginIronSource() {
        super("IronSource");
    }

    @Override
    public boolean showNative() {
        if (!isLoaded()) {
            return false;
        }
        show(null);
        return true;
    }
}
