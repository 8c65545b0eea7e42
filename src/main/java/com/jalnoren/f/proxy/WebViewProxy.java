/*
 * Opens web content through the web-view service. An id or a URL goes to openWebNavigator, whose
 * overload is chosen at compile time by the int or String argument, and the other three methods
 * call service methods of the same name. When the service is absent, each call returns without
 * effect.
 */
package com.jalnoren.f.proxy;

import com.jalnoren.modules.api.WebViewService;

public class WebViewProxy extends ServiceProxyBase {

    public static void openWebNavigatorById(int i) {
        WebViewService webViewService = lookupService("WebView");
        if (webViewService == null) {
            return;
        }
        webViewService.openWebNavigator(i);
    }

    public static void openWebNavigatorByUrl(String url) {
        WebViewService webViewService = lookupService("WebView");
        if (webViewService == null) {
            return;
        }
        webViewService.openWebNavigator(url);
    }

    public static void giveMePraise(String url) {
        WebViewService webViewService = lookupService("WebView");
        if (webViewService == null) {
            return;
        }
        webViewService.giveMePraise(url);
    }

    /**
     * Five values pass in order, with the int nativeRes last; none of them is validated here.
     */
    public static void openLink(String title, String button, String userId, String gameId, int nativeRes) {
        WebViewService webViewService = lookupService("WebView");
        if (webViewService == null) {
            return;
        }
        webViewService.openLink(title, button, userId, gameId, nativeRes);
    }

    public static void openOtherMarket(String url) {
        WebViewService webViewService = lookupService("WebView");
        if (webViewService == null) {
            return;
        }
        webViewService.openOtherMarket(url);
    }
}
