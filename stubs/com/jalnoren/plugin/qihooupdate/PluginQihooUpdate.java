// Stand-in for the Qihoo 360 store update SDK behind "QihooUpdate": the stand-in store knows no newer version.
package com.jalnoren.plugin.qihooupdate;

import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.helper.AppLog;
import com.jalnoren.listeners.AppUpdateListener;
import com.jalnoren.modules.api.AppUpdateService;

/**
 * Logs numbered update checks, finding no newer version; listener checks run as plain ones.
 */
public class PluginQihooUpdate extends BasePlugin implements AppUpdateService {
    private int checks;

    @Override
    public void checkUpdate(boolean force) {
        checks++;
        AppLog.testLog(getClass().getSimpleName() + " stand-in: check " + checks + " (force=" + force + "), "
                + App.get().version + " is the newest the store knows");
    }

    @Override
    public void checkUpdateWithListener(String s, int i, AppUpdateListener listener) {
        AppLog.testLog(getClass().getSimpleName() + " stand-in: check for " + s + "/" + i + " with a listener");
        checkUpdate(false);
    }
}
