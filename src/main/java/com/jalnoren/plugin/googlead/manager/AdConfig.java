/*
 * Process-wide singleton holding the self-ad request settings and a record of which positions have
 * already been requested. The static fields are evaluated once, when the class loads, so they take
 * App's appKey and PathUtils' base path as they are at that moment. The instance fields are set
 * when the holder builds the single instance on the first getInstance call. The requested set is
 * shared by every caller and is guarded by the instance lock.
 */
package com.jalnoren.plugin.googlead.manager;

import com.jalnoren.app.App;
import com.jalnoren.helper.KeyChainUtil;
import com.jalnoren.helper.PathUtils;
import com.jalnoren.helper.SpUtil;

import java.util.HashSet;
import java.util.Set;

/**
 * Settings of the self-ad caches: the app id and position keys sent with the list request, the
 * names of each position's list zip, and the one base URL (the server's, from PathUtils) that
 * list zips, ad images and logo zips are fetched from.
 */
public class AdConfig {

    /**
     * Static, so App.get() must already return an App with appKey set when this class first loads.
     */
    public static String appId = App.get().appKey;

    public static String imageBaseUrl = PathUtils.getBasePath();

    /**
     * Instance field, so it is read when the singleton is built rather than at class load; both
     * base URLs come from the same PathUtils call.
     */
    public String fileBaseUrl = PathUtils.getBasePath();

    /**
     * Folder under "v922bbdata/<dataType>" that each position's list zip is unpacked into.
     */
    public String dataRoot = "json";

    /**
     * Plain HashSet, touched only through the synchronized markRequested and isRequested; marking
     * a position twice keeps one entry.
     */
    private final Set<Integer> requested = new HashSet<>();

    /**
     * Lazy holder: INSTANCE is created on the first getInstance call, and class initialisation
     * makes that thread-safe without a lock.
     */
    private static class Holder {
        private static final AdConfig INSTANCE = new AdConfig();
    }

    public static AdConfig getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The list zip of a position holds "<name>.json"; the name also keys its stamp in SpUtil.
     */
    public String getJsonZipName(int position) {
        // Example: position 3 gives "adlist3".
        return "adlist" + position;
    }

    /**
     * The position key the server picks the list by.
     */
    public String getAdKey(int position) {
        // Example: position 3 gives "3".
        return "" + position;
    }

    public synchronized void markRequested(int position) {
        requested.add(position);
    }

    public synchronized boolean isRequested(int position) {
        return requested.contains(position);
    }

    /**
     * The server refused the token (1007-1009): drop the cached one so the next start fetches a
     * new pubKey and token.
     */
    public void resetToken() {
        // Clears the same key in whichever store App.useKeyChain selects: the key chain gets an
        // empty value, while SpUtil removes the key.
        if (App.useKeyChain) {
            KeyChainUtil.getInstance().putValue("enToken20169", "");
        } else {
            SpUtil.remove("enToken20169");
        }
    }
}
