/*
 * Forwards a box movie URL or a local video path to the matching method of the video-view service,
 * doing nothing when that service is absent. Neither argument is checked here, so null or empty
 * values reach the service as given.
 */
package com.jalnoren.f.proxy;

import com.jalnoren.modules.api.VideoViewService;

public class VideoViewProxy extends ServiceProxyBase {

    private final static String serviceName = "VideoView";

    public static void playBoxMovie(String url) {
        VideoViewService videoViewService = lookupService(serviceName);
        if (videoViewService == null) {
            return;
        }
        videoViewService.playBoxMovie(url);
    }

    public static void playLocalVideo(String videoPath) {
        VideoViewService videoViewService = lookupService(serviceName);
        if (videoViewService == null) {
            return;
        }
        videoViewService.playLocalVideo(videoPath);
    }
}
