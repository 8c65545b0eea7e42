/*
 * A single wrapper returns the "IronSource" plugin's showNative result, or false when no such
 * plugin is registered.
 */
package com.jalnoren.f.proxy;

import com.jalnoren.modules.api.NativeAdGate;

public class IronSourceBridge extends ServiceProxyBase {

    private static final String SERVICE_NAME = "IronSource";
    
    public static boolean showIronSourceAd() {
        NativeAdGate plugin = lookupService(SERVICE_NAME);
        return plugin != null && plugin.showNative();
    }
}
