package com.jalnoren.f.proxy;

import com.jalnoren.modules.api.ScenePauseApi;

/**
 * Calls pause() on the "ScenePause" object when lookupService returns one; the public SERVICE_NAME
 * holds that same key.
 */
public class ScenePauseProxy extends ServiceProxyBase {
    public static final String SERVICE_NAME = "ScenePause";

    public static void pauseScene() {
        ScenePauseApi scenePause = lookupService("ScenePause");
        if (scenePause == null) return;
        scenePause.pause();
    }
}
