/*
 * Routes native-ad and banner calls to the service named by serviceName. isNativeShown reads it as
 * a NativeAdGate and the banner methods read it as a Gate, so a registered object must implement
 * both, or the cast at assignment throws ClassCastException.
 */
package com.jalnoren.f.proxy;

import com.jalnoren.helper.AppLog;
import com.jalnoren.modules.api.Gate;
import com.jalnoren.modules.api.NativeAdGate;

public class AppodealProxy extends ServiceProxyBase {

    private static String serviceName = "Appodeal";

    public static boolean isNativeShown() {
        NativeAdGate appodealService = lookupService(serviceName);
        if (appodealService == null) {
            return false;
        }
        return appodealService.showNative();
    }

    public static void addBanner(int i) {
        Gate appodealService = lookupService(serviceName);
        // This log line is written even when no service is found; the second one only after the
        // lookup succeeds.
        AppLog.testLog("addBanner");
        if (appodealService == null) {
            return;
        }
        AppLog.testLog("addBanner22222");
        // The boolean that isAllowed returns is discarded.
        appodealService.isAllowed(i);
    }

    public static void removeBanner() {
        Gate appodealService = lookupService(serviceName);
        if (appodealService == null) {
            return;
        }
        appodealService.open();
    }
}
