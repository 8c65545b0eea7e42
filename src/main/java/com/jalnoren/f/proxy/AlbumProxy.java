/*
 * Forwards album actions to the "Album" tracker: openAlbum calls begin, selectAlbumItem passes the
 * item to mark, and clearAlbum calls end. Each call looks the tracker up anew and does nothing
 * when it is absent.
 */
package com.jalnoren.f.proxy;

import com.jalnoren.modules.api.Tracker;

public class AlbumProxy extends ServiceProxyBase {

    public static void openAlbum() {
        Tracker tracker = lookupService("Album");
        if (tracker == null) return;
        tracker.begin();
    }

    public static void selectAlbumItem(String item) {
        Tracker tracker = lookupService("Album");
        if (tracker == null) return;
        tracker.mark(item);
    }

    public static void clearAlbum() {
        Tracker tracker = lookupService("Album");
        if (tracker == null) return;
        tracker.end();
    }
}
