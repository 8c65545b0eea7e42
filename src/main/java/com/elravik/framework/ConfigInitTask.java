/*
 * Reads the server url, uapi key and uapi secret from ConfigStore into SdkCore's static fields,
 * then reports the outcome through SdkCore.notifyResult.
 */
package com.elravik.framework;

// Loads the server config once and reports the init result.
class ConfigInitTask implements Runnable {
    ConfigInitTask(SdkCore core) {
        this.core = core;
    }

    @Override
    public void run() {
        if (SdkCore.configLoaded) {
            return;
        }
        // The flag is set before the values are read, so every later run returns early even if
        // these values come back null.
        SdkCore.configLoaded = true;
        SdkCore.serverUrl = ConfigStore.getConfig().get("server_url");
        SdkCore.uapiKey = ConfigStore.getConfig().get("uapi_key");
        SdkCore.uapiSecret = ConfigStore.getConfig().get("uapi_secret");
        // Result stays 5 unless all three values are null and there is no private_key either; for
        // example, a config with none of these four keys gives 6 with a reason.
        int result = 5;
        String reason = null;
        if (SdkCore.serverUrl == null && SdkCore.uapiKey == null && SdkCore.uapiSecret == null) {
            Object privateKey = ConfigStore.getConfig().get("private_key");
            if (privateKey == null) {
                result = 6;
                reason = "fail to  call init of AgentManager";
            }
        }
        SdkCore.notifyResult(result, reason);
    }
    final SdkCore core;
}
