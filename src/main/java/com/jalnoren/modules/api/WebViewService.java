/*
 * Opens pages by index or URL, rating and store links, and a link page built from a title, a
 * button and ids.
 */
package com.jalnoren.modules.api;

/**
 * In-app web pages and market links, reached through WebViewProxy under the key "WebView".
 */
public interface WebViewService {

    void openWebNavigator(int index);

    void openWebNavigator(String url);

    void giveMePraise(String url);

    void openLink(String title, String button, String userId, String gameId, int nativeRes);

    void openOtherMarket(String url);
}
