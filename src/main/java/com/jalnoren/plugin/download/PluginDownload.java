/*
 * Delegates every call to the shared DownloadManager2.getInstance(), so each method only builds,
 * starts or stops tasks there and the plugin keeps no state of its own.
 */
package com.jalnoren.plugin.download;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.download.DownloadInfo;
import com.jalnoren.download.DownloadManager2;
import com.jalnoren.helper.AppLog;
import com.jalnoren.modules.api.Uploader;

/**
 * 下载
 * <p/>
 * Uploader over DownloadManager2, in the sense DownloadBridge gives the names: upload(url) =
 * cancel, uploadFile(url, name, dir) = start, uploadWithRetry(url, name, dir, check) = start
 * unless the check finds the file already downloaded, cancel() = stop all. A file is saved as
 * dir + name + the URL's suffix; a stopped one resumes from where it stopped.
 */
public class PluginDownload extends BasePlugin implements Uploader {

    @Override
    public void upload(String url) {
        DownloadManager2.getInstance().cancelDownload(url);
    }

    @Override
    public void uploadFile(String url, String fileName, String dir) {
        DownloadManager2.getInstance().startTask(
                DownloadManager2.getInstance().createDownloadInfo(url, null, fileName, dir));
    }

    @Override
    public void uploadWithRetry(String url, String fileName, String dir, boolean check) {
        DownloadInfo info = DownloadManager2.getInstance().createDownloadInfo(url, null, fileName, dir);
        // With check false the download always starts, even for a finished file; with check true a
        // finished one is only logged.
        if (check && info.state == DownloadManager2.STATE_FINISHED) {
            AppLog.testLog("download already done: " + info.path + info.fileType);
            return;
        }
        DownloadManager2.getInstance().startTask(info);
    }

    @Override
    public void cancel() {
        // Applies to every task, not one URL; the per-URL stop is upload.
        DownloadManager2.getInstance().markAllThreadTasksPaused();
    }
}
