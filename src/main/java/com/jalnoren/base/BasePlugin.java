/*
 * Subclasses are created by reflection, so each needs a public no-argument constructor. Every hook
 * here does nothing, so an override never needs to call super.
 */
package com.jalnoren.base;

import android.content.Intent;

/**
 * Base of every plugin PluginManager builds by reflection from the "plugin_*" meta-data. Each
 * lifecycle and scene callback PluginManager fans out is a no-op here; a plugin overrides the ones
 * it needs.
 */
public abstract class BasePlugin {

    public BasePlugin() {
    }

    public void onKeyChainInit() {
    }

    public void onCreate() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onWelcomeScene() {
    }

    public void onGameplayScene() {
    }

    public void onFinish() {
    }

    /**
     * Receives the request code, the result code and the intent as the activity got them.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
