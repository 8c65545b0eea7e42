/*
 * Static wrappers around the "CustomBanner" plugin; each looks it up per call and does nothing, or
 * returns false, when it is absent.
 */
package com.jalnoren.f.proxy;

import com.jalnoren.modules.api.Gate;

public class CustomBannerBridge extends ServiceProxyBase {
    
    public static void hideBanner() {
        Gate plugin = lookupService("CustomBanner");
        if (plugin == null) {
            return;
        }
        plugin.open();
    }
    
    /**
     * Returns the plugin's isAllowed answer for unitType.
     */
    public static boolean showBanner(int unitType) {
        Gate plugin = lookupService("CustomBanner");
        if (plugin == null) {
            return false;
        }
        return plugin.isAllowed(unitType);
    }
}
