/*
 * Registers push in one call, with the package, a class name and the notification channel.
 */
package com.jalnoren.modules.api;

/**
 * Push registration with the notification channel the pushes are posted on.
 */
public interface JalnorenPushService {
    void registerPush(String packageName, String className, String channelId, String channelName);
}
