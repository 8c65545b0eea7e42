/*
 * Fetches the "Notification" Readiness on each call and runs its onReady(); it does nothing when
 * the lookup returns null.
 */
package com.jalnoren.f.proxy;

import com.jalnoren.modules.api.Readiness;

public class NotificationProxy extends ServiceProxyBase {
    public static void cancelNotification() {
        Readiness readiness = lookupService("Notification");
        if (readiness == null) return;
        readiness.onReady();
    }
}
