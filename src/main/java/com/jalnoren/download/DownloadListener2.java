/*
 * Callbacks ApkDownloader makes on a request's listener when its download is enqueued, succeeds or
 * ends in any other way.
 */
package com.jalnoren.download;

public interface DownloadListener2 {

    /**
     * 下载发起时回调
     */
    void onStart(DownloadInfo2 info);

    /**
     * 下载完成时回调
     */
    void onComplete(DownloadInfo2 info);

    /**
     * 下载失败的回调
     */
    void onError(DownloadInfo2 info);

}
