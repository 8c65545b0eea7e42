// Stand-in for the video player SDK behind "VideoView": it keeps what it was asked to play, box movie or local file.
package com.jalnoren.plugin.videoview;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.helper.AppLog;
import com.jalnoren.modules.api.VideoViewService;

import java.io.File;

public class PluginVideoView extends BasePlugin implements VideoViewService {
    private String nowPlaying;

    @Override
    public void playBoxMovie(String url) {
        nowPlaying = url;
        AppLog.testLog("VideoView stand-in: box movie " + url);
    }

    @Override
    public void playLocalVideo(String videoPath) {
        nowPlaying = videoPath;
        AppLog.testLog("VideoView stand-in: local video " + videoPath + ", on disk=" + new File(videoPath).isFile());
    }
}
