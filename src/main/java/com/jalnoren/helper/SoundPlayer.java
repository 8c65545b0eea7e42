/*
 * Extends MediaPlayer with three plain fields that SoundManager and PreparedListener read back.
 * Nothing here touches playback, so each value is only as current as the last setter call.
 */
package com.jalnoren.helper;

import android.media.MediaPlayer;

/**
 * A MediaPlayer that knows its id in SoundManager.players, the path it plays, and whether the user
 * (not the activity lifecycle) paused it.
 */
public class SoundPlayer extends MediaPlayer {

    private int playerId;
    private String sourcePath;
    /**
     * Starts false, so a new player counts as not paused by the user.
     */
    private boolean pausedByUser;

    public void setPlayerId(int playerId) {
        this.playerId = playerId;
    }

    public int getPlayerId() {
        return playerId;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public boolean isPausedByUser() {
        return pausedByUser;
    }

    public void setPausedByUser(boolean pausedByUser) {
        this.pausedByUser = pausedByUser;
    }
}
