// Stand-in for the Google Analytics SDK behind "GoogleAnalytics": keeps the hits it is given (events and screen views) instead of sending them.
package com.jalnoren.plugin.googleanalytics;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.modules.api.GoogleAnalyticsApi;

import java.util.ArrayList;
import java.util.List;

public class PluginGoogleAnalytics extends BasePlugin implements GoogleAnalyticsApi {

    /** One line per hit: "event|category|action[|value]|screen" or "screen|name". */
    private final List<String> hits = new ArrayList<>();
    private String screenName = "";

    public synchronized List<String> getHits() {
        return new ArrayList<>(hits);
    }

    /** Events are sent with the screen that was current when they happened, as GA does. */
    @Override
    public synchronized void sendEvent(String category, String action) {
        hits.add("event|" + category + "|" + action + "|" + screenName);
    }

    @Override
    public synchronized void sendEvent(String category, String action, String value) {
        hits.add("event|" + category + "|" + action + "|" + value + "|" + screenName);
    }

    @Override
    public synchronized void setScreenName(String screenName) {
        this.screenName = screenName;
        hits.add("screen|" + screenName);
    }
}
