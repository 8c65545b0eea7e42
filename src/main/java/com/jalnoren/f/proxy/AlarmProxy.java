package com.jalnoren.f.proxy;

import com.jalnoren.modules.api.StringCallback;

// 警报器
public class AlarmProxy extends ServiceProxyBase {

    /**
     * Without an "Alarm" service, spec is dropped silently.
     */
    public static void scheduleAlarm(String spec) {
        StringCallback stringCallback = lookupService("Alarm");
        if (stringCallback == null) return;
        stringCallback.onResult(spec);
    }
}
