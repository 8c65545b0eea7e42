// Stand-in for the online video (iQiyi) player SDK behind "VideoOl": it keeps the videos loaded and the one playing.
package com.jalnoren.plugin.videool;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.helper.AppLog;
import com.jalnoren.modules.api.LogSink;

import java.util.LinkedHashMap;
import java.util.Map;

public class PluginVideoOl extends BasePlugin implements LogSink {
    /** Video id to the quality it was loaded in. */
    private final Map<String, String> loaded = new LinkedHashMap<>();
    private String nowPlaying;

    /** VideoOnlineProxy.loadOnlineVideo. */
    @Override
    public void log(String videoId, String quality) {
        loaded.put(videoId, quality);
    }

    /** VideoOnlineProxy.playOnlineVideo. */
    @Override
    public void logDetail(String videoId, String quality, String definition, String source, String url) {
        nowPlaying = videoId;
        AppLog.testLog("VideoOl stand-in: playing " + videoId + " (" + quality + "/" + definition + ") from " + source
                + " " + url + ", preloaded=" + loaded.containsKey(videoId));
    }
}
