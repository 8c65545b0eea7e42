/*
 * Both methods pass the application from App.get() to UmengProxy, so App.onCreate must have run
 * first; the class keeps no count or state of its own.
 */
package com.jalnoren.analytics;

import com.jalnoren.app.App;
import com.jalnoren.f.proxy.UmengProxy;

/**
 * The app coming to the front and going to the back, as PluginActivity counts started
 * activities: an analytics session starts on the first start and ends on the last stop.
 */
public class BackgroundTask {

    public static void onForeground() {
        UmengProxy.onSessionStart(App.get());
    }

    public static void onBackground() {
        UmengProxy.onSessionEnd(App.get());
    }
}
