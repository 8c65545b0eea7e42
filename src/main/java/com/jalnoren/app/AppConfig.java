/*
 * init runs once from App.onCreate, after channelId is set, and fills static fields that the rest
 * of the app reads; it creates every directory it names. basePath, cacheDir and offlinePath sit in
 * the internal files directory. The others go under the external files directory, or under the
 * internal one when external storage is unavailable.
 */
package com.jalnoren.app;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Directories the app stores its data in, filled from the app's own files and external
 * directories when App starts. Paths carry no trailing '/' except externalStorageRoot.
 */
public class AppConfig {

    public static class Paths {
        /** Root of the downloaded ad data (v922bbzmt, v922bbdata). */
        public static String basePath;
        /** The same directory as basePath: the ad caches build the same relative paths on both. */
        public static String cacheDir;
    }

    public static class ChannelKeys {
        /**
         * init replaces this with the manifest CHANNEL when that value is non-empty.
         */
        public static String DEFAULT_CHANNEL = "official";
        public static String onlinePath;
        public static String offlinePath;
        public static String apkDir;
        public static String apkDirPath;
        public static String imageDir;
        public static String externalStorageRoot;
        public static String VIDEO_PATH;
        public static String APK_PATH;
        public static String FILE_PATH;
    }

    static void init(Context context) {
        File files = context.getFilesDir();
        File external = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable; the fallback keeps
        // every path non-null.
        if (external == null) {
            external = files;
        }
        Paths.basePath = files.getAbsolutePath();
        Paths.cacheDir = Paths.basePath;
        // Allows for a null App instance; a null or empty channel keeps the current default.
        String channel = App.get() == null ? "" : App.get().channelId;
        if (channel != null && channel.length() > 0) {
            ChannelKeys.DEFAULT_CHANNEL = channel;
        }
        ChannelKeys.onlinePath = dir(external, "online");
        ChannelKeys.offlinePath = dir(files, "offline");
        ChannelKeys.apkDir = dir(external, "apks");
        // apkDirPath and APK_PATH hold the same string as apkDir.
        ChannelKeys.apkDirPath = ChannelKeys.apkDir;
        ChannelKeys.imageDir = dir(external, "images");
        ChannelKeys.VIDEO_PATH = dir(external, "video");
        ChannelKeys.APK_PATH = ChannelKeys.apkDir;
        ChannelKeys.FILE_PATH = dir(external, "files");
        File root = Environment.getExternalStorageDirectory();
        // Example: a root of /sdcard becomes /sdcard/.
        String rootPath = root == null ? external.getAbsolutePath() : root.getAbsolutePath();
        ChannelKeys.externalStorageRoot = rootPath.endsWith("/") ? rootPath : rootPath + "/";
    }

    private static String dir(File parent, String name) {
        File dir = new File(parent, name);
        // The path is returned whether or not mkdirs created anything, for example when the
        // directory already exists.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
