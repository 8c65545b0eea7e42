package com.jalnoren.f.proxy;

import com.jalnoren.helper.AdRequestUtils;
import com.jalnoren.helper.AppLog;
import com.jalnoren.modules.api.Messenger;
import com.jalnoren.modules.api.Versioned;

public class PayProxy extends ServiceProxyBase {
    /**
     * True only when "Pay" and "PayView" are present, and isDeliveringAds() or
     * isPayReady() holds. Any exception, including one raised while building the log line, gives
     * false.
     */
    public static boolean isLogoutAllowed() {
        try {
            boolean test = false;
            // Building this message evaluates the lookups, isDeliveringAds() and isPayReady(), so they
            // can run twice per call.
            AppLog.testLog("PayLog logout hasPayPlugin = " + (lookupService("Pay") != null) + "="
                    + (lookupService("PayView") != null) + "=" + AdRequestUtils.isDeliveringAds() + "=" + isPayReady());
            if (lookupService("Pay") != null && lookupService("PayView") != null) {
                test = AdRequestUtils.isDeliveringAds() || isPayReady();
            }
            return test;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * False when no "Pay" service is registered.
     */
    public static boolean isPayReady() {
        Versioned payCenter = lookupService("Pay");
        return payCenter != null && payCenter.isSupported();
    }

    public static void hidePayView() {
        Messenger payView = lookupService("PayView");
        if (payView == null) return;
        payView.onCreate();
    }

    /**
     * The log line runs even when "PayView" is absent.
     */
    public static void showPayActivity(String productId) {
        Messenger payView = lookupService("PayView");
        AppLog.testLog("showPayActivity 222");
        if (payView == null) return;
        payView.onMessage(productId);
    }

    public static void restorePurchases() {
        Versioned payCenter = lookupService("Pay");
        if (payCenter == null) return;
        payCenter.release();
    }

    public static void queryPurchases() {
        Versioned payCenter = lookupService("Pay");
        if (payCenter == null) return;
        payCenter.reset();
    }

    /**
     * Empty string, not null, when "Pay" is not registered.
     */
    public static String getPayOrderId() {
        Versioned payCenter = lookupService("Pay");
        return payCenter == null ? "" : payCenter.getVersion();
    }

    /**
     * Ads count as removed once "Pay" holds a purchase order id; without "Pay" they are not.
     */
    public static boolean isAdRemoved() {
        String orderId = getPayOrderId();
        return orderId != null && !orderId.isEmpty();
    }

    /**
     * Banners may show (or be fixed in place) while ads are not removed.
     */
    public static boolean isAvailable() {
        return !isAdRemoved();
    }
}
