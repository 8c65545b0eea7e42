/*
 * Reports whether the native-ad service named by serviceName shows a native ad, returning false
 * when that service is absent.
 */
package com.jalnoren.f.proxy;

import com.jalnoren.modules.api.NativeAdGate;

public class ChartboostProxy extends ServiceProxyBase {

    private static String serviceName = "Chartboost";

    public static boolean isNativeAdShown() {
        NativeAdGate chartboostService = lookupService(serviceName);
        if (chartboostService == null) {
            return false;
        }
        return chartboostService.showNative();
    }
}
