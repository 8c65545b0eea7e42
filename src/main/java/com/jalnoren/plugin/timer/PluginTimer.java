/*
 * Play-time stopwatch built on SystemClock.elapsedRealtime, which keeps counting through deep
 * sleep and ignores wall-clock changes. Time is held as the milliseconds from finished runs plus,
 * while running, the time since runningSince; halt folds the current run into the total. A
 * separate paused flag tells a pause, which onShow undoes, from a stop, which only startTimer
 * undoes. Every state change is synchronized, and getTitle reads through the synchronized
 * getState.
 */
package com.jalnoren.plugin.timer;

import android.os.SystemClock;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.modules.api.Drawer;

import java.util.Locale;

/**
 * 计时器
 * <p/>
 * Play-time timer behind TimerProxy: onShow = resume, getState = seconds counted, getTitle = the
 * same as "mm:ss". The timer's controls have names of their own, so the plugin lifecycle does not
 * reach them; RestManager starts it on a resume and stops it before a pause.
 */
public class PluginTimer extends BasePlugin implements Drawer {

    /** Milliseconds counted before the current run. */
    private long accumulated;
    /** elapsedRealtime when the current run began; -1 when not running. */
    private long runningSince = -1;
    /**
     * Set only by pauseTimer and cleared by start and stop, so onShow resumes after a pause but
     * never after a stop.
     */
    private boolean paused;

    /** start: counts on from the current value; a running timer is left as it is. */
    @Override
    public synchronized void startTimer() {
        paused = false;
        if (runningSince < 0) {
            // Only a stopped timer takes a new start time, because restarting a running one would
            // lose the time since runningSince.
            runningSince = SystemClock.elapsedRealtime();
        }
    }

    /** stop: the value is kept; only start counts on. */
    @Override
    public synchronized void stopTimer() {
        // halt runs first, so the current run is added to accumulated before runningSince is
        // cleared.
        halt();
        paused = false;
    }

    /** pause: only a running timer pauses. */
    @Override
    public synchronized void pauseTimer() {
        if (runningSince >= 0) {
            halt();
            paused = true;
        }
    }

    /** resume: only a paused timer resumes. */
    @Override
    public synchronized void onShow() {
        if (paused) {
            startTimer();
        }
    }

    /** reset: back to 0, still running if it was. */
    @Override
    public synchronized void resetTimer() {
        accumulated = 0;
        if (runningSince >= 0) {
            // Restarting the run at now keeps a running timer running from 0, while a stopped one
            // stays stopped at 0.
            runningSince = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public String getTitle() {
        int seconds = getState();
        // Example: 125 seconds gives "02:05". Minutes do not wrap into hours, so 6000 seconds
        // gives "100:00".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public synchronized int getState() {
        long ms = accumulated;
        if (runningSince >= 0) {
            ms += SystemClock.elapsedRealtime() - runningSince;
        }
        // Integer division drops partial seconds, so 2999 ms counts as 2.
        return (int) (ms / 1000);
    }

    private void halt() {
        // Does nothing when the timer is not running, so a second stop adds no time.
        if (runningSince >= 0) {
            accumulated += SystemClock.elapsedRealtime() - runningSince;
            runningSince = -1;
        }
    }
}
