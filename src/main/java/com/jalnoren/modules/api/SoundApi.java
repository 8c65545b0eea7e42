/*
 * Contract for path-based long-sound playback: playSound returns an id, and the pause, resume,
 * stop, volume and playing calls then address that id or all sounds at once.
 */
package com.jalnoren.modules.api;

/**
 * Long sounds played by id, reached through SoundProxy under the key "Sound".
 */
public interface SoundApi {

    /**
     * @return the id the other per-id calls take
     */
    int playSound(String path, boolean loop);

    /**
     * Duration in milliseconds.
     */
    float getSoundDuration(String path);

    void pauseSound(int id);

    void resumeSound(int id);

    void stopSound(int id);

    void pauseAllSound();

    void resumeAllSound();

    void stopAllSound();

    void changeAudioVolume(int id, float volume);

    /**
     * Spelt as SoundProxy calls it.
     */
    boolean londSoundIsPlaying(int id);
}
