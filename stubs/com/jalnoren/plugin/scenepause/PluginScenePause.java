// Stand-in for the maker's scene-pause SDK behind "ScenePause": it counts the pauses asked for.
package com.jalnoren.plugin.scenepause;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.helper.AppLog;
import com.jalnoren.modules.api.ScenePauseApi;

public class PluginScenePause extends BasePlugin implements ScenePauseApi {
    private int pauses;

    @Override
    public void pause() {
        pauses++;
        AppLog.testLog("ScenePause stand-in: scene paused (" + pauses + ")");
    }
}
