/*
 * A singleton that downloads files over OkHttp, building or reusing DownloadInfo records keyed by
 * their local path and running each one as a DownloadTask. A task runs on a new Thread or on the
 * primary or secondary pool from ThreadPoolRegistry. A download writes to a temporary file at
 * info.path and resumes it with an HTTP Range header taken from that file's length. On success it
 * renames the file to info.path plus its extension. State and progress flow from the worker thread
 * to the registered DownloadObserver instances and, through ThreadUtil.runOnUiThread, to an
 * optional per-task DownloadCallback. Pausing and cancelling only change info.state, and the
 * running read loop checks that field before each buffer it writes.
 */
package com.jalnoren.download;

import android.text.TextUtils;
import android.util.Log;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import com.jalnoren.app.App;
import com.jalnoren.helper.AdBlacklist;
import com.jalnoren.helper.AppLog;
import com.jalnoren.helper.FileUtils;
import com.jalnoren.helper.NetworkUtil;
import com.jalnoren.helper.SpUtil;
import com.jalnoren.helper.ThreadUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 文件下载
 * 1、提供适用并发任务、非并发、后台线程三种任务
 * 2、带进度回调
 * 3、适用一般文件下载
 */
public class DownloadManager2 {

    private static final String TAG = "DownloadManager";
    /**
     * 空闲
     */
    public static final int STATE_IDLE = 0;
    /**
     * 下载中
     */
    public static final int STATE_DOWNLOADING = 1;
    /**
     * 暂停
     */
    public static final int STATE_PAUSED = 2;
    /**
     * 等待中
     */
    public static final int STATE_QUEUED = 3;
    /**
     * 错误
     */
    public static final int STATE_FAILED = 4;
    /**
     * 完成
     */
    public static final int STATE_FINISHED = 5;

    /**
     * 跳过，已经安装过
     */
    public static final int STATE_INSTALLED = 6;

    /**
     * 请求中
     */
    public static final int STATE_STARTING = 7;

    /**
     * 已取消
     */
    public static final int STATE_CANCELLED = 8;

    /**
     * mp4后缀
     */
    public static final String MP4_SUFFIX = ".mp4";
    /**
     * zip后缀
     */
    public static final String ZIP_SUFFIX = ".zip";

    /**
     * apk后缀
     */
    public static final String APK_SUFFIX = ".apk";

    /**
     * jpg后缀
     */
    public static final String JPG_SUFFIX = ".jpg";

    /**
     * png后缀
     */
    public static final String PNG_SUFFIX = ".png";

    /**
     * gif后缀
     */
    public static final String GIF_SUFFIX = ".gif";

    /**
     * One client shared by every DownloadTask across all channels.
     */
    private static final OkHttpClient httpClient = new OkHttpClient();
    /**
     * Records started through startThreadTask, keyed by DownloadInfo.path, which lets
     * findOrCreateDownloadInfo return the same instance a running task is updating.
     */
    private Map<String, DownloadInfo> threadTasks = new HashMap<>();
    /**
     * Records submitted to the primary pool by submitPoolTask, also keyed by path; pauseAll and
     * deleteDownloadFiles work on this map.
     */
    private Map<String, DownloadInfo> poolTasks = new HashMap<>();
    /**
     * Records from startSingleThreadTask; pauseSingleThreadTasks empties this map after flagging
     * every entry as paused.
     */
    private Map<String, DownloadInfo> singleThreadTasks = new HashMap<>();
    /**
     * Records run on the secondary pool; this is the only map cancelAndDeleteTask searches.
     */
    private Map<String, DownloadInfo> secondaryPoolTasks = new HashMap<>();

    /**
     * Guarded by the manager's own monitor in addObserver, removeObserver, clearObservers and
     * notifyObservers.
     */
    List<DownloadObserver> observers = new ArrayList<>();

    private DownloadManager2() {
    }

    public static DownloadManager2 getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The JVM initialises Holder, and so creates the single instance, the first time getInstance
     * reads INSTANCE; class initialisation runs once even when calls are concurrent.
     */
    public static class Holder {
        public static final DownloadManager2 INSTANCE = new DownloadManager2();
    }

    public void downloadApk(String url, String packageName, final DownloadCallback
            callback) {
        // The record is resolved or reused first, so a repeated request for a running package
        // reaches submitPoolTask's early return.
        getInstance().submitPoolTask(getApkDownloadInfo(url, packageName), callback);
    }

    /**
     * 暂停后台下载
     */
    public void pauseAll() {
        // After clearQueue, running records are paused through pauseTask, which notifies
        // observers. Queued records are only re-flagged and get no notification.
        ThreadPoolRegistry.getPrimaryPool().clearQueue();
        for (DownloadInfo info : poolTasks.values()) {
            switch (info.state) {
                case STATE_DOWNLOADING:
                    pauseTask(info);
                    break;

                case STATE_PAUSED:
                    break;

                case STATE_QUEUED:
                    info.state = STATE_PAUSED;
                    break;
            }
        }
    }

    public void removeByPackageName(String packageName) {
        AppLog.testLog("downloadManager installComplete " + packageName);
        AppLog.testLog("size " + poolTasks.size() + "==" + threadTasks.size() + "==" + this
                .singleThreadTasks.size());
        // At most one record per map is removed. The break right after remove matters, because
        // continuing a HashMap entry iteration after a structural change throws
        // ConcurrentModificationException.
        for (Map.Entry<String, DownloadInfo> entry : poolTasks.entrySet()) {
            if (TextUtils.equals(entry.getValue().packageName, packageName)) {
                poolTasks.remove(entry.getKey());
                break;
            }
        }
        for (Map.Entry<String, DownloadInfo> entry : threadTasks.entrySet()) {
            if (TextUtils.equals(entry.getValue().packageName, packageName)) {
                threadTasks.remove(entry.getKey());
                break;
            }
        }
        for (Map.Entry<String, DownloadInfo> entry : singleThreadTasks.entrySet()) {
            if (TextUtils.equals(entry.getValue().packageName, packageName)) {
                singleThreadTasks.remove(entry.getKey());
                break;
            }
        }
        AppLog.testLog("size " + poolTasks.size() + "==" + threadTasks.size() + "==" +
                singleThreadTasks.size());
    }

    /**
     * apk下载
     *
     * @param url         文件下载地址
     * @param packageName 包名
     * @return DownloadInfo
     */
    public DownloadInfo getApkDownloadInfo(String url, String packageName) {
        // The package name is passed both as the file name and as the package name.
        return getInstance().findOrCreateDownloadInfo(url, APK_SUFFIX, packageName,
                packageName, null);
    }

    /**
     * apk下载(静默)
     *
     * @param url         文件下载地址
     * @param packageName 包名
     * @param channel     渠道
     */
    public void downloadApkQuiet(String url, String packageName, String channel) {
        DownloadInfo info = findOrCreateDownloadInfo(url, APK_SUFFIX, packageName,
                packageName, null);
        // The download runs on its own thread with a callback that ignores every result, so the
        // caller sees no progress.
        startThreadTask(info, new DownloadCallback() {
            @Override
            public void onResult(DownloadInfo info) {

            }
        });
    }

    /**
     * apk下载
     *
     * @param url         文件下载地址
     * @param packageName 包名
     * @param adType      adType
     * @param isInstall   是否安装
     */
    public void downloadApkInstall(String url, String packageName, final String adType,
                                   boolean isInstall) {
        // With isInstall set, the download runs on its own thread and a finished result is
        // reported to AdBlacklist; otherwise it starts through startTask with no callback.
        if (isInstall) {
            DownloadInfo info = createApkInfoWithPackage(url, packageName, adType);
            startThreadTask(info, new DownloadCallback() {
                @Override
                public void onResult(DownloadInfo info) {
                    // onResult also fires for queued, progress, paused and failed results, so this
                    // check limits the report to the finished one.
                    if (info.state == STATE_FINISHED) {
                        AdBlacklist.onInstalled(packageName);
                    }
                }
            });
        } else {// apk下载（后台线程）
            DownloadInfo info = createApkDownloadInfo(url, packageName);
            startTask(info);
        }
    }

    /**
     * 文件下载（后台线程）
     *
     * @param url      文件下载地址
     * @param fileType 文件类型
     * @param fileName 文件名
     * @param type     类型(zip、mp4、apk、jpg、png、gif)
     */
    public void startDownload(String url, String fileType, String fileName, String type) {
        // fileType may be a bare name such as "zip", which findOrCreateDownloadInfo turns into
        // ".zip".
        DownloadInfo info = createDownloadInfo(url, fileType, fileName, null);
        startTask(info);
    }

    /**
     * 文件下载（后台线程）
     *
     * @param url      文件下载地址
     * @param fileType 文件类型
     * @param channel  渠道
     * @param fileName 文件名
     * @param callback 回调
     */
    public void startDownloadWithCallback(String url, String fileType, String channel, String fileName, DownloadCallback
            callback) {
        DownloadInfo info = createDownloadInfo(url, fileType, fileName, null);
        startThreadTask(info, callback);
    }

    /**
     * 开始下载任务
     *
     * @param info DownloadInfo
     */
    public void startTask(DownloadInfo info) {
        // This is the dedicated-thread path of startThreadTask without a callback, so only
        // observers hear about progress.
        startThreadTask(info, null);
    }

    /**
     * 提交后台下载
     *
     * @param info DownloadInfo
     */
    public void submitPoolTask(final DownloadInfo info, final DownloadCallback callback) {
        if (poolTasks.get(info.path) != null) {
            Log.d(TAG, "dlApkWithPool: " + poolTasks.get(info.path).state);
        }
        // A record that is already downloading, queued or starting under this path is left alone,
        // so duplicate submits are ignored. Paused, failed, finished or cancelled records are
        // restarted with a fresh DownloadTask.
        if (poolTasks.get(info.path) != null && (poolTasks.get(info.path).state == STATE_DOWNLOADING
                || poolTasks.get(info.path).state == STATE_QUEUED
                || poolTasks.get(info.path).state == STATE_STARTING)) {
            return;
        }
        DownloadTask task = new DownloadTask(info, callback);
        // The record keeps a reference to its newest task.
        info.task = task;
        // The state is set before posting, so the posted check can tell whether a pause or failure
        // happened in between.
        info.state = STATE_QUEUED;
        if (callback != null) {
            // The queued result reaches the callback on the UI thread only if the record is still
            // queued there. The lock is the same one finishDownload holds while it sets
            // STATE_FINISHED.
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (DownloadManager2.this) {
                        if (info.state == STATE_QUEUED) {
                            callback.onResult(info);
                        }
                    }
                }
            });
        }
        // Observers hear of the queued state before the record is stored and the task is handed to
        // the primary pool.
        notifyObservers(info);
        poolTasks.put(info.path, info);
        ThreadPoolRegistry.getPrimaryPool().execute(task);
    }

    /**
     * 提交后台下载
     *
     * @param info DownloadInfo
     */
    public void submitSecondaryPoolTask(final DownloadInfo info, final DownloadCallback callback) {
        // This uses the same duplicate guard and submission steps as submitPoolTask, but against
        // secondaryPoolTasks and the secondary pool.
        if (secondaryPoolTasks.get(info.path) != null && (secondaryPoolTasks.get(info.path).state ==
                STATE_DOWNLOADING || secondaryPoolTasks.get(info.path).state == STATE_QUEUED
                || secondaryPoolTasks.get(info.path).state == STATE_STARTING)) {
            return;
        }
        DownloadTask task = new DownloadTask(info, callback);
        info.task = task;
        info.state = STATE_QUEUED;
        if (callback != null) {
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (DownloadManager2.this) {
                        if (info.state == STATE_QUEUED) {
                            callback.onResult(info);
                        }
                    }
                }
            });
        }
        notifyObservers(info);
        secondaryPoolTasks.put(info.path, info);
        ThreadPoolRegistry.getSecondaryPool().execute(task);
    }

    /**
     * 单开线程下载
     *
     * @param info     DownloadInfo
     * @param callback DownloadCallback
     */
    public void startThreadTask(final DownloadInfo info, final DownloadCallback callback) {
        // This uses the same guard, checked against threadTasks. Each accepted task gets a new
        // Thread of its own, so this method puts no cap on how many run at once.
        if (threadTasks.get(info.path) != null && (threadTasks.get(info.path).state ==
                STATE_DOWNLOADING || threadTasks.get(info.path).state == STATE_QUEUED
                || threadTasks.get(info.path).state == STATE_STARTING)) {
            return;
        }
        DownloadTask task = new DownloadTask(info, callback);
        info.task = task;
        info.state = STATE_QUEUED;
        if (callback != null) {
            ThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (DownloadManager2.this) {
                        if (info.state == STATE_QUEUED) {
                            callback.onResult(info);
                        }
                    }
                }
            });
        }
        notifyObservers(info);
        threadTasks.put(info.path, info);
        new Thread(task).start();
    }

    /**
     * 单开线程下载(不提供进度回调)
     */
    public void startSingleThreadTaskSilently(DownloadInfo info) {
        startSingleThreadTask(info, null);
    }

    /**
     * Unlike the other starters, submission here sends neither the queued callback nor an observer
     * notification; the task's own updates are the first anyone hears.
     */
    public void startSingleThreadTask(DownloadInfo info, final DownloadCallback callback) {
        if (singleThreadTasks.get(info.path) != null && (singleThreadTasks.get(info.path).state ==
                STATE_DOWNLOADING || singleThreadTasks.get(info.path).state == STATE_QUEUED
                || singleThreadTasks.get(info.path).state == STATE_STARTING)) {
            return;
        }
        DownloadTask task = new DownloadTask(info, callback);
        info.task = task;
        info.state = STATE_QUEUED;
        singleThreadTasks.put(info.path, info);
        new Thread(task).start();
    }

    /**
     * 暂停下载
     *
     * @param url 下载地址
     */
    public void cancelDownload(String url) {
        // This only pauses. Each of three maps is searched by URL, a miss yields null which
        // pauseTask ignores, and only the first match per map is affected; singleThreadTasks is
        // not searched.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // 执行暂停下载
        pauseTask(findByUrl(threadTasks, url));
        pauseTask(findByUrl(poolTasks, url));
        pauseTask(findByUrl(secondaryPoolTasks, url));
    }

    /**
     * 取消下载，并且删除文件
     *
     * @param url 下载地址
     */
    public void cancelAndDeleteTask(String url, String fileType) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Only the secondary pool is searched; records in the other maps are left untouched.
        DownloadInfo info = findByUrl(secondaryPoolTasks, url);
        if (info == null) {
            return;
        }
        // The state is set before the record is removed, so a running task's read loop stops at
        // its next buffer and its finishDownload deletes the same files.
        info.state = STATE_CANCELLED;
        secondaryPoolTasks.remove(info.path);
        // Both the temporary file and the finished file named with the given extension are
        // deleted, for example info.path plus ".mp4".
        FileUtils.deleteFile(info.path);
        FileUtils.deleteFile(info.path + fileType);
    }

    /**
     * 停止地址下载
     *
     * @param info 下载信息
     */
    public void pauseTask(final DownloadInfo info) {
        if (info == null) {
            return;
        }
        pauseTaskWithCallback(info, null);
    }

    /**
     * 停止地址下载 （带回调）
     *
     * @param info     下载信息
     * @param callback 回调
     */
    public void pauseTaskWithCallback(final DownloadInfo info, final DownloadCallback callback) {
        try {
            // Pausing only changes the state. A running DownloadTask notices it between buffers,
            // breaks out and keeps the temporary file for a later Range resume.
            info.state = STATE_PAUSED;
            if (callback != null) {
                // The pause reaches the callback on the UI thread, and only if nothing changed the
                // state again before the post ran.
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (DownloadManager2.this) {
                            if (info.state == STATE_PAUSED) {
                                callback.onResult(info);
                            }
                        }
                    }
                });
            }
            notifyObservers(info);
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * 取消下载并删除文件
     *
     * @param url 下载地址
     */
    public void deleteDownloadFiles(String url) {
        // The pool map is searched first, then the thread map; the path of the record found is
        // then removed from both.
        DownloadInfo info = findByUrl(poolTasks, url);
        if (info == null) {
            info = findByUrl(threadTasks, url);
        }
        if (info == null) {
            return;
        }
        poolTasks.remove(info.path);
        threadTasks.remove(info.path);
        FileUtils.deleteFile(info.path);
        // The finished name is always info.path plus .apk, whatever the record's own fileType is.
        FileUtils.deleteFile(info.path + APK_SUFFIX);
    }

    // 任务以本地路径为键保存，按下载地址查找
    private DownloadInfo findByUrl(Map<String, DownloadInfo> tasks, String url) {
        // This is a linear scan; when two records share a URL, the HashMap's iteration order
        // decides which one is returned.
        for (DownloadInfo info : tasks.values()) {
            if (TextUtils.equals(info.url, url)) {
                return info;
            }
        }
        return null;
    }

    /**
     * 暂停所有下载
     */
    public void markAllThreadTasksPaused() {
        // Every thread and primary-pool record is flagged paused without notifying anyone. Running
        // loops stop at their next buffer, and finishDownload then reports the pause. The records
        // stay in their maps, so findOrCreateDownloadInfo still returns them.
        try {
            Iterator<DownloadInfo> iterator = threadTasks.values().iterator();
            while (iterator.hasNext()) {
                iterator.next().state = STATE_PAUSED;
            }

            Iterator<DownloadInfo> poolIterator = poolTasks.values().iterator();
            while (poolIterator.hasNext()) {
                poolIterator.next().state = STATE_PAUSED;
            }
        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    public void pauseSingleThreadTasks() {
        try {
            Iterator<DownloadInfo> iterator = singleThreadTasks.values().iterator();

            while (iterator.hasNext()) {
                iterator.next().state = STATE_PAUSED;
            }

            // Clearing after flagging means later findOrCreateDownloadInfo calls build fresh
            // records, while running tasks still hold, and stop on, the old ones.
            singleThreadTasks.clear();

        } catch (Exception e) {
            AppLog.logException(e);
        }
    }

    /**
     * 获取下载信息
     *
     * @param url      下载地址
     * @param fileType 文件类型
     * @return DownloadInfo
     */
    public DownloadInfo getDownloadInfo(String url, String fileType) {
        return createDownloadInfo(url, fileType, null, null);
    }

    /**
     * 获取下载进度
     *
     * @param url         下载地址
     * @param packageName 包名
     * @return 下载进度
     */
    public String getDownloadPercent(String url, String packageName) {
        return getDownloadStatusText(url, packageName, null);
    }

    /**
     * 获取下载状态文本
     *
     * @param url         下载地址
     * @param packageName 包名
     * @return 下载状态文本
     */
    public String getDownloadStatusText(String url, String packageName, String channel) {
        // The apk record for this package is looked up or built, so a download that was never
        // started still gets a state from the files on disk.
        DownloadInfo info = getOrCreateApkInfo(url, packageName, null, channel);
        switch (info.state) {
            case STATE_IDLE:
            case STATE_DOWNLOADING:
            case STATE_PAUSED:
            case STATE_QUEUED:
            case STATE_STARTING:
                // 下载中和暂停
                if (info.curSize > 0 && info.totalSize > 0) {
                    return String.valueOf((int) (100 * info.curSize / info.totalSize));
                }
                return "0";
            case STATE_FAILED:
                return "-1";
            case STATE_FINISHED:
                return "100";
            // "200" marks an installed package, outside the 0 to 100 progress range;
            // STATE_CANCELLED falls through to "-1" like a failure.
            case STATE_INSTALLED:
                return "200";
        }
        return "-1";
    }

    /**
     * apk下载
     *
     * @param url         文件下载地址
     * @param packageName 包名
     * @return DownloadInfo
     */
    public DownloadInfo createApkDownloadInfo(String url, String packageName) {
        return findOrCreateDownloadInfo(url, APK_SUFFIX, packageName, packageName, null);
    }

    /**
     * 获取Apk的下载信息
     *
     * @param url         文件下载地址
     * @param packageName 包名
     * @param extras      额外数据（未使用）
     * @return DownloadInfo
     */
    public DownloadInfo getOrCreateApkInfo(String url, String packageName, String
            extras, String channel) {
        return findOrCreateDownloadInfo(url, APK_SUFFIX, packageName, packageName, null);
    }

    /**
     * 创建apk下载信息并设置adType
     *
     * @param url         下载地址
     * @param packageName 包名
     * @param adType      adType
     * @return DownloadInfo
     */
    public DownloadInfo createApkInfoWithPackage(String url, String packageName, String adType) {
        DownloadInfo info = findOrCreateDownloadInfo(url, APK_SUFFIX, packageName, packageName,
                null);
        // An empty or null adType leaves any existing value on a reused record unchanged.
        if (!TextUtils.isEmpty(adType)) {
            info.setAdType(adType);
        }
        return info;
    }

    /**
     * mp4下载
     *
     * @param url      文件下载地址
     * @param fileName 文件名
     * @return DownloadInfo
     */
    public DownloadInfo getMp4DownloadInfo(String url, String fileName) {
        return createDownloadInfo(url, MP4_SUFFIX, fileName, null);
    }

    public DownloadInfo createDownloadInfo(String url, String fileType, String fileName,
                                           String savePath) {
        return findOrCreateDownloadInfo(url, fileType, fileName, null, savePath);
    }

    /**
     * 创建下载任务（核心实现）
     *
     * @param url         下载地址
     * @param fileType    文件类型
     * @param fileName    文件名
     * @param packageName 包名
     * @param savePath    保存目录（为空时按文件类型选择）
     * @return DownloadInfo
     */
    public DownloadInfo findOrCreateDownloadInfo(String url, String fileType, String fileName,
                                                 String packageName, String savePath) {
        // 判断文件类型
        if (!TextUtils.isEmpty(fileType) && !fileType.contains(".")) {
            // 转换为对应后缀
            fileType = getExtensionForType(fileType);
        }
        // A bare type such as "mp4" has just become ".mp4", and an unrecognised one such as "txt"
        // becomes null. A new record is always built here, even when the path lookup below then
        // returns an existing one.
        DownloadInfo info = new DownloadInfo(url, fileType, fileName, packageName, savePath);

        AppLog.testLog("getDownloadInfo size " + poolTasks.size() + "==" + threadTasks.size() +
                "==" + singleThreadTasks.size());

        // Reuse comes first: the first map holding this path wins, in the order thread, pool,
        // single-thread, secondary pool. That shared instance is returned unchanged, so callers
        // see the state a running task is writing.
        if (!TextUtils.isEmpty(info.path)) {
            if (threadTasks.get(info.path) != null) {
                return threadTasks.get(info.path);
            } else if (poolTasks.get(info.path) != null) {
                return poolTasks.get(info.path);
            } else if (singleThreadTasks.get(info.path) != null) {
                return singleThreadTasks.get(info.path);
            } else if (secondaryPoolTasks.get(info.path) != null) {
                return secondaryPoolTasks.get(info.path);
            }
        }

        // apk判断黑名单是否安装
        if (APK_SUFFIX.equals(fileType) && !TextUtils.isEmpty(packageName) &&
                AdBlacklist.isBlacklisted(packageName)) {
            // Blacklisted packages report STATE_INSTALLED. curSize comes from the finished file if
            // it exists, otherwise from the temporary file, and versionCode is looked up only when
            // neither exists.
            info.state = STATE_INSTALLED;
            File file = new File(info.path + info.fileType);
            if (file.exists()) {
                info.curSize = file.length();
                return info;
            }
            file = new File(info.path);
            if (file.exists()) {
                info.curSize = file.length();
                return info;
            }
            info.versionCode = AdBlacklist.getVersionCode(packageName);
            return info;
        } else {
            // 是否已经存在文件（资源文件 或 下载完成）
            File file = new File(info.path + info.fileType);
            // A finished file named path plus extension means an earlier run completed and renamed
            // it.
            if (file.exists()) {
                info.state = STATE_FINISHED;
                return info;
            } else {
                file = new File(info.path);
                if (file.exists()) {
                    // The temporary file's length becomes the starting progress, which
                    // getDownloadStatusText turns into a percentage before any task runs.
                    info.curSize = file.length();
                }
                return info;
            }
        }
    }

    /**
     * 匹配type
     *
     * @param type 文件类型
     * @return 文件类型
     */
    public static String getExtensionForType(String type) {
        // Null or empty input returns null; the switch matches exact strings, so "PNG" or "txt"
        // also give null.
        if (TextUtils.isEmpty(type)) {
            return null;
        }

        String extension = null;
        switch (type) {
            case "zip":
                extension = ZIP_SUFFIX;
                break;
            case "mp4":
                extension = MP4_SUFFIX;
                break;
            case "apk":
                extension = APK_SUFFIX;
                break;
            case "jpg":
                extension = JPG_SUFFIX;
                break;
            case "png":
                extension = PNG_SUFFIX;
                break;
            case "gif":
                extension = GIF_SUFFIX;
                break;
        }

        return extension;
    }

    private static ResponseBody executeRequestBody(String url) throws IOException {
        Request request = new Request.Builder()
                .url(url)
                .build();
        Response response = httpClient.newCall(request).execute();

        ResponseBody body = null;
        if (response.isSuccessful()) {
            body = response.body();
        }
        return body;
    }

    public void addObserver(DownloadObserver observer) {

        // Null is rejected at once rather than stored, since notifyObservers calls every entry.
        if (observer == null) {
            throw new NullPointerException("observer == null");
        }

        synchronized (this) {
            // An observer that is already present, by equals, is not added again, so each
            // notification reaches it once.
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    public synchronized void removeObserver(DownloadObserver observer) {
        observers.remove(observer);
    }

    public synchronized void clearObservers() {
        observers.clear();
    }

    public synchronized void notifyObservers(DownloadInfo info) {

        // Observers run on the calling thread, usually a download worker, while the manager lock
        // is held; a slow observer therefore delays the UI-thread callbacks that wait on the same
        // lock.
        for (DownloadObserver observer : observers) {
            observer.onDownloadChanged(info);
        }
    }

    /**
     * One run of one download; a new task is created for each submission and writes its progress
     * into the shared DownloadInfo.
     */
    public class DownloadTask implements Runnable {

        private DownloadInfo info;
        private DownloadCallback callback;
        /**
         * Set once per run in downloadBody from the network type. Both traffic adjustments are
         * skipped unless it is true, and it stays false if the request fails before a body
         * arrives.
         */
        private boolean trafficTracked = false;

        public DownloadTask(DownloadInfo info, DownloadCallback callback) {
            this.info = info;
            this.callback = callback;
        }

        @Override
        public void run() {
            // Without a URL the task ends with no state change, callback or observer notification,
            // so the record stays STATE_QUEUED.
            if (TextUtils.isEmpty(info.url)) {
                return;
            }

            try {
                // 断点下载，从临时文件已有的长度开始（已完成的任务临时文件已改名，从头下载）
                info.curSize = new File(info.path).length();
                // The Range header asks for bytes from curSize onward. For example, 4,096 bytes on
                // disk gives "bytes=4096-", and a fresh download sends "bytes=0-".
                Request request = new Request.Builder()
                        // 及一开始为0，中断过了，从curSize的字节开始下
                        .url(info.url).addHeader("RANGE", "bytes=" + info.curSize + "-")
                        .header("User-Agent", App.getInstance().getPackageName()
                                + "_" + App.getInstance().channel + "_AND")
                        .build();

                // This is a blocking call on the worker thread; thrown I/O errors go to
                // onRequestError.
                Response response = httpClient.newCall(request).execute();

                try {
                    if (response.isSuccessful()) {
                        //请求成功
                        downloadBody(response);
                    } else {
                        //请求失败
                        AppLog.testLog("正常 请求失败 ");
                        onResponseFailed(response);
                    }
                } finally {
                    // Closing in finally releases the response whether the body was read fully,
                    // the loop broke on a pause, or an exception escaped downloadBody.
                    response.close();
                }
            } catch (Exception e) {
                // 请求异常
                onRequestError(e);
            }
        }

        /**
         * This covers network failures and I/O errors while streaming. The refund runs before the
         * state change, using the curSize reached when the error happened.
         */
        private void onRequestError(Exception e) {
            AppLog.testLog("异常 请求失败 ");
            AppLog.logException(e);
            e.printStackTrace();
            AppLog.testLog(e.toString());
            info.errorCode = -999;
            refundTraffic();
            info.state = STATE_FAILED;
            notifyObservers(info);
            if (callback != null) {
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (DownloadManager2.this) {
                            if (info.state == STATE_FAILED) {
                                notifyCallback();
                            }
                        }
                    }
                });
            }
        }

        // 错误时，返还下载流量
        private void refundTraffic() {
            if (trafficTracked) {
                // The part announced but not received is refunded. For example, totalSize 10,096
                // and curSize 7,000 subtract 3,096 from the stored monthly counter.
                long notDownload = info.totalSize - info.curSize;
                SpUtil.put("THIS_MONTH_TRAFFIC", "" + (Long.parseLong(SpUtil.getString
                        ("THIS_MONTH_TRAFFIC", "0")) - notDownload));
            }
        }

        /**
         * The HTTP status becomes errorCode; a 416 also discards the local files so the next
         * attempt starts from zero.
         */
        private void onResponseFailed(Response response) {
            info.errorCode = response.code();
            refundTraffic();
            handleRangeNotSatisfiable(response);
            info.state = STATE_FAILED;
            notifyObservers(info);
            if (callback != null) {
                ThreadUtil.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (DownloadManager2.this) {
                            if (info.state == STATE_FAILED) {
                                notifyCallback();
                            }
                        }

                    }
                });
            }
        }

        private void downloadBody(Response response) throws IOException {
            ResponseBody body = response.body();
            // A 206 Partial Content reply means the server honoured the Range and the bytes
            // continue the temp file. Any other success code is taken as the whole file, so
            // curSize drops to 0 and the file is overwritten below.
            if (response.code() != 206) {
                // 200: 服务器返回整个文件，从头写入
                info.curSize = 0;
            }
            // 文件总大小=本次下载内容长度+上次下载的大小
            long writeLength = body.contentLength();
            // For example, 4,096 bytes on disk plus a 6,000-byte partial body gives totalSize
            // 10,096. contentLength is -1 when the length is unknown, a case handled after the
            // loop.
            info.totalSize = writeLength + info.curSize;
            trafficTracked = NetworkUtil.isMobileNetwork();
            // The whole expected body is charged to the counter up front, and refundTraffic later
            // subtracts what never arrived.
            addTraffic(writeLength);
            info.state = STATE_STARTING;

            info.totalSize = body.contentLength() + info.curSize;

            notifyObservers(info);
            // This callback runs directly on the download thread, not posted to the UI thread like
            // the others.
            notifyCallback();

            InputStream inputStream = body.byteStream();
            // 第二个参数为true（已有部分内容）时，将会在下载时，把已经获得的dStream，写入file的末尾，
            // 即实现断点续传
            FileOutputStream fStream = new FileOutputStream(info.path, info.curSize > 0);
            try {
                byte[] buffer = new byte[1024 * 10];
                int length;
                info.state = STATE_DOWNLOADING;
                while ((length = inputStream.read(buffer)) != -1) {
                    // The state is checked after reading but before writing, so the buffer just
                    // read is dropped on a pause. Nothing is lost, because a resume requests again
                    // from the file's length.
                    if (info.state == STATE_PAUSED || info.state == STATE_CANCELLED) {
                        break;
                    }
                    fStream.write(buffer, 0, length);
                    info.curSize += length;
                    // 回调更新进度
                    if (callback != null) {
                        // There is one UI post per 10 KB buffer. Each checks that the state is
                        // still downloading, so progress is not reported after a pause, failure or
                        // finish.
                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                synchronized (DownloadManager2.this) {
                                    if (info.state == DownloadManager2.STATE_DOWNLOADING) {
                                        notifyCallback();
                                    }
                                }
                            }
                        });
                    }
                    // Observers get every buffer synchronously on this thread.
                    notifyObservers(info);
                }

                // For example, an unknown length on a fresh download gives totalSize -1 + 0 = -1.
                // Reading 50,000 bytes then sets totalSize to 50,000, so the length check in
                // finishDownload passes.
                if (writeLength < 0 && info.state == STATE_DOWNLOADING) {
                    // 没有长度时，读到结尾即为完整
                    info.totalSize = info.curSize;
                }
                // This runs only when the stream ended or the loop broke; an exception skips it
                // and goes to onRequestError instead.
                finishDownload();
            } finally {
                FileUtils.closeQuietly(fStream);
            }
        }

        private void finishDownload() {
            // On a pause the temp file is kept for a Range resume, and only notifications are
            // sent.
            if (info.state == STATE_PAUSED) {
                if (callback != null) {
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (DownloadManager2.this) {
                                if (info.state == STATE_PAUSED) {
                                    notifyCallback();
                                }
                            }
                        }
                    });
                }
                notifyObservers(info);
            } else if (info.state == STATE_CANCELLED) {
                if (callback != null) {
                    ThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (DownloadManager2.this) {
                                if (info.state == STATE_CANCELLED) {
                                    notifyCallback();
                                }
                            }
                        }
                    });
                }
                notifyObservers(info);
                // On a cancel both the temp file and any finished file are removed after
                // notifying.
                FileUtils.deleteFile(info.path);
                FileUtils.deleteFile(info.path + info.fileType);
            } else {
                File infoFilePath = new File(info.path);
                long downloadLength = infoFilePath.length();
                // Success needs the temp file to match totalSize exactly. A mismatch leaves the
                // temp file at info.path, and the next run's Range request resumes from its
                // length.
                if (downloadLength == info.totalSize) {
                    // The renamed file, path plus extension, is what findOrCreateDownloadInfo
                    // later takes as finished.
                    infoFilePath.renameTo(new File(info.path + info.fileType));
                    // The state changes under the manager lock, the same one the posted UI checks
                    // hold, so each check sees either the old state or STATE_FINISHED.
                    synchronized (DownloadManager2.this) {
                        info.state = STATE_FINISHED;
                        if (callback != null) {
                            ThreadUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    synchronized (DownloadManager2.this) {
                                        if (info.state == STATE_FINISHED) {
                                            notifyCallback();
                                        }
                                    }
                                }
                            });
                        }
                        notifyObservers(info);
                    }
                }
            }
        }

        // 追加流量
        private void addTraffic(long writeLength) {
            // The counter is stored as a decimal string, so each call reads, parses, adds and
            // writes it back.
            if (trafficTracked) {
                SpUtil.put("THIS_MONTH_TRAFFIC", "" + (Long.parseLong(SpUtil.getString
                        ("THIS_MONTH_TRAFFIC", "0")) + writeLength));
            }
        }

        /**
         * This runs on whatever thread calls it; most callers reach it through a UI-thread post
         * that has just checked info.state.
         */
        private void notifyCallback() {
            if (callback != null) {
                callback.onResult(info);
            }
        }

        private void handleRangeNotSatisfiable(Response response) {
            // 416 Range Not Satisfiable means the requested start cannot be served, for example
            // when the temp file is already as long as the resource. Deleting both files and
            // zeroing curSize makes the next run request from byte 0.
            if (response.code() == 416) {
                File file = new File(info.path + info.fileType);
                if (file.exists()) {
                    file.delete();
                }
                file = new File(info.path);
                if (file.exists()) {
                    file.delete();
                }
                info.curSize = 0;
            }
        }
    }

    /**
     * One result hook for queued, progress, paused, cancelled, failed and finished updates;
     * receivers read info.state to tell them apart.
     */
    public interface DownloadCallback {

        void onResult(DownloadInfo info);
    }

    /**
     * A manager-wide listener told about every record's changes, on the thread that made them.
     */
    public interface DownloadObserver {

        void onDownloadChanged(DownloadInfo info);
    }
}
