package com.jalnoren.f.proxy;

import com.jalnoren.modules.api.Gate;

/**
 * Forwards to the Gate found under "Skydex", fetched anew per call. isAdReady asks isAllowed(type)
 * and gives false without a Gate; loadAd calls open().
 */
public class SkydexAdProxy extends ServiceProxyBase {
    public static boolean isAdReady(int type) {
        Gate gate = lookupService("Skydex");
        return gate != null && gate.isAllowed(type);
    }

    public static void loadAd() {
        Gate gate = lookupService("Skydex");
        if (gate == null) return;
        gate.open();
    }
}
