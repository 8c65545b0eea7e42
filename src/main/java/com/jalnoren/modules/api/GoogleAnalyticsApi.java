/*
 * Reports events, with or without a value string, and sets the screen name.
 */
package com.jalnoren.modules.api;

/**
 * The "GoogleAnalytics" plugin as GoogleAnalyticsBridge reaches it.
 */
public interface GoogleAnalyticsApi {

    void sendEvent(String category, String action);

    void sendEvent(String category, String action, String value);

    void setScreenName(String screenName);
}
