/*
 * Enum singleton that forwards banner calls to the plugin registered as "NativeBanner". The lookup
 * runs on every call, so a plugin registered later is still found.
 */
package com.jalnoren.plugin.proxy;

import com.jalnoren.helper.PluginLocator;
import com.jalnoren.modules.api.Gate;

/**
 * The native banner (banner state "11") behind the "NativeBanner" service, looked up on each call;
 * a missing service shows nothing.
 */
public enum NativeBannerProxy {
    INSTANCE;

    public boolean showBanner(int position) {
        Gate plugin = PluginLocator.INSTANCE.getPlugin("NativeBanner");
        // False both when no plugin is registered and when the plugin refuses this position.
        return plugin != null && plugin.isAllowed(position);
    }

    public void removeBanner() {
        Gate plugin = PluginLocator.INSTANCE.getPlugin("NativeBanner");
        if (plugin == null) {
            return;
        }
        plugin.open();
    }
}
