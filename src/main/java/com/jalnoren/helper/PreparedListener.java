/*
 * Logs the prepared player's source path and duration for debugging; it changes no playback state.
 */
package com.jalnoren.helper;

import android.media.MediaPlayer;

/**
 * SoundManager prepares synchronously, so this only records that the source is ready and how long
 * it is.
 */
public class PreparedListener implements MediaPlayer.OnPreparedListener {

    @Override
    public void onPrepared(MediaPlayer mp) {
        // A plain MediaPlayer has no path, so "" is logged for it.
        String path = mp instanceof SoundPlayer ? ((SoundPlayer) mp).getSourcePath() : "";
        AppLog.debug("sound prepared: " + path + ", duration " + mp.getDuration());
    }
}
