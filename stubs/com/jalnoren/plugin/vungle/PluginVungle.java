// Stand-in for the Vungle SDK adapter: an interstitial network of the waterfall (see InterstitialStandIn).
package com.jalnoren.plugin.vungle;

import com.jalnoren.plugin.standin.InterstitialStandIn;

public class PluginVungle extends InterstitialStandIn {

    public PluginVungle() {
        super("Vungle");
    }
}
