/*
 * Forwards event and screen tracking to the "GoogleAnalytics" plugin, looking it up on each call
 * and dropping the call when none is registered.
 */
package com.jalnoren.f.proxy;

import com.jalnoren.modules.api.GoogleAnalyticsApi;

public class GoogleAnalyticsBridge extends ServiceProxyBase {

    /**
     * Shared key for every lookup in this class.
     */
    private static final String SERVICE_NAME = "GoogleAnalytics";
    
    public static void trackEvent(String category, String action) {
        GoogleAnalyticsApi plugin = lookupService(SERVICE_NAME);
        if (plugin == null) {
            return;
        }
        plugin.sendEvent(category, action);
    }
    
    public static void trackScreen(String screenName) {
        GoogleAnalyticsApi plugin = lookupService(SERVICE_NAME);
        if (plugin == null) {
            return;
        }
        plugin.setScreenName(screenName);
    }
    
    /**
     * Uses the plugin's three-argument sendEvent overload, so value travels alongside category and
     * action.
     */
    public static void trackEventWithValue(String category, String action, String value) {
        GoogleAnalyticsApi plugin = lookupService(SERVICE_NAME);
        if (plugin == null) {
            return;
        }
        plugin.sendEvent(category, action, value);
    }
}
