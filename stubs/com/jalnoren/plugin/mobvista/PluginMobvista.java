// Stand-in for the Mobvista SDK adapter: an interstitial network of the waterfall (see InterstitialStandIn).
package com.jalnoren.plugin.mobvista;

import com.jalnoren.plugin.standin.InterstitialStandIn;

public class PluginMobvista extends InterstitialStandIn {

    public PluginMobvista() {
        super("Mobvista");
    }
}
