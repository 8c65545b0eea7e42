/*
 * Static wrappers over the "Download" plugin, typed as Uploader. Each method looks the plugin up
 * on every call and returns silently when lookupService gives null, so callers get no signal that
 * nothing happened.
 */
package com.jalnoren.f.proxy;

import com.jalnoren.modules.api.Uploader;

public class DownloadBridge extends ServiceProxyBase {
    
    /**
     * Passes only the url to the plugin's upload call.
     */
    public static void cancelDownload(String url) {
        Uploader plugin = lookupService("Download");
        if (plugin == null) {
            return;
        }
        plugin.upload(url);
    }
    
    public static void startDownload(String url, String name, String path) {
        Uploader plugin = lookupService("Download");
        if (plugin == null) {
            return;
        }
        plugin.uploadFile(url, name, path);
    }
    
    /**
     * performCheck goes straight through to uploadWithRetry.
     */
    public static void startDownloadWithCheck(String url, String name, String path, boolean performCheck) {
        Uploader plugin = lookupService("Download");
        if (plugin == null) {
            return;
        }
        plugin.uploadWithRetry(url, name, path, performCheck);
    }
    
    /**
     * cancel takes no arguments, so any scoping is left to the plugin.
     */
    public static void stopAllDownloads() {
        Uploader plugin = lookupService("Download");
        if (plugin == null) {
            return;
        }
        plugin.cancel();
    }
}
