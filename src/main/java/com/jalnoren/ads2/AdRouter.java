/*
 * Picks one startup ad path: when AdBlacklist reports blocked it starts GoogleAdBridge, otherwise
 * JalnorenAdProxy. A single instance, created on first getInstance call through the holder class,
 * serves all callers.
 */
package com.jalnoren.ads2;

import com.jalnoren.helper.AdBlacklist;
import com.jalnoren.f.proxy.GoogleAdBridge;
import com.jalnoren.f.proxy.JalnorenAdProxy;

public class AdRouter {

    private AdRouter() {
    }

    private static class Holder {
        private static final AdRouter instance = new AdRouter();
    }

    public static synchronized AdRouter getInstance() {
        return Holder.instance;
    }

    public void showAd() {
        if (AdBlacklist.isBlocked()) {
            GoogleAdBridge.start();
        } else {
            JalnorenAdProxy.startUp();
        }
    }
}
