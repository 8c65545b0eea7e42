/*
 * Static wrappers that fetch the "HuaweiAccount" Scheduler again on every call and forward to
 * start, stop or getName. When the lookup yields null they do nothing, or return an empty string.
 */
package com.jalnoren.f.proxy;

import com.jalnoren.modules.api.Scheduler;

public class HuaweiAccountProxy extends ServiceProxyBase {
    public static void signIn() {
        Scheduler scheduler = lookupService("HuaweiAccount");
        if (scheduler != null) {
            scheduler.start();
        }
    }

    public static void signOut() {
        Scheduler scheduler = lookupService("HuaweiAccount");
        if (scheduler != null) {
            scheduler.stop();
        }
    }

    public static String getAccountId() {
        Scheduler scheduler = lookupService("HuaweiAccount");
        return scheduler != null ? scheduler.getName() : "";
    }
}
