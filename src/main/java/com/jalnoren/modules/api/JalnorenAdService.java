/*
 * Contract for the self-ad service, keyed by position code. It starts fetching, returns ad and
 * default-ad JSON as strings, counts shows per ad key, and opens ad pages or web views.
 */
package com.jalnoren.modules.api;

/**
 * Self-ad and media-ad service, reached through GoogleAdBridge ("GoogleAd") and JalnorenAdProxy
 * ("JalnorenAd"). Positions are the ad type codes: 1 start-up, 4 welcome cross-promo, 19 logo wall.
 */
public interface JalnorenAdService {

    void startUp();

    /**
     * Returns the ad JSON for the position, or "" when there is none.
     */
    String getADData(int position);

    void addAdWebView(int position);

    /**
     * key is "selfad_<position>_<ident>"; reaching showNum shows puts the ad on the blacklist.
     */
    void writeShowTime(String key, String updateTime, String showNum);

    /**
     * Takes the same "selfad_<position>_<ident>" key that writeShowTime records under.
     */
    String getShowTime(String key);

    void showDefaultShutDown();

    void openAdWebView(int position, String url, String title, String extra);

    /**
     * Returns the bundled default ads for the position as JSON, or "".
     */
    String getDefaultData(int position);

    void requestAdList(int position);
}
