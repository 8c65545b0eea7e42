// Stand-in for the YouTube player SDK behind "YouTube": playing from playVideo until release.
package com.jalnoren.plugin.youtube;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.modules.api.Worker;

public class PluginYouTube extends BasePlugin implements Worker {
    private String videoId;

    /** YouTubeProxy.playVideo. */
    @Override
    public void setTag(String videoId) {
        this.videoId = videoId;
    }

    /** YouTubeProxy.release. */
    @Override
    public void run() {
        videoId = null;
    }

    /** YouTubeProxy.isPlaying. */
    @Override
    public boolean isReady() {
        return videoId != null;
    }
}
