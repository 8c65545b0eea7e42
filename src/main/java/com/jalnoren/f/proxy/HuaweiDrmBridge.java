/*
 * One wrapper: initDrm looks up the "HuaweiDrm" plugin and calls its initDrm, doing nothing when
 * none is registered.
 */
package com.jalnoren.f.proxy;

import com.jalnoren.modules.api.HuaweiDrmApi;

public class HuaweiDrmBridge extends ServiceProxyBase {

    private static final String SERVICE_NAME = "HuaweiDrm";

    public static void initDrm() {
        HuaweiDrmApi plugin = lookupService(SERVICE_NAME);
        if (plugin == null) {
            return;
        }
        plugin.initDrm();
    }
}
