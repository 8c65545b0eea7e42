/*
 * Declares recording and playback control, with playAt limiting a file to a start and end time.
 */
package com.jalnoren.modules.api;

public interface Audio {

    void startRecording();

    void stopRecording();

    void playSound(String path);

    void release();

    void pause();

    void playAt(String path, float startTime, float endTime, float step);

    void resume();

    float getVolume();

    boolean isPlaying();

    boolean isRecording();
}
