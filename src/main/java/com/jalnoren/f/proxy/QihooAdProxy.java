/*
 * Forwards to the "QihooAd" Gate, fetched anew per call. isAdReady asks isAllowed(type) and gives
 * false without a Gate; loadAd calls open().
 */
package com.jalnoren.f.proxy;

import com.jalnoren.modules.api.Gate;

public class QihooAdProxy extends ServiceProxyBase {
    public static boolean isAdReady(int type) {
        Gate gate = lookupService("QihooAd");
        return gate != null && gate.isAllowed(type);
    }

    public static void loadAd() {
        Gate gate = lookupService("QihooAd");
        if (gate == null) return;
        gate.open();
    }
}
