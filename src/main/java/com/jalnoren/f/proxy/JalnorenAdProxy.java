/*
 * Forwards ad start-up, data, web-view and show-time calls to one ad service, passing each
 * method's arguments through unchanged. When the service is absent the string getters substitute
 * defaults: an empty string for ad data and default data, and "0" for show time. No state is held
 * between calls, so anything written through writeShowTime lives only in the service.
 */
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

    public static String getADData(int position) {
        JalnorenAdService jalnorenAdService = lookupService("JalnorenAd");
        if (jalnorenAdService == null) {
            // An absent service yields an empty string, which a caller cannot tell apart from a
            // service that returns empty data.
            return "";
        }
        return jalnorenAdService.getADData(position);
    }

    public static void addAdWebView(int position) {
        JalnorenAdService jalnorenAdService = lookupService("JalnorenAd");
        if (jalnorenAdService == null) {
            return;
        }
        jalnorenAdService.addAdWebView(position);
    }

    /**
     * All three values travel as strings and none is parsed or checked here, so formatting
     * updateTime and showNum falls to the caller.
     */
    public static void writeShowTime(String key, String updateTime, String showNum) {
        JalnorenAdService jalnorenAdService = lookupService("JalnorenAd");
        if (jalnorenAdService == null) {
            return;
        }
        jalnorenAdService.writeShowTime(key, updateTime, showNum);
    }

    public static String getShowTime(String key) {
        JalnorenAdService jalnorenAdService = lookupService("JalnorenAd");
        if (jalnorenAdService == null) {
            // With "0" instead of "", Integer.parseInt on the result gives zero when the service
            // is absent; an empty string would throw NumberFormatException.
            return "0";
        }
        return jalnorenAdService.getShowTime(key);
    }

    public static void showDefaultShutDown() {
        JalnorenAdService jalnorenAdService = lookupService("JalnorenAd");
        if (jalnorenAdService == null) {
            return;
        }
        jalnorenAdService.showDefaultShutDown();
    }

    public static void openAdWebView(int position, String url, String title, String extra) {
        JalnorenAdService jalnorenAdService = lookupService("JalnorenAd");
        if (jalnorenAdService == null) {
            return;
        }
        jalnorenAdService.openAdWebView(position, url, title, extra);
    }

    public static String getDefaultData(int position) {
        JalnorenAdService jalnorenAdService = lookupService("JalnorenAd");
        if (jalnorenAdService == null) {
            return "";
        }
        return jalnorenAdService.getDefaultData(position);
    }

    public static void requestAdList(int position) {
        JalnorenAdService jalnorenAdService = lookupService("JalnorenAd");
        if (jalnorenAdService == null) {
            return;
        }
        jalnorenAdService.requestAdList(position);
    }
}
