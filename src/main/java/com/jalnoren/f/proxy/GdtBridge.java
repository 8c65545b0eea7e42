/*
 * Wraps the plugin registered as "Gdt", assigning the same lookup result to Gate, NativeAdGate or
 * GdtApi depending on the method. The boolean methods return false when no plugin is found, and
 * the void ones return quietly.
 */
package com.jalnoren.f.proxy;

import com.jalnoren.modules.api.GdtApi;
import com.jalnoren.modules.api.Gate;
import com.jalnoren.modules.api.NativeAdGate;

public class GdtBridge extends ServiceProxyBase {
    
    public static boolean showAd(int adType) {
        Gate plugin = lookupService("Gdt");
        return plugin != null && plugin.isAllowed(adType);
    }
    
    public static void hideAd() {
        Gate plugin = lookupService("Gdt");
        if (plugin == null) {
            return;
        }
        plugin.open();
    }
    
    public static void showNativeAd() {
        NativeAdGate plugin = lookupService("Gdt");
        if (plugin == null) {
            return;
        }
        plugin.showNative();
    }

    /**
     * All four strings pass through unchanged; the result is the plugin's own answer, or false
     * when it is missing.
     */
    public static boolean loadAd(String publisherId, String adZoneId, String style, String type) {
        GdtApi plugin = lookupService("Gdt");
        return plugin != null && plugin.loadAd(publisherId, adZoneId, style, type);
    }
}
