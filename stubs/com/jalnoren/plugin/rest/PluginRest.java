// Stand-in for the maker's rest-reminder SDK behind "Rest": it keeps the reminders started and the tip last shown.
package com.jalnoren.plugin.rest;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.helper.AppLog;
import com.jalnoren.modules.api.Recorder;

public class PluginRest extends BasePlugin implements Recorder {
    private int reminders;
    private String tip;

    /** RestProxy.startRest. */
    @Override
    public void start() {
        reminders++;
    }

    /** RestProxy.showRestTip. */
    @Override
    public void setOption(String tip, boolean flag) {
        this.tip = tip;
        AppLog.testLog("Rest stand-in: tip " + tip + " (" + flag + ") after " + reminders + " reminder(s)");
    }
}
