/*
 * Holds one APK download request: source URL, file name, notification title, optional extra text
 * and a result listener. Equality uses only the name, and hashCode matches it, so ApkDownloader
 * treats two requests with the same name as one download whatever their URLs. isValid requires
 * url, title and name; extra and listener may stay null.
 */
package com.jalnoren.download;

import android.text.TextUtils;

public class DownloadInfo2 {

    /**
     * 下载链接
     */
    private String url;
    /**
     * 下载 apk 的名字
     */
    private String name;
    /**
     * 系统下载时的 title
     */
    private String title;

    /**
     * 额外参数
     */
    private String extra;

    /**
     * 下载结果回调
     */
    private DownloadListener2 listener;

    /**
     * Leaves extra and listener null, so ApkDownloader makes no callbacks for this request.
     */
    public DownloadInfo2(String url, String name, String title) {
        this.url = url;
        this.name = name;
        this.title = title;
    }

    public DownloadInfo2(String url, String name, String title, String extra) {
        this.url = url;
        this.name = name;
        this.title = title;
        this.extra = extra;
    }

    public DownloadInfo2(String url, String name, String title, DownloadListener2 listener) {
        this.url = url;
        this.name = name;
        this.title = title;
        this.listener = listener;
    }

    public DownloadInfo2(String url, String name, String title, String extra, DownloadListener2 listener) {
        this.url = url;
        this.name = name;
        this.title = title;
        this.extra = extra;
        this.listener = listener;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    /**
     * Changing the name changes equals, hashCode and the APK path ApkDownloader builds from it.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public DownloadListener2 getListener() {
        return listener;
    }

    public void setListener(DownloadListener2 listener) {
        this.listener = listener;
    }

    /**
     * TextUtils.isEmpty is true only for null or zero length, so whitespace-only values still
     * pass.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(title) && !TextUtils.isEmpty(name);
    }

    @Override
    public boolean equals(Object obj) {
        // TextUtils.equals treats two null names as equal.
        if (obj instanceof DownloadInfo2) {
            DownloadInfo2 info = (DownloadInfo2) obj;
            // 通过 apk 的名字比较
            return TextUtils.equals(name, info.getName());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null name hashes to 0, matching equals, where two null names are equal.
        return name == null ? 0 : name.hashCode();
    }

}
