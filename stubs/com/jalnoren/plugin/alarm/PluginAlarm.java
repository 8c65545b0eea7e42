// Stand-in for the maker's alarm (reminder) SDK behind "Alarm": it keeps the alarms it is asked to schedule.
package com.jalnoren.plugin.alarm;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.helper.AppLog;
import com.jalnoren.modules.api.StringCallback;

import java.util.ArrayList;
import java.util.List;

public class PluginAlarm extends BasePlugin implements StringCallback {
    private final List<String> scheduled = new ArrayList<>();

    /** AlarmProxy.scheduleAlarm: the spec is kept as given. */
    @Override
    public void onResult(String spec) {
        scheduled.add(spec);
        AppLog.testLog("Alarm stand-in: " + scheduled.size() + " alarm(s) scheduled, last " + spec);
    }
}
