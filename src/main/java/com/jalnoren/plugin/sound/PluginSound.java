/*
 * Sound service that forwards every call to the shared SoundManager and ties SoundManager's life
 * to the plugin's onCreate, onResume, onPause and onDestroy. onCreate hands SoundManager the main
 * activity, so that activity must exist before the plugin is created. Failures while playing or
 * measuring a file become a logged exception and a zero result. The per-id calls go straight
 * through.
 */
package com.jalnoren.plugin.sound;

import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.helper.AppLog;
import com.jalnoren.helper.SoundManager;
import com.jalnoren.modules.api.SoundApi;

/**
 * 长声音
 * <p/>
 * SoundApi over SoundManager: one MediaPlayer per id; paused with the activity and released with
 * it.
 */
public class PluginSound extends BasePlugin implements SoundApi {

    @Override
    public void onCreate() {
        SoundManager.getInstance().init(App.get().getMainActivity());
    }

    @Override
    public void onResume() {
        SoundManager.getInstance().onResume();
    }

    @Override
    public void onPause() {
        SoundManager.getInstance().onPause();
    }

    @Override
    public void onDestroy() {
        SoundManager.getInstance().releaseAll();
    }

    @Override
    public int playSound(String path, boolean loop) {
        try {
            // Returns the id SoundManager assigns, and the pause, resume, stop, volume and playing
            // calls take that same id.
            return SoundManager.getInstance().playSound(path, loop);
        } catch (Exception e) {
            AppLog.logException(e);
            // Returns 0 when playing fails; the exception is logged, not thrown.
            return 0;
        }
    }

    /**
     * 0 when the file cannot be read.
     */
    @Override
    public float getSoundDuration(String path) {
        try {
            return SoundManager.getInstance().loadDuration(path);
        } catch (Exception e) {
            AppLog.logException(e);
            return 0.0f;
        }
    }

    @Override
    public void pauseSound(int id) {
        // No try here or in the other per-id and all-sound calls, so any exception from
        // SoundManager reaches the caller, unlike playSound and getSoundDuration.
        SoundManager.getInstance().pauseSound(id);
    }

    @Override
    public void resumeSound(int id) {
        SoundManager.getInstance().resumeSound(id);
    }

    @Override
    public void stopSound(int id) {
        SoundManager.getInstance().stopSound(id);
    }

    @Override
    public void pauseAllSound() {
        SoundManager.getInstance().pauseAll();
    }

    @Override
    public void resumeAllSound() {
        SoundManager.getInstance().resumeAll();
    }

    @Override
    public void stopAllSound() {
        SoundManager.getInstance().stopAll();
    }

    @Override
    public void changeAudioVolume(int id, float volume) {
        SoundManager.getInstance().setVolume(id, volume);
    }

    @Override
    public boolean londSoundIsPlaying(int id) {
        return SoundManager.getInstance().isPlaying(id);
    }
}
