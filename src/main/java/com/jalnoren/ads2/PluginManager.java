/*
 * Finds plugins listed in the app meta-data under keys starting with "plugin_", creates each by
 * reflection from a class name built out of the entry's value, and forwards lifecycle and scene
 * callbacks to all of them. The plugin map is built on the first getPlugins call and cached, and
 * every dispatch and hasPlugin go through it. Resume and pause are sent only on a change of state
 * tracked in currentState; the other dispatches fire on every call.
 */
package com.jalnoren.ads2;

import android.content.Intent;

import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.helper.ReflectUtils;

import java.util.HashMap;
import java.util.Map;

public class PluginManager {

    private static final int STATE_RESUMED = 1;
    private static final int STATE_PAUSED = 2;

    /**
     * -1 is neither state, so the first resume or pause is always dispatched.
     */
    private int currentState = -1;

    private Map<String, BasePlugin> plugins;

    private static class PluginManagerHolder {
        private static final PluginManager INSTANCE = new PluginManager();
    }

    private PluginManager() {
    }

    public static PluginManager getInstance() {
        return PluginManagerHolder.INSTANCE;
    }

    /**
     * The map is keyed by the meta-data value, not the "plugin_" key; two entries with the same
     * value leave only the later plugin. Any exception while reading the value or creating and
     * casting the class is printed and that entry is skipped. An empty map is still cached, so
     * loading is never retried.
     */
    public Map<String, BasePlugin> getPlugins() {
        if (plugins == null) {
            plugins = new HashMap<>();
            for (String key : App.get().metaData.keySet()) {
                if (key.startsWith("plugin_")) {
                    String pluginKey;
                    BasePlugin plugin;
                    try {
                        pluginKey = App.get().metaData.getString(key);
                        plugin = (BasePlugin) ReflectUtils.newInstanceNoArg(buildPluginClassName(pluginKey));
                        plugins.put(pluginKey, plugin);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }
        return plugins;
    }

    /**
     * Example: key "Timer" gives "com.jalnoren.plugin.timer.PluginTimer".
     */
    private String buildPluginClassName(String pluginKey) {
        String className = "";
        className += "com.jalnoren.plugin.";
        // The package segment is lowercased while the class suffix keeps the key's own casing.
        className += pluginKey.toLowerCase();
        className += ".Plugin";
        className += pluginKey;
        return className;
    }

    public void dispatchKeyChainInit() {
        for (BasePlugin plugin : getPlugins().values()) {
            plugin.onKeyChainInit();
        }
    }

    public void dispatchCreate() {
        for (BasePlugin plugin : getPlugins().values()) {
            plugin.onCreate();
        }
    }

    public void dispatchStart() {
        for (BasePlugin plugin : getPlugins().values()) {
            plugin.onStart();
        }
    }

    /**
     * Repeated resumes are ignored: resume, resume, pause calls onResume once and onPause once.
     */
    public void dispatchResume() {
        if (currentState != STATE_RESUMED) {
            for (BasePlugin plugin : getPlugins().values()) {
                plugin.onResume();
            }
            currentState = STATE_RESUMED;
        }
    }

    public void dispatchPause() {
        if (currentState != STATE_PAUSED) {
            for (BasePlugin plugin : getPlugins().values()) {
                plugin.onPause();
            }
            currentState = STATE_PAUSED;
        }
    }

    /**
     * Stop and destroy leave currentState unchanged, so a resume after pause then stop is still
     * dispatched.
     */
    public void dispatchStop() {
        for (BasePlugin plugin : getPlugins().values()) {
            plugin.onStop();
        }
    }

    public void dispatchDestroy() {
        for (BasePlugin plugin : getPlugins().values()) {
            plugin.onDestroy();
        }
    }

    public void dispatchWelcomeScene() {
        for (BasePlugin plugin : getPlugins().values()) {
            plugin.onWelcomeScene();
        }
    }

    public void dispatchGameplayScene() {
        for (BasePlugin plugin : getPlugins().values()) {
            plugin.onGameplayScene();
        }
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        for (BasePlugin plugin : getPlugins().values()) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void dispatchPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (BasePlugin plugin : getPlugins().values()) {
            plugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void dispatchFinish() {
        for (BasePlugin plugin : getPlugins().values()) {
            plugin.onFinish();
        }
    }

    /**
     * Takes the plugin name from the meta-data value, such as "Timer"; the first call here also
     * loads all plugins.
     */
    public boolean hasPlugin(String pluginKey) {
        return getPlugins().containsKey(pluginKey);
    }
}
