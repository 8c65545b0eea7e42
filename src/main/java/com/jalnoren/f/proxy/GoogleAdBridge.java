/*
 * Wraps the "GoogleAd" plugin. When it is missing, the string getters return "", so callers cannot
 * tell an absent plugin from empty ad data, and the void calls do nothing.
 */
package com.jalnoren.f.proxy;

import com.jalnoren.modules.api.JalnorenAdService;

public class GoogleAdBridge extends ServiceProxyBase {
    
    public static String getAdData(int position) {
        JalnorenAdService plugin = lookupService("GoogleAd");
        if (plugin == null) {
            return "";
        }
        return plugin.getADData(position);
    }

    /**
     * Calls the plugin's startUp.
     */
    public static void start() {
        JalnorenAdService plugin = lookupService("GoogleAd");
        if (plugin == null) {
            return;
        }
        plugin.startUp();
    }
    
    /**
     * The three strings go to writeShowTime unchanged, with no parsing or validation here.
     */
    public static void recordShowTime(String key, String updateTime, String showNum) {
        JalnorenAdService plugin = lookupService("GoogleAd");
        if (plugin == null) {
            return;
        }
        plugin.writeShowTime(key, updateTime, showNum);
    }
    
    public static String getDefaultAdData(int position) {
        JalnorenAdService plugin = lookupService("GoogleAd");
        if (plugin == null) {
            return "";
        }
        return plugin.getDefaultData(position);
    }
}
