/*
 * Holds one download's URL, optional file name, package name and DownloadListener, all changeable
 * through setters. The constructors set only the URL and optionally the file name; the other
 * fields stay null until their setters run.
 */
package com.jalnoren.download;

public class DownloadRequest {

    private String url;
    private String fileName;
    private String packageName;

    /**
     * This class only stores and returns the listener; it never invokes it.
     */
    private DownloadListener listener;

    public DownloadRequest(String url) {
        this.url = url;
    }

    public DownloadRequest(String url, String fileName) {
        this.url = url;
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public DownloadListener getListener() {
        return listener;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

}
