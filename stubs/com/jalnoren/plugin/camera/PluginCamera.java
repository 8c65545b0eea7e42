// Stand-in for the camera SDK behind "Camera": available while the device has a camera and it was not stopped.
package com.jalnoren.plugin.camera;

import android.content.pm.PackageManager;

import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.modules.api.Playback;

/**
 * Camera availability holds until pause or stop, which nothing undoes; getDuration echoes the last
 * seekTo position.
 */
public class PluginCamera extends BasePlugin implements Playback {
    private boolean stopped;
    private int position;
    private int volume = 1;

    /** CameraProxy.isCameraAvailable. */
    @Override
    public boolean isPlaying() {
        return !stopped && App.get().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    @Override
    public void seekTo(int position) {
        this.position = position;
    }

    @Override
    public void setVolume(int volume) {
        this.volume = volume;
    }

    @Override
    public boolean isLooping() {
        return false;
    }

    @Override
    public boolean isMuted() {
        return volume == 0;
    }

    @Override
    public int getDuration() {
        return position;
    }

    @Override
    public void pause() {
        stopped = true;
    }

    @Override
    public void stop() {
        stopped = true;
    }
}
