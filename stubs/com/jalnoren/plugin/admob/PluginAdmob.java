// Stand-in for the Admob SDK adapter: an interstitial network of the waterfall (see InterstitialStandIn).
package com.jalnoren.plugin.admob;

import com.jalnoren.plugin.standin.InterstitialStandIn;

public class PluginAdmob extends InterstitialStandIn {

    public PluginAdmob() {
        super("Admob");
    }
}
