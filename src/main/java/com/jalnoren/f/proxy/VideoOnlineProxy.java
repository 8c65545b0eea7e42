/*
 * Records online-video calls through the log sink named by serviceName: playOnlineVideo sends all
 * five strings to logDetail, and loadOnlineVideo sends the id and quality to log. Neither plays
 * anything itself, and both skip silently when the sink is absent.
 */
package com.jalnoren.f.proxy;

import com.jalnoren.modules.api.LogSink;

public class VideoOnlineProxy extends ServiceProxyBase {

    private final static String serviceName = "VideoOl";

    public static void playOnlineVideo(String videoId, String quality, String definition, String source, String url) {
        LogSink videoOlService = lookupService(serviceName);
        if (videoOlService == null) {
            return;
        }
        videoOlService.logDetail(videoId, quality, definition, source, url);
    }

    public static void loadOnlineVideo(String videoId, String quality) {
        LogSink videoOlService = lookupService(serviceName);
        if (videoOlService == null) {
            return;
        }
        videoOlService.log(videoId, quality);
    }
}
