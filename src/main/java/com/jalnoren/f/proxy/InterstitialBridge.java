/*
 * Two wrappers over the "Interstitial" plugin, seen as an Initializer for setup and as a
 * NativeAdGate for display; both return quietly when the plugin is missing.
 */
package com.jalnoren.f.proxy;

import com.jalnoren.modules.api.Initializer;
import com.jalnoren.modules.api.NativeAdGate;

public class InterstitialBridge extends ServiceProxyBase {

    private static final String SERVICE_NAME = "Interstitial";
    
    public static void initInterstitial() {
        Initializer plugin = lookupService(SERVICE_NAME);
        if (plugin == null) {
            return;
        }
        plugin.initAll();
    }
    
    /**
     * showNative's result is discarded here.
     */
    public static void showInterstitial() {
        NativeAdGate plugin = lookupService(SERVICE_NAME);
        if (plugin == null) {
            return;
        }
        plugin.showNative();
    }
}
