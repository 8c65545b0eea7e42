package com.jalnoren.f.proxy;

import com.jalnoren.modules.api.JalnorenAdService;

/**
 * Every method looks up "JalnorenAd" on each call. The void methods become no-ops when it is
 * absent.
 */
public class JalnorenAdProxy extends ServiceProxyBase {

    public static void startUp() {
        JalnorenAdService jalnorenAdService = lookupService("JalnorenAd");
        if (jalnorenAdService == null) {
            return;
        }
        jalnorenAdService.startUp();
    }

    /**
     * Returns "" when the service is absent, so callers should treat an empty string as no data.
     */
    public static String getADData(int i) {
        JalnorenAdService jalnorenAdService = lookupService("JalnorenAd");
        if (jalnorenAdService == null) {
            return "";
        }
        return jalnorenAdService.getADData(i);
    }

    public static void addAdWebView(int i) {
        JalnorenAdService jalnorenAdService = lookupService("JalnorenAd");
        if (jalnorenAdService == null) {
            return;
        }
        jalnorenAdService.addAdWebView(i);
    }

    /**
     * The three strings are forwarded in order. Nothing is recorded when the service is absent.
     */
    public static void writeShowTime(String s, String bitmap, String s2) {
        JalnorenAdService jalnorenAdService = lookupService("JalnorenAd");
        if (jalnorenAdService == null) {
            return;
        }
        jalnorenAdService.writeShowTime(s, bitmap, s2);
    }

    /**
     * The fallback here is "0", not the "" the other string getters in this class return.
     */
    public static String getShowTime(String s) {
        JalnorenAdService jalnorenAdService = lookupService("JalnorenAd");
        if (jalnorenAdService == null) {
            return "0";
        }
        return jalnorenAdService.getShowTime(s);
    }

    public static void showDefaultShutDown() {
        JalnorenAdService jalnorenAdService = lookupService("JalnorenAd");
        if (jalnorenAdService == null) {
            return;
        }
        jalnorenAdService.showDefaultShutDown();
    }

    public static void openAdWebView(int i, String url, String title, String s) {
        JalnorenAdService jalnorenAdService = lookupService("JalnorenAd");
        if (jalnorenAdService == null) {
            return;
        }
        jalnorenAdService.openAdWebView(i, url, title, s);
    }

    /**
     * Uses the same "" fallback as getADData.
     */
    public static String getDefaultData(int i) {
        JalnorenAdService jalnorenAdService = lookupService("JalnorenAd");
        if (jalnorenAdService == null) {
            return "";
        }
        return jalnorenAdService.getDefaultData(i);
    }

    public static void requestAdList(int i) {
        JalnorenAdService jalnorenAdService = lookupService("JalnorenAd");
        if (jalnorenAdService == null) {
            return;
        }
        jalnorenAdService.requestAdList(i);
    }
}
