/*
 * Sorts an audio path into one of three source kinds (file system, app data directory, or assets)
 * so that SoundManager can choose how to open it. It also builds the base, apk and image paths
 * from values held in AppConfig. getSourceType is the only method with branching, and the first
 * matching test decides the result.
 */
package com.jalnoren.helper;

import android.os.Environment;

import com.jalnoren.app.App;
import com.jalnoren.app.AppConfig;

import org.apache.commons.lang.StringUtils;

/**
 * 策略工具类
 * <p/>
 * 主要用来根据资源路径区分音频资源的类型（文件、data目录、assets）
 */

public class AudioSourceUtils {

    /**
     * Each kind has its own distinct value, which getSourceType returns and SoundManager matches
     * in its switch cases.
     */
    public final static int fileType = 17;
    public final static int dataType = 18;
    public final static int assetType = 19;

    //根据路径判断类型
    public static int getSourceType(String sourcePath) {
        // Every branch below assigns a kind, so the -1 start value is never returned.
        int sourceType = -1;
        String sep = "/";
        String android_data_path = Environment.getDataDirectory().getAbsolutePath();
        String android_cache_path = Environment.getDownloadCacheDirectory().getAbsolutePath();
        String android_sdcard_path = Environment.getExternalStorageDirectory().getAbsolutePath();

        //先处理data开头的路径
        String[] segments = StringUtils.split(sourcePath, sep);
        // StringUtils.split drops empty tokens, so the leading "/" is ignored:
        // "/data/data/pkg/a.mp3" becomes ["data","data","pkg","a.mp3"] and is classed as dataType.
        // This test runs before the prefix test because such paths would also match the
        // data-directory prefix.
        if ("data".equals(segments[0]) && "data".equals(segments[1])) {
            sourceType = dataType;
        } else if (sourcePath.startsWith(android_data_path) || sourcePath.startsWith(android_cache_path) || sourcePath.startsWith(android_sdcard_path)) {
            sourceType = fileType;
        } else {
            // Any other path, for example "assets/a.mp3", is treated as an asset.
            sourceType = assetType;
        }

        return sourceType;
    }

    /**
     * 根据是否在线获取文件基本目录
     */
    public static String getBasePath() {
        // The online flag is read on every call, so the result follows its current value.
        return App.getInstance().isOnline ? AppConfig.ChannelKeys.onlinePath : AppConfig.ChannelKeys.offlinePath;
    }

    /**
     * 获取apk 资源路径
     *
     * @param apkName
     */
    public static String getApkPath(String apkName) {
        // For example, "game" gives apkDir + "/game.apk".
        return AppConfig.ChannelKeys.apkDir + "/" + apkName + ".apk";
    }

    /**
     * 获取图片资源路径
     *
     * @param imageName
     */
    public static String getImagePath(String imageName) {
        return AppConfig.ChannelKeys.imageDir + "/" + imageName + ".png";
    }
}
