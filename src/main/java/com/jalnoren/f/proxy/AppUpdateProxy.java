/*
 * Starts an update check through whichever update service is registered, trying the first key and
 * falling back to the second; the listener variant passes its string, int and listener through
 * unchanged.
 */
package com.jalnoren.f.proxy;

import com.jalnoren.listeners.AppUpdateListener;
import com.jalnoren.modules.api.AppUpdateService;

public class AppUpdateProxy extends ServiceProxyBase {

    public static void checkUpdate(boolean force) {
        // If the first key yields null the second is tried; if both are null the check is skipped
        // silently, and force has no effect.
        AppUpdateService updateService = lookupService("QihooUpdate");
        if (updateService == null) updateService = lookupService("BaiduUpdateFor3D");
        if (updateService != null) updateService.checkUpdate(force);
    }

    public static void checkUpdateWithListener(String s, int i, AppUpdateListener listener) {
        AppUpdateService updateService = lookupService("QihooUpdate");
        if (updateService == null) updateService = lookupService("BaiduUpdateFor3D");
        if (updateService != null) updateService.checkUpdateWithListener(s, i, listener);
    }
}
