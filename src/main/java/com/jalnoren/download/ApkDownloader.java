/*
 * Queues APK downloads through the system DownloadManager into a fixed directory, tracks each by
 * the ID that enqueue returns, and reports start, success or failure to the request's listener.
 * init must run first so the completion receiver is registered; release unregisters it and forgets
 * every tracked download. download checks the request and, for one already tracked, either returns
 * when a usable file is on disk, shows an in-progress toast, or drops the stale entry and enqueues
 * again. The completion receiver maps the broadcast ID back to its request, queries the status,
 * and calls onComplete only on STATUS_SUCCESSFUL, otherwise onError.
 */
package com.jalnoren.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;

import com.jalnoren.R;
import com.jalnoren.analytics.EventReporter;
import com.jalnoren.app.App;
import com.jalnoren.app.AppConfig;
import com.jalnoren.helper.AdBlacklist;
import com.jalnoren.helper.AppLog;
import com.jalnoren.helper.MarketNavigator;
import com.jalnoren.helper.ThreadUtil;
import com.jalnoren.helper.ToastUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 2.0 apk 下载器
 *
 */
public class ApkDownloader {

    /**
     * Filled lazily by getDownloadManager; queryStatus reads the field directly, which works
     * because it only queries after startDownload has enqueued through the getter.
     */
    private DownloadManager downloadManager;

    /**
     * 保存 download 的 ID 和 Info
     */
    private Map<Long, DownloadInfo2> downloads = new HashMap<>();

    /**
     * 下载完成后，通知外界
     */
    private DownloadCompleteReceiver receiver;

    /**
     * Holder idiom: INSTANCE is built on the first getInstance call, and class initialization
     * guarantees it is built once.
     */
    private static class DownloaderHolder {
        private static final ApkDownloader INSTANCE = new ApkDownloader();
    }

    /**
     * 单例
     */
    public static ApkDownloader getInstance() {
        return DownloaderHolder.INSTANCE;
    }

    /**
     * Private so getInstance is the only way to obtain the downloader.
     */
    private ApkDownloader() {

    }

    /**
     * init
     */
    public void init() {
        // Only the completion receiver is set up here; the DownloadManager service is fetched
        // later, on first enqueue.
        registerReceiver();
    }

    public void release() {
        // Guarded so release without a prior init, or a second release, does nothing; the tracked
        // downloads are cleared only when a receiver was registered.
        if (null != receiver) {
            App.getInstance().unregisterReceiver(receiver);
            receiver = null;
            downloads.clear();
        }
    }

    /**
     * register receiver
     */
    private void registerReceiver() {
        if (null == receiver) {
            receiver = new DownloadCompleteReceiver();
        }
        // ACTION_DOWNLOAD_COMPLETE fires for every finished download on the device, failed ones
        // included, so onReceive keeps only IDs found in downloads.
        App.getInstance().registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    private DownloadManager getDownloadManager() {
        if (null == downloadManager) {
            downloadManager = (DownloadManager) App.getInstance().getSystemService(Context.DOWNLOAD_SERVICE);
        }
        return downloadManager;
    }

    private class DownloadCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (null == downloads) {
                return;
            }
            // Get extra data which is passed by Manager in the Intent.
            long extraDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            // An ID not in the map gives null, and so does the -1 default when the extra is
            // missing; both are only logged.
            DownloadInfo2 info = downloads.get(extraDownloadId);
            if (null == info) {
                // 找不到数据
                AppLog.warn("download data error");
                return;
            }

            // 下载失败时同样会收到完成广播
            if (queryStatus(info) == DownloadManager.STATUS_SUCCESSFUL) {
                // queryStatus looks the ID up again by the request's URL rather than using
                // extraDownloadId. Entries stay in the map afterwards, so a later download call
                // with the same name takes the already-tracked path.
                notifyComplete(info);
            } else {
                notifyError(info);
            }
            AppLog.testLog("DownloadCompleteReceiver onReceive");
            AppLog.testLog(extraDownloadId + "==");
        }
    }
    /**
     * 开始下载
     * @param info DownloadInfo
     */
    public void download(DownloadInfo2 info) {
        // isValid needs non-empty url, title and name; a rejected request is logged and gets no
        // listener callback.
        if (info == null || !info.isValid()) {
            AppLog.warn("downloadinfo error");
            return;
        }
        // containsValue uses DownloadInfo2.equals, which compares only name, so a new object with
        // the same name but another URL or listener counts as already tracked.
        if (downloads.containsValue(info)) {
            // 已经保存在集合中
            String fullPath = getApkPath(info);
            File apk = new File(fullPath);
            // When a file exists at the expected path and passes AdBlacklist.isApkValid, nothing
            // is downloaded and no listener is called.
            if (apk.exists() && AdBlacklist.isApkValid(fullPath)) {
                return;
            }

            // A status of -1 (no tracked ID, or the system no longer has the row) falls to default
            // and leads to a new download.
            int status = queryStatus(info);
            switch (status) {
                case DownloadManager.STATUS_PAUSED:
                case DownloadManager.STATUS_PENDING:
                case DownloadManager.STATUS_RUNNING:
                    ToastUtil.showToast("^_^ " + ThreadUtil.getStringByName("bb_downloading"));
                    return;
                case DownloadManager.STATUS_SUCCESSFUL:
                case DownloadManager.STATUS_FAILED:
                default:
                    // 失败或下载好的文件已不可用时，先移除，再重新下载
                    downloads.values().remove(info);
                    break;
            }
        }

        // 开始下载
        startDownload(info);
    }

    /**
     * Any exception while building or enqueuing the request, from URI parsing to enqueue, falls
     * back to opening the app market for info.getName().
     */
    private void startDownload(final DownloadInfo2 info) {
        try {
            ToastUtil.showToast("^_^ " + App.getInstance().getResources().getString(R.string.bb_ready_to_download));
            // DownloadManager.Request throws IllegalArgumentException for URIs that are not http
            // or https, which sends the request to the catch block.
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(info.getUrl()));
            // 与安装时读取的目录一致
            File apkFile = new File(getApkPath(info));
            // The destination must equal getApkPath so the existence check in download and later
            // installs find the same file.
            apkFile.getParentFile().mkdirs();
            request.setDestinationUri(Uri.fromFile(apkFile));
            request.setTitle(info.getTitle());
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setVisibleInDownloadsUi(true);
            // The ID is stored before notifyStart, so a listener that reacts at once already finds
            // the entry tracked.
            long downloadId = getDownloadManager().enqueue(request);
            downloads.put(downloadId, info);
            notifyStart(info);
        } catch (Exception e) {
            AppLog.testLog("下载有问题 跳转市场");
            try {
                // A failure to open the market as well is only printed; the caller gets no
                // callback either way.
                MarketNavigator.openInMarket(info.getName().trim());
            } catch (Exception marketError) {
                marketError.printStackTrace();
            }
        }
    }

    /**
     * Example: name "game" gives apkDirPath + "/game.apk"; the name is used unchanged.
     */
    private String getApkPath(DownloadInfo2 info) {
        return AppConfig.ChannelKeys.apkDirPath + "/" + info.getName() + ".apk";
    }

    /**
     * 通过下载地址，找到下载 id，方便检查状态
     * @param info downloadinfo
     * @return downloadId
     */
    private long findDownloadId(DownloadInfo2 info) {
        // Scans all entries and keeps the last URL match in HashMap iteration order, or -1 when
        // none match.
        long downloadId = -1;
        for (Map.Entry<Long, DownloadInfo2> entry : downloads.entrySet()) {
            if (entry.getValue().getUrl().equals(info.getUrl())) {
                downloadId = entry.getKey();
            }
        }
        return downloadId;
    }

    /**
     * 返回下载状态
     * @param info download info
     * @return 下载状态，找不到时为 -1
     */
    private int queryStatus(DownloadInfo2 info) {
        int status = -1;
        long downloadId = findDownloadId(info);
        if (downloadId == -1) {
            return status;
        }
        // Filtering by ID yields at most one row; an empty cursor leaves status at -1.
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor c = downloadManager.query(query);
        if (c.moveToFirst()) {
            status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
        }
        c.close();
        return status;
    }

    private void notifyStart(DownloadInfo2 info) {
        // The analytics event is recorded whether or not a listener is set.
        EventReporter.getInstance().recordEvent("kjtj_0003");
        DownloadListener2 listener = info.getListener();
        if (listener != null) {
            listener.onStart(info);
        }
    }

    private void notifyComplete(DownloadInfo2 info) {
        EventReporter.getInstance().recordEvent("kjtj_0004");
        DownloadListener2 listener = info.getListener();
        if (listener != null) {
            listener.onComplete(info);
        }
    }

    private void notifyError(DownloadInfo2 info) {
        DownloadListener2 listener = info.getListener();
        if (listener != null) {
            listener.onError(info);
        }
    }


}
