// Stand-in for the photo-album SDK behind "Album": it keeps the items picked while the album is open.
package com.jalnoren.plugin.album;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.modules.api.Tracker;

import java.util.ArrayList;
import java.util.List;

public class PluginAlbum extends BasePlugin implements Tracker {
    private boolean open;
    private final List<String> picked = new ArrayList<>();

    /** AlbumProxy.openAlbum. */
    @Override
    public void begin() {
        open = true;
    }

    /** AlbumProxy.selectAlbumItem. */
    @Override
    public void mark(String item) {
        if (open) {
            picked.add(item);
        }
    }

    /** AlbumProxy.clearAlbum. */
    @Override
    public void end() {
        open = false;
        picked.clear();
    }
}
