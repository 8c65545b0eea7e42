/*
 * Opens the system package installer for APK files already on disk and tracks them by package name
 * until the matching install broadcast arrives. Every install method rewrites the DownloadRequest
 * so its package name takes the old url value and its url becomes the file path, then stores it in
 * pendingInstalls, reports the start and launches the installer. register must run first: it
 * snapshots installed packages and listens for package added and removed broadcasts. On package
 * added, the matching pending request has its completion reported and its APK file deleted;
 * unregister stops listening and drops the pending requests.
 */
package com.jalnoren.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;

import com.jalnoren.analytics.EventReporter;
import com.jalnoren.app.App;
import com.jalnoren.app.AppConfig;
import com.jalnoren.helper.AdBlacklist;
import com.jalnoren.helper.AdRequestUtils;
import com.jalnoren.helper.AppLog;
import com.jalnoren.helper.DeviceIdProvider;
import com.jalnoren.helper.FileSaver;
import com.obsadex.receiver.InstallReceiver;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * apk 安装和监听类
 */
public class ApkInstallManager {
    // 安装广播接收器
    private ApkInstallReceiver receiver;

    // 等待安装的列表
    private Map<String, DownloadRequest> pendingInstalls = new HashMap<>();

    // 已安装的列表，注册时记录下所有已安装的包名
    private List<String> installedPackages = new ArrayList<>();

    /**
     * Private so the holder's instance is the only one.
     */
    private ApkInstallManager() {

    }

    private static class InstanceHolder {
        private static final ApkInstallManager INSTANCE = new ApkInstallManager();
    }

    public static ApkInstallManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 注册广播接收器
     */
    public void register() {
        // Each call replaces the list with a fresh snapshot, discarding names added by earlier
        // broadcasts.
        installedPackages = AdRequestUtils.getInstalledPackageList();

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a "package:" data URI, so without this scheme they would not
        // match; onReceive acts only on added and removed.
        intentFilter.addDataScheme("package");
        if (null == receiver) {
            receiver = new ApkInstallReceiver();
        }
        App.getInstance().registerReceiver(receiver, intentFilter);
    }

    /**
     * 反注册广播接收器
     */
    public void unregister() {
        // Pending requests are cleared only when a receiver was registered; installedPackages is
        // kept.
        if (null != receiver) {
            App.getInstance().unregisterReceiver(receiver);
            receiver = null;
            pendingInstalls.clear();
        }
    }

    /**
     * 通过包名安装apk
     */
    public boolean installByName(String packageName) {
        // The package name is carried in the new request's url field, which installFromCacheDir
        // expects.
        return installFromCacheDir(new DownloadRequest(packageName));
    }

    /**
     * 通过包名安装apk
     */
    public boolean installFromCacheDir(DownloadRequest request) {
        // On entry getUrl must hold the package name. Example: url "com.example.app" becomes
        // package name "com.example.app" and url apkDirPath + "/com.example.app.apk". The request
        // is rewritten even when the file is missing and false is returned.
        String path = AppConfig.ChannelKeys.apkDirPath + "/" + request.getUrl() + ".apk";
        request.setPackageName(request.getUrl());
        request.setUrl(path);
        
        // 校验文件是否存在
        File file = new File(path);
        AppLog.testLog("file.length() = " + file.length());
        AppLog.testLog("!file.exists() = " + !file.exists());
        AppLog.testLog("file.isFile() = " + file.isFile());
        // The file must exist, be a regular file and be non-empty; otherwise nothing is recorded
        // and the method returns false.
        if (file.length() > 0 && file.exists() && file.isFile()) {
            // Keyed by package name, so a second install of the same package replaces the earlier
            // request and only its listener sees completion.
            pendingInstalls.put(request.getPackageName(), request);
            // 记录开始安装
            notifyInstallStart(request);
            
            // true means only that the installer screen was started; completion arrives later
            // through the receiver.
            return launchInstaller(App.getInstance(), path);
        } else {
            return false;
        }
    }

    /**
     * 通过包名安装apk
     */
    public boolean installFromExternalDir(DownloadRequest request) {
        // Same flow as installFromCacheDir, but the file is looked up in the app's external files
        // directory "apks".
        String path = App.getInstance().getExternalFilesDir("apks") + "/" + request.getUrl() + ".apk";
        request.setPackageName(request.getUrl());
        request.setUrl(path);

        // 校验文件是否存在
        File file = new File(path);
        if (file.length() > 0 && file.exists() && file.isFile()) {
            pendingInstalls.put(request.getPackageName(), request);
            // 记录开始安装
            notifyInstallStart(request);

            return launchInstaller(App.getInstance(), path);
        } else {
            return false;
        }
    }

    /**
     * 通过文件路径安装apk
     */
    public boolean installFromPath(String path, DownloadRequest request) {
        // The caller gives the full path here, but getUrl must still hold the package name on
        // entry.
        request.setPackageName(request.getUrl());
        request.setUrl(path);
        // 校验文件是否存在
        File file = new File(path);
        if (file.length() > 0 && file.exists() && file.isFile()) {
            pendingInstalls.put(request.getPackageName(), request);
            // 记录开始安装
            notifyInstallStart(request);

            return launchInstaller(App.getInstance(), path);
        } else {
            return false;
        }
    }

    /**
     * Checks the file again so a path deleted since the caller's check returns false instead of
     * opening the installer.
     */
    private boolean launchInstaller(Context context, String path) {
        boolean launched = false;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(path);
        if (file.length() > 0 && file.exists() && file.isFile()) {
            // ApkFileProvider.getUri supplies the URI given to the installer, and
            // FLAG_GRANT_READ_URI_PERMISSION lets the installer read it.
            Uri uri = ApkFileProvider.getUri(context, file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // FLAG_ACTIVITY_NEW_TASK is required because the context passed in is the application,
            // not an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
            launched = true;
        }
        return launched;
    }

    private class ApkInstallReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
                onPackageAdded(intent);

            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
                onPackageRemoved(intent);
            }
        }

        /**
         * Exceptions are caught and logged so an error here does not escape the broadcast
         * receiver.
         */
        private void onPackageAdded(Intent intent) {
            try {
                String packageName = getPackageNameFromIntent(intent);
                // 广告 SDK 的安装归因
                new InstallReceiver(intent);
                // Only packages passing AdBlacklist.isPackageAllowed are added, and a name already
                // in the list is not added twice.
                if (AdBlacklist.isPackageAllowed(packageName) && !installedPackages.contains(packageName)) {
                    installedPackages.add(packageName);
                    AppLog.errorWithTag("Apk检测", "已安装：" + packageName);
                }

                // 回调通知
                AppLog.error("installComplete1 " + (pendingInstalls == null));
                if (pendingInstalls == null) {
                    return;
                }
                // Packages installed without going through this class have no pending entry and
                // stop here.
                DownloadRequest request = pendingInstalls.get(packageName);
                AppLog.error("installComplete2 " + (request == null));
                if (request == null) {
                    return;
                }

                // 记录安装完成
                notifyInstallComplete(request);

                // 删除文件
                File file = new File(request.getUrl());
                // The APK is deleted only after the listener has been told the install finished.
                if (file.length() > 0 && file.exists() && file.isFile()) {
                    FileSaver.removeFile(file.getPath());
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLog.testLog("ApkInstallReceiver error");
            }
        }

        private void onPackageRemoved(Intent intent) {
            String packageName = getPackageNameFromIntent(intent);
            // Removal is not filtered by AdBlacklist; the name is dropped only if present.
            if (installedPackages.contains(packageName)) {
                installedPackages.remove(packageName);
                AppLog.errorWithTag("Apk检测", "已卸载：" + packageName);
            }
        }

    }

    private String getPackageNameFromIntent(Intent intent) {
        // Example: data "package:com.example.app" yields "com.example.app".
        return intent.getDataString().replace("package:", "");
    }

    /**
     * Returns the live list, so callers see later broadcast updates and their own changes alter
     * it.
     */
    public List<String> getInstalledPackages() {
        return installedPackages;
    }

    private void notifyInstallStart(DownloadRequest request) {
        EventReporter.getInstance().recordEvent("kjtj_0005");
        if (request.getListener() != null) {
            request.getListener().onStart(request);
        }
    }

    private void notifyInstallComplete(DownloadRequest request) {
        AppLog.error("callbackInstallComplete1" + TextUtils.equals("1", request.getFileName()) + " " + request.getPackageName());
        EventReporter.getInstance().recordEvent("kjtj_0006");

        // The extra key-value event fires only when getFileName is exactly "1" and a package name
        // is set, recording the device ID with the package name.
        if (TextUtils.equals("1", request.getFileName()) && !TextUtils.isEmpty(request.getPackageName())) {
            String deviceId = DeviceIdProvider.getDeviceId();
            AppLog.error("callbackInstallComplete2" + TextUtils.equals("1", request.getFileName()) + " " + request.getPackageName());
            EventReporter.getInstance().recordKeyValue("4E108AFFD74948B16A58E99BB01532E5", deviceId, request.getPackageName());

        }
        if (request.getListener() != null) {
            request.getListener().onComplete(request);
        }
    }
}
