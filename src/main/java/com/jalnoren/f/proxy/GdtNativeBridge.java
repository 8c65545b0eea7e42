/*
 * Static wrappers for the "GdtNative" plugin that, unlike the ServiceProxyBase bridges, fetch it
 * directly from PluginLocator.instance. The plugin is treated as a Gate for the show and hide
 * calls and as a Toggle for release and the loaded check.
 */
package com.jalnoren.f.proxy;

import com.jalnoren.helper.PluginLocator;
import com.jalnoren.modules.api.Gate;
import com.jalnoren.modules.api.Toggle;

public class GdtNativeBridge {
    public static boolean showNativeAd(int position) {
        Gate plugin = PluginLocator.instance.getPlugin("GdtNative");
        return plugin != null && plugin.isAllowed(position);
    }
    
    public static void hideNativeAd() {
        Gate plugin = PluginLocator.instance.getPlugin("GdtNative");
        if (plugin == null) {
            return;
        }
        plugin.open();
    }
    
    public static void releaseNativeAd() {
        Toggle plugin = PluginLocator.instance.getPlugin("GdtNative");
        if (plugin == null) {
            return;
        }
        plugin.enable();
    }
    
    /**
     * Reports the plugin's isEnabled state, or false when no plugin is registered.
     */
    public static boolean isNativeAdLoaded() {
        Toggle plugin = PluginLocator.instance.getPlugin("GdtNative");
        return plugin != null && plugin.isEnabled();
    }
}
