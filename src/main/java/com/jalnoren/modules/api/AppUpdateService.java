/*
 * Two forms of the update check: one with only a force flag, and one that also takes a listener.
 */
package com.jalnoren.modules.api;

import com.jalnoren.listeners.AppUpdateListener;

/**
 * A store's update check, served by "QihooUpdate" or "BaiduUpdateFor3D".
 */
public interface AppUpdateService {
    void checkUpdate(boolean force);

    void checkUpdateWithListener(String s, int i, AppUpdateListener listener);
}
