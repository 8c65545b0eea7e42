/*
 * A singleton that returns plugins by key straight from PluginManager's map, cast to whatever type
 * the caller expects.
 */
package com.jalnoren.helper;

import com.jalnoren.ads2.PluginManager;

/**
 * Looks a plugin up by its key for the proxies. It holds no registry of its own: the plugins are
 * the ones PluginManager built from the "plugin_*" meta-data, so both see the same instances.
 */
public class PluginLocator {

    public static final PluginLocator INSTANCE = new PluginLocator();

    /** Same object as INSTANCE; some callers use this spelling. */
    public static final PluginLocator instance = INSTANCE;

    private PluginLocator() {
    }

    /**
     * @return the plugin PluginManager created for this key, or null when there is none
     */
    @SuppressWarnings("unchecked")
    public <T> T getPlugin(String key) {
        // The cast is unchecked: a wrong type argument fails with ClassCastException at the
        // caller's assignment, not here.
        return (T) PluginManager.getInstance().getPlugins().get(key);
    }
}
