/*
 * Bound to one player id at construction; when MediaPlayer reports completion, it asks the
 * SoundManager singleton to stop that id.
 */
package com.jalnoren.helper;

import android.media.MediaPlayer;

/**
 * A sound that played to its end (looping ones never do) is stopped and dropped from
 * SoundManager.players, so the lifecycle onResume does not start it again.
 */
public class CompletionListener implements MediaPlayer.OnCompletionListener {

    private final int playerId;

    public CompletionListener(int playerId) {
        this.playerId = playerId;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        SoundManager.getInstance().stopSound(playerId);
    }
}
