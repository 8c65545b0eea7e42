// Stand-in for the UnityAds SDK adapter: an interstitial network of the waterfall (see InterstitialStandIn).
package com.jalnoren.plugin.unityads;

import com.jalnoren.plugin.standin.InterstitialStandIn;

public class PluginUnityAds extends InterstitialStandIn {

    public PluginUnityAds() {
        super("UnityAds");
    }
}
