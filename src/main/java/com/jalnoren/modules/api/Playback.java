/*
 * Declares playback control (seeking, volume, pause and stop) plus state and duration queries.
 */
package com.jalnoren.modules.api;

public interface Playback {

    void seekTo(int position);

    void setVolume(int volume);

    boolean isPlaying();

    boolean isLooping();

    boolean isMuted();

    int getDuration();

    void pause();

    void stop();
}
