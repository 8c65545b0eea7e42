/*
 * Drives a payment reporter: registerCallback sets the callback, startPay calls init, cancelPay
 * calls release, and payOrder passes three strings to report. Each call looks the service up again
 * and returns quietly when none is registered, so a callback registered while the service was
 * absent is not retained.
 */
package com.jalnoren.f.proxy;

import com.jalnoren.modules.api.Reporter;
import com.jalnoren.f.service.SecondaryAccountApi;

public class WeChatPayProxy extends ServiceProxyBase {

    public static void registerCallback(SecondaryAccountApi callback) {
        Reporter reporter = lookupService("WeChatPay");
        if (reporter == null) return;
        reporter.setCallback(callback);
    }

    public static void startPay() {
        Reporter reporter = lookupService("WeChatPay");
        if (reporter == null) return;
        reporter.init();
    }

    public static void cancelPay() {
        Reporter reporter = lookupService("WeChatPay");
        if (reporter == null) return;
        reporter.release();
    }

    public static void payOrder(String p, String d, String s) {
        Reporter reporter = lookupService("WeChatPay");
        if (reporter == null) return;
        reporter.report(p, d, s);
    }
}
