/*
 * Forwards to the "Rest" Recorder, looked up on each call. startRest calls start(), and
 * showRestTip passes its text and flag to setOption(); both do nothing when the lookup returns
 * null.
 */
package com.jalnoren.f.proxy;

import com.jalnoren.modules.api.Recorder;

public class RestProxy extends ServiceProxyBase {
    public static void startRest() {
        Recorder recorder = lookupService("Rest");
        if (recorder == null) return;
        recorder.start();
    }

    public static void showRestTip(String tip, boolean flag) {
        Recorder recorder = lookupService("Rest");
        if (recorder == null) return;
        recorder.setOption(tip, flag);
    }
}
