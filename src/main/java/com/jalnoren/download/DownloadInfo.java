/*
 * Describes one download. The constructor fills in a missing file type from the URL suffix and
 * picks a save directory by type when none is given. It then creates that directory, derives a
 * file name from the URL when none is given, and joins directory and name into path. The public
 * progress fields start at fixed defaults, and callers are left to update them.
 */
package com.jalnoren.download;

import android.text.TextUtils;
import android.util.Log;

import com.jalnoren.app.AppConfig;
import com.jalnoren.helper.AppLog;
import com.jalnoren.helper.FileNameUtils;

import java.io.File;

/**
 * Describe: 下载信息类
 */

public class DownloadInfo {

    public String url;   //下载地址
    public String path;  //下载成功后保存的地址
    public String packageName;  //App的包名
    public String fileType;   //文件类型，如 ".apk" 或 ".mp4"
    public int versionCode;   //App apk的版本号
    public int state = DownloadManager2.STATE_IDLE;  //下载状态
    public long totalSize = 1;   //总大小
    public long curSize = 0;   //当前大小
    public DownloadManager2.DownloadTask task;  //相关的下载任务
    public String adType;   //相关的广告类型
    public int errorCode = 0;//默认值是0

    public DownloadInfo(String url, String fileType, String fileName, String packageName, String savePath) {
        this.url = url;
        this.packageName = packageName;
        // An empty or null fileType is replaced by the URL's suffix, so in that case url must
        // contain a dot.
        if (TextUtils.isEmpty(fileType)) {
            fileType = getFileSuffix(url);
        }
        this.fileType = fileType;
        // 保存目录
        if (TextUtils.isEmpty(savePath)) {
            // Only the exact strings ".mp4" and ".apk" get their own directories; any other type,
            // ".temp" included, goes to FILE_PATH.
            if (".mp4".equals(fileType)) {
                savePath = AppConfig.ChannelKeys.VIDEO_PATH;
            } else if (".apk".equals(fileType)) {
                savePath = AppConfig.ChannelKeys.APK_PATH;
            } else {
                savePath = AppConfig.ChannelKeys.FILE_PATH;
            }
        }
        // Guarantees a trailing slash, so the plain concatenation below yields "dir/name" rather
        // than "dirname".
        if (!savePath.endsWith("/")) {
            savePath += "/";
        }
        File f = new File(savePath);
        AppLog.error("dirPath === " + savePath);

        if (!f.exists()) {
            AppLog.error("!f.exists() === ");
            f.mkdirs();
            AppLog.error(" f.mkdirs() === ");
        }

        if (TextUtils.isEmpty(fileName)) {
            // If the name lookup throws, the exception is only logged and construction goes on
            // with fileName as it was passed in.
            try {
                fileName = FileNameUtils.getFileName(url);
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.testLog("url is error");
            }
        }

        path = savePath + fileName;
        AppLog.errorWithTag("DownloadInfo",url + "--" + path);
    }


    //获取文件后缀

    private String getFileSuffix(String url) {

        // Takes everything from the last dot to the end; a URL with no dot makes lastIndexOf
        // return -1, and substring then throws StringIndexOutOfBoundsException.
        String result = url.substring(url.lastIndexOf("."));

        // Suffixes longer than four characters, counting the dot, become ".temp": "a.apk" gives
        // ".apk", while "a.jpeg" gives ".jpeg" (5 characters) and "a.apk?v=1" gives ".apk?v=1" (8
        // characters), so both become ".temp".
        if (result.length() > 4) {
            Log.e("DownloadInfo", "Type error:" + url);
            return ".temp";
        }

        return result;
    }


    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    @Override
    public String toString() {
        return "DownloadInfo{" +
                "url='" + url + '\'' +
                ", path='" + path + '\'' +
                ", packageName='" + packageName + '\'' +
                ", fileType='" + fileType + '\'' +
                ", versionCode=" + versionCode +
                ", state=" + state +
                ", totalSize=" + totalSize +
                ", curSize=" + curSize +
                ", task=" + task +
                ", adType='" + adType + '\'' +
                ", errorCode=" + errorCode +
                '}';
    }


}
