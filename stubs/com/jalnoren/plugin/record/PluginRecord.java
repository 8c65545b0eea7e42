// Stand-in for the voice-recording SDK behind "Record": it times a take (start, pause, resume, save, discard) without a microphone.
package com.jalnoren.plugin.record;

import android.os.SystemClock;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.modules.api.Audio;

/**
 * RecordProxy calls the Audio methods under other meanings (see each method); they are written
 * after the proxy's meaning.
 */
public class PluginRecord extends BasePlugin implements Audio {
    private boolean taking;
    private boolean paused;
    private boolean playing;
    private long runningSince;
    private long takenMs;
    private String savedPath;

    /** RecordProxy.startRecording: a new take. */
    @Override
    public void playAt(String path, float startTime, float endTime, float step) {
        takenMs = 0;
        savedPath = null;
        taking = true;
        paused = false;
        runningSince = SystemClock.elapsedRealtime();
    }

    /** RecordProxy.stopRecording: the take stops and can be resumed. */
    @Override
    public void resume() {
        if (taking && !paused) {
            takenMs += SystemClock.elapsedRealtime() - runningSince;
            paused = true;
        }
    }

    /** RecordProxy.resumeRecording. */
    @Override
    public void release() {
        if (taking && paused) {
            paused = false;
            runningSince = SystemClock.elapsedRealtime();
        }
    }

    /** RecordProxy.saveRecording(path): the take ends and is kept under path. */
    @Override
    public void playSound(String path) {
        resume();
        taking = false;
        savedPath = path;
    }

    /** RecordProxy.discardRecording. */
    @Override
    public void pause() {
        taking = false;
        paused = false;
        takenMs = 0;
    }

    /** RecordProxy.playRecording: plays the saved take, if any. */
    @Override
    public void startRecording() {
        playing = savedPath != null;
    }

    /** RecordProxy.clearRecording. */
    @Override
    public void stopRecording() {
        pause();
        playing = false;
        savedPath = null;
    }

    /** RecordProxy.getRecordDuration, in seconds. */
    @Override
    public float getVolume() {
        long ms = takenMs + (taking && !paused ? SystemClock.elapsedRealtime() - runningSince : 0);
        return ms / 1000f;
    }

    /** RecordProxy.isRecording. */
    @Override
    public boolean isPlaying() {
        return taking && !paused;
    }

    /** RecordProxy.isRecordingPaused. */
    @Override
    public boolean isRecording() {
        return taking && paused;
    }
}
