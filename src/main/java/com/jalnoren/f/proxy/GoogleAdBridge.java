package com.jalnoren.f.proxy;

import com.jalnoren.modules.api.JalnorenAdService;

public class GoogleAdBridge extends ServiceProxyBase {
    
    /**
     * Returns "" rather than null when the service is absent, so callers cannot tell a missing
     * plugin from empty ad data.
     */
    public static String getAdData(int configId) {
        JalnorenAdService plugin = (JalnorenAdService) lookupService("GoogleAd");
        if (plugin == null) {
            return "";
        }
        return plugin.getADData(configId);
    }

    public static void start() {
        JalnorenAdService plugin = (JalnorenAdService) lookupService("GoogleAd");
        if (plugin == null) {
            return;
        }
        plugin.startUp();
    }
    
    public static void recordShowTime(String unitId, String label, String adType) {
        JalnorenAdService plugin = (JalnorenAdService) lookupService("GoogleAd");
        if (plugin == null) {
            return;
        }
        plugin.writeShowTime(unitId, label, adType);
    }
    
    /**
     * Uses the same empty-string fallback as getAdData when the service is absent.
     */
    public static String getDefaultAdData(int dataType) {
        JalnorenAdService plugin = (JalnorenAdService) lookupService("GoogleAd");
        if (plugin == null) {
            return "";
        }
        return plugin.getDefaultData(dataType);
    }
}
