// Stand-in for the Huawei AppGallery DRM SDK behind "HuaweiDrm": its licence check always refuses, so the game view stays withheld.
package com.jalnoren.plugin.huaweidrm;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.helper.AppLog;
import com.jalnoren.modules.api.HuaweiDrmApi;

public class PluginHuaweiDrm extends BasePlugin implements HuaweiDrmApi {
    private int refusals;

    /**
     * FrameworkActivity calls this instead of setRootView and leaves the view to a passed check.
     * No licence can be had here, so the check is refused and setRootView is never called.
     */
    @Override
    public void initDrm() {
        refusals++;
        AppLog.testLog("HuaweiDrm stand-in: licence check refused (" + refusals + "), game view withheld");
    }
}
