/*
 * Forwards sound requests to the "Sound" SoundApi, fetched again on every call, and passes all
 * arguments through unchanged. Without the service, playSound returns 0, getSoundDuration 0.0f and
 * isSoundPlaying false, while the other methods do nothing. The int id taken by the per-sound
 * methods is not checked here.
 */
package com.jalnoren.f.proxy;

import com.jalnoren.modules.api.SoundApi;

public class SoundProxy extends ServiceProxyBase {
    /**
     * Returns the int from the service's playSound, or 0 when the service is absent.
     */
    public static int playSound(String path, boolean loop) {
        SoundApi sound = lookupService("Sound");
        return sound == null ? 0 : sound.playSound(path, loop);
    }

    public static float getSoundDuration(String path) {
        SoundApi sound = lookupService("Sound");
        return sound == null ? 0.0f : sound.getSoundDuration(path);
    }

    public static void pauseSound(int id) {
        SoundApi sound = lookupService("Sound");
        if (sound == null) return;
        sound.pauseSound(id);
    }

    public static void resumeSound(int id) {
        SoundApi sound = lookupService("Sound");
        if (sound == null) return;
        sound.resumeSound(id);
    }

    public static void stopSound(int id) {
        SoundApi sound = lookupService("Sound");
        if (sound == null) return;
        sound.stopSound(id);
    }

    public static void pauseAllSounds() {
        SoundApi sound = lookupService("Sound");
        if (sound == null) return;
        sound.pauseAllSound();
    }

    public static void resumeAllSounds() {
        SoundApi sound = lookupService("Sound");
        if (sound == null) return;
        sound.resumeAllSound();
    }

    public static void stopAllSounds() {
        SoundApi sound = lookupService("Sound");
        if (sound == null) return;
        sound.stopAllSound();
    }

    /**
     * The volume goes to changeAudioVolume with no clamping here.
     */
    public static void changeSoundVolume(int id, float volume) {
        SoundApi sound = lookupService("Sound");
        if (sound == null) return;
        sound.changeAudioVolume(id, volume);
    }

    /**
     * Delegates to londSoundIsPlaying(id); gives false when the service is absent.
     */
    public static boolean isSoundPlaying(int id) {
        SoundApi sound = lookupService("Sound");
        return sound != null && sound.londSoundIsPlaying(id);
    }
}
