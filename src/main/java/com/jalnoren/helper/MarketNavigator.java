/*
 * Sends the user to a package's store detail page, started from the application context that
 * App.get() returns.
 */
package com.jalnoren.helper;

import android.content.Intent;
import android.net.Uri;

import com.jalnoren.app.App;

/**
 * Describe:打开应用市场的详情页。
 */
public class MarketNavigator {

    /**
     * Opens "market://details?id=pkg"; with no market app installed, the web page of the store.
     */
    public static void openInMarket(String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // Starting an activity from a non-activity context needs a new task; without this flag
        // startActivity throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(App.get().getPackageManager()) == null) {
            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
        }
        App.get().startActivity(intent);
    }
}
