/*
 * Gives subclasses one generic lookup through PluginLocator, with the result typed by the caller.
 */
package com.jalnoren.f.proxy;

import com.jalnoren.helper.PluginLocator;

abstract class ServiceProxyBase {

    public static <X> X lookupService(String serviceName) {
        return PluginLocator.INSTANCE.getPlugin(serviceName);
    }
}
