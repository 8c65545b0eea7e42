/*
 * Maps video calls onto the Worker named by serviceName: playVideo sets the video id as its tag,
 * isPlaying returns isReady (false if the worker is absent), and release calls run. Each method
 * looks the worker up again and skips the call when it is missing.
 */
package com.jalnoren.f.proxy;

import com.jalnoren.modules.api.Worker;

public class YouTubeProxy extends ServiceProxyBase {

    private final static String serviceName = "YouTube";

    public static void playVideo(String videoId) {
        Worker youtubeService = lookupService(serviceName);
        if (youtubeService == null) {
            return;
        }
        youtubeService.setTag(videoId);
    }

    public static boolean isPlaying() {
        Worker youtubeService = lookupService(serviceName);
        if (youtubeService == null) {
            return false;
        }
        return youtubeService.isReady();
    }

    public static void release() {
        Worker youtubeService = lookupService(serviceName);
        if (youtubeService == null) {
            return;
        }
        youtubeService.run();
    }
}
