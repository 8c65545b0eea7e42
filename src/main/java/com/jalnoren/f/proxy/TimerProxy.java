/*
 * Controls the "Timer" service, typed as a Drawer. start, stop, reset and pause call its matching
 * timer methods, resume calls onShow, and the two getters read getState and getTitle. Each call
 * looks the service up anew. When it is absent the actions do nothing and the getters return 0 and
 * "0".
 */
package com.jalnoren.f.proxy;

import com.jalnoren.modules.api.Drawer;

// 计时器
public class TimerProxy extends ServiceProxyBase {

    public static void start() {
        Drawer drawerService = lookupService("Timer");
        if (drawerService == null)
            return;
        drawerService.startTimer();
    }

    public static void stop() {
        Drawer drawerService = lookupService("Timer");
        if (drawerService == null)
            return;
        drawerService.stopTimer();
    }

    public static int getTimerValue() {
        Drawer drawerService = lookupService("Timer");
        if (drawerService == null)
            return 0;
        return drawerService.getState();
    }

    public static String getTimerText() {
        Drawer drawerService = lookupService("Timer");
        // The fallback is the text "0", the same value that getTimerValue returns as a number in
        // this case.
        if (drawerService == null)
            return "0";
        return drawerService.getTitle();
    }

    public static void reset() {
        Drawer drawerService = lookupService("Timer");
        if (drawerService == null)
            return;
        drawerService.resetTimer();
    }

    public static void pause() {
        Drawer drawerService = lookupService("Timer");
        if (drawerService == null)
            return;
        drawerService.pauseTimer();
    }

    public static void resume() {
        Drawer drawerService = lookupService("Timer");
        if (drawerService == null)
            return;
        drawerService.onShow();
    }
}
