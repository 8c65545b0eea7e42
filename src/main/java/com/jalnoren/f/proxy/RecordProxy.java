/*
 * Wraps an Audio object for recording, preferring "Record" and otherwise using "RecordNew". The
 * object is resolved again on every call, so "Record" is used whenever its lookup returns one.
 * Each public method forwards one Audio call. If neither lookup returns an object, the actions do
 * nothing, the boolean queries give false and getRecordDuration gives 0.0f.
 */
package com.jalnoren.f.proxy;

import com.jalnoren.modules.api.Audio;

public class RecordProxy extends ServiceProxyBase {
    // Falls back to the "RecordNew" plugin when "Record" is not registered
    private static Audio resolveRecordApi() {
        Audio record = lookupService("Record");
        if (record != null) return record;
        // The result is null only when both lookups return null.
        return lookupService("RecordNew");
    }

    public static boolean isRecording() {
        Audio record = resolveRecordApi();
        return record != null && record.isPlaying();
    }

    /**
     * The path and the three floats pass to playAt in the same order, with no range checks here.
     */
    public static void startRecording(String path, float startTime, float endTime, float step) {
        Audio record = resolveRecordApi();
        if (record == null) return;
        record.playAt(path, startTime, endTime, step);
    }

    public static void stopRecording() {
        Audio record = resolveRecordApi();
        if (record == null) return;
        record.resume();
    }

    public static void saveRecording(String path) {
        Audio record = resolveRecordApi();
        if (record == null) return;
        record.playSound(path);
    }

    public static void discardRecording() {
        Audio record = resolveRecordApi();
        if (record == null) return;
        record.pause();
    }

    /**
     * Gives 0.0f when no Audio object resolves; otherwise returns getVolume().
     */
    public static float getRecordDuration() {
        Audio record = resolveRecordApi();
        return record == null ? 0.0f : record.getVolume();
    }

    public static void resumeRecording() {
        Audio record = resolveRecordApi();
        if (record == null) return;
        record.release();
    }

    public static boolean isRecordingPaused() {
        Audio record = resolveRecordApi();
        return record != null && record.isRecording();
    }

    public static void playRecording() {
        Audio record = resolveRecordApi();
        if (record == null) return;
        record.startRecording();
    }

    public static void clearRecording() {
        Audio record = resolveRecordApi();
        if (record == null) return;
        record.stopRecording();
    }
}
