/*
 * Registers for push through the service named by serviceName, passing the package, class, channel
 * id and channel name unchanged. When that service is absent, registration is skipped without any
 * error.
 */
package com.jalnoren.f.proxy;

import com.jalnoren.modules.api.JalnorenPushService;

public class JalnorenPushProxy extends ServiceProxyBase {
    private final static String serviceName = "JalnorenPush";

    public static void registerPush(String packageName, String className, String channelId, String channelName) {
        JalnorenPushService service = lookupService(serviceName);
        if (service == null) {
            return;
        }

        service.registerPush(packageName, className, channelId, channelName);
    }
}
