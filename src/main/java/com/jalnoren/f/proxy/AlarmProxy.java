package com.jalnoren.f.proxy;

import com.jalnoren.modules.api.StringCallback;

// 警报器
public class AlarmProxy extends ServiceProxyBase {

    /**
     * Without an "Alarm" service, m is dropped silently.
     */
    public static void scheduleAlarm(String m) {
        StringCallback stringCallback = lookupService("Alarm");
        if (stringCallback == null) return;
        stringCallback.onResult(m);
    }
}
