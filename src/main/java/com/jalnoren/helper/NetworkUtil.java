/*
 * Answers connectivity questions from the active network that the ConnectivityManager reports.
 * Each call asks afresh, and a missing service, no active network or a network not yet connected
 * all count as offline. The short-named methods only delegate.
 */
package com.jalnoren.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.jalnoren.app.App;

/**
 * Describe:网络状态（需要 ACCESS_NETWORK_STATE 权限）。
 */
public class NetworkUtil {

    private static NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) App.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null manager yields null, which every caller treats as no connection.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    /**
     * The same job as isNetworkAvailable under a shorter name.
     */
    public static boolean isNetActive() {
        return isNetworkAvailable();
    }

    /**
     * True when the connected network is a mobile (cellular) one.
     */
    public static boolean isMobileNetwork() {
        NetworkInfo info = activeNetwork();
        // Other connected types, such as Wi-Fi, return false here.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * The same job as isMobileNetwork under a shorter name.
     */
    public static boolean isMobileNet() {
        return isMobileNetwork();
    }

    /**
     * "WIFI", "MOBILE" (or the platform's type name for other networks), or "NONE" when offline.
     */
    public static String getNetworkType() {
        NetworkInfo info = activeNetwork();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        // A null type name gives "UNKNOWN" instead of throwing on toUpperCase.
        return info.getTypeName() == null ? "UNKNOWN" : info.getTypeName().toUpperCase();
    }
}
