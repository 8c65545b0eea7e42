package com.jalnoren.listeners;

/**
 * Handed to AppUpdateService.checkUpdateWithListener with an update check.
 */
public interface AppUpdateListener {
}
