/*
 * Two ways to start video playback: a remote URL or a local path.
 */
package com.jalnoren.modules.api;

/**
 * Plays a "box" movie by URL or a local video file.
 */
public interface VideoViewService {
    void playBoxMovie(String url);

    void playLocalVideo(String videoPath);
}
