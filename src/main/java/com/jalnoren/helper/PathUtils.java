/*
 * Builds the server endpoints from the SERVER_URL manifest meta-data. Every URL is the base from
 * getBasePath plus a fixed path, and the API and ad URLs are the base itself.
 */
package com.jalnoren.helper;

import com.jalnoren.app.App;

/**
 * 描述：服务端地址。所有地址都来自 manifest 的 SERVER_URL meta-data（以 "/" 结尾）。
 */
public class PathUtils {

    private static final String SERVER_URL = "SERVER_URL";

    private PathUtils() {
    }

    /**
     * The server base, e.g. "http://127.0.0.1:18780/"; a missing trailing "/" is added.
     */
    public static String getBasePath() {
        String url = App.get().metaData.getString(SERVER_URL, "");
        // With no entry, the default "" becomes "/", so callers get a relative path rather than
        // null.
        return url.endsWith("/") ? url : url + "/";
    }

    public static String getApiUrl() {
        return getBasePath();
    }

    public static String getAdApiUrl() {
        return getBasePath();
    }

    public static String getPubKeyUrl() {
        return getBasePath() + "api.php/v1/get_pubkey";
    }

    public static String getTokenUrl() {
        return getBasePath() + "api.php/v1/get_token";
    }

    public static String getShareKeyUrl() {
        return getBasePath() + "api.php/v1/get_share_key";
    }
}
