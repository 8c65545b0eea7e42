/*
 * Starts APK downloads and installs through ApkDownloader and ApkInstallManager, and attaches
 * listeners that turn each stage into analytics reports. A DownloadReportListener reports download
 * start and completion. When it has no delegate, it also hands the finished file to
 * ApkInstallManager for a cache-directory install. An InstallListener reports install start and
 * completion. At each reported stage the download's extra or the request's file name is read as ad
 * info: text starting with "{" is parsed as JSON for a self ad, and anything else is sorted by ad
 * type into an APK table or a plain table of event ids. Listeners without a delegate are lazily
 * created shared fields on the singleton, while each delegated call gets a fresh listener.
 */
package com.jalnoren.ads2;

import android.text.TextUtils;

import com.jalnoren.analytics.EventReporter;
import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.helper.AdPositionUtils;
import com.jalnoren.helper.AdRequestUtils;
import com.jalnoren.helper.AppLog;
import com.jalnoren.download.ApkDownloader;
import com.jalnoren.download.ApkInstallManager;
import com.jalnoren.download.DownloadInfo2;
import com.jalnoren.download.DownloadListener;
import com.jalnoren.download.DownloadListener2;
import com.jalnoren.download.DownloadRequest;
import com.google.gson.Gson;

/**
 * 下载/安装上报管理器
 * <p>
 * 处理广告中APK下载和安装相关的埋点上报、下载/安装监听回调等。
 * 负责下载流程中各阶段的统计上报：下载开始、下载完成、安装开始、安装完成。
 * </p>
 * <p>
 * 使用单例模式，通过 {@link #getInstance()} 获取实例。
 * </p>
 */
public class AdDownloadReporter {

    /**
     * Shared default listener, created on first use by getDownloadListener. It has no delegate, so
     * every download it serves is installed automatically on completion.
     */
    private DownloadReportListener downloadListener;
    /**
     * Shared default install listener, created on first use by getInstallListener. It only reports
     * statistics and forwards no callbacks.
     */
    private InstallListener installListener;

    /**
     * Private so the only instance is the one held by Holder.
     */
    private AdDownloadReporter() {}

    public static AdDownloadReporter getInstance() {
        // The JVM initializes Holder once, on first access, so the instance is built only when
        // first requested and every caller gets the same one.
        return Holder.instance;
    }

    /**
     * 获取默认的下载监听器（延迟初始化）
     */
    private DownloadReportListener getDownloadListener() {
        // One listener is shared by every download started without a listener of its own.
        if (downloadListener == null) {
            downloadListener = new DownloadReportListener();
        }
        return downloadListener;
    }

    /**
     * 初始化下载监听器并设置代理
     * @param l 代理监听器
     * @return 下载监听器
     */
    private DownloadReportListener initDownloadListener(DownloadListener2 l) {
        // Each call gets a listener of its own, so its delegate receives only that download's
        // callbacks and the shared listener keeps installing plain downloads.
        DownloadReportListener listener = new DownloadReportListener();
        listener.setDelegate(l);
        return listener;
    }

    /**
     * 获取默认的安装监听器（延迟初始化）
     */
    private InstallListener getInstallListener() {
        // Lazy creation as in getDownloadListener. This one InstallListener serves
        // installFromCache, enqueueInstall and every automatic install started by a download
        // listener without a delegate.
        if (installListener == null) {
            installListener = new InstallListener();
        }
        return installListener;
    }

    /**
     * 初始化安装监听器并设置代理
     * @param l 代理监听器
     * @return 安装监听器
     */
    private InstallListener initInstallListener(DownloadListener l) {
        // Same rule as initDownloadListener: each call gets a listener of its own with its delegate.
        InstallListener listener = new InstallListener();
        listener.setDelegate(l);
        return listener;
    }

    // ==================== 公开API方法 ====================

    /**
     * 开始下载（使用默认监听器）
     */
    public void startDownload(String downloadPath, String fileName) {
        // fileName fills both the second and third constructor arguments. Whatever the download
        // ends up holding as extra becomes the adInfo that the statistics methods parse; with no
        // ad info it is empty.
        DownloadInfo2 downloadInfo2 = new DownloadInfo2(downloadPath, fileName, fileName, "", getDownloadListener());
        // The downloader drives the listener: onStart reports the download-start stage, and
        // onComplete reports completion and then requests the install, since the shared listener
        // has no delegate.
        ApkDownloader.getInstance().download(downloadInfo2);
    }

    /**
     * 开始下载（记录下载地址日志）
     */
    public void startDownloadLogged(String downloadPath, String fileName, String fileSize, String adKey) {
        AppLog.error("download url = " + downloadPath);
        // Same as startDownload except that the URL is logged first and adKey takes the place of
        // the empty fourth argument.
        DownloadInfo2 downloadInfo2 = new DownloadInfo2(downloadPath, fileName, fileName, adKey, getDownloadListener());
        ApkDownloader.getInstance().download(downloadInfo2);
    }

    /**
     * 开始下载（记录下载地址日志 + 自定义监听器）
     */
    public void startDownloadWithListener(String downloadPath, String fileName, String fileSize, String adKey, DownloadListener2 downloadListener2) {
        AppLog.error("download url = " + downloadPath);
        // A fresh listener wraps downloadListener2, so statistics are still reported before the
        // caller receives onStart, onComplete and onError. With a non-null delegate the automatic
        // install on completion is skipped and left to the caller.
        DownloadInfo2 downloadInfo2 = new DownloadInfo2(downloadPath, fileName, fileName, adKey, initDownloadListener(downloadListener2));
        ApkDownloader.getInstance().download(downloadInfo2);
    }

    /**
     * 从缓存目录安装APK
     */
    public void installFromCache(String downloadPath, String apkKey) {
        DownloadRequest downloadRequest = new DownloadRequest(downloadPath, apkKey);
        // installFromCache and installFromCacheWithListener install from the cache directory; they
        // do not start a download.
        downloadRequest.setListener(getInstallListener());
        ApkInstallManager.getInstance().installFromCacheDir(downloadRequest);
    }

    /**
     * 从缓存目录安装APK（自定义监听器）
     */
    public void installFromCacheWithListener(String downloadPath, String apkKey, DownloadListener listener) {
        DownloadRequest downloadRequest = new DownloadRequest(downloadPath, apkKey);
        // The caller's listener receives onStart and onComplete after the install statistics for
        // that stage are recorded, and receives onError with no statistics.
        downloadRequest.setListener(initInstallListener(listener));
        ApkInstallManager.getInstance().installFromCacheDir(downloadRequest);
    }

    /**
     * 从外部目录安装APK
     */
    public void enqueueInstall(String filePath, String fileName) {
        DownloadRequest downloadRequest = new DownloadRequest(filePath, fileName);
        downloadRequest.setListener(getInstallListener());
        // Unlike the two cache methods, this goes through installFromExternalDir. The shared
        // install listener still reports start and completion, parsing the request's file name as
        // ad info.
        ApkInstallManager.getInstance().installFromExternalDir(downloadRequest);
    }

    // ==================== 第一阶段：下载开始统计 ====================

    /**
     * 下载开始 - 统计入口
     */
    private void trackApkDownload(String adInfo) {
        // adInfo comes from the download's extra.
        AppLog.error("apk统计 下载apk" + adInfo);
        // JSON ad info for a self ad skips the type tables entirely. adInfo must not be null here,
        // since startsWith would throw.
        if (adInfo.startsWith("{")) {
            downloadSelfAd(adInfo);
            return;
        }

        // If parsing fails the type stays 0, which matches no case in either table, so only the
        // log line above is produced.
        int adType = 0;
        try {
            adType = AdRequestUtils.parseAdType(adInfo);
        } catch (Exception e) {
            AppLog.testLog("adType异常");
        }

        // The APK check, not the parsed type, picks the table. For example, type 3 maps to
        // different ids in reportDownloadByAdType and in sendDownloadEvent.
        if (AdRequestUtils.isApkAd(adInfo)) {
             reportDownloadByAdType(adType, adInfo);
        } else {
            sendDownloadEvent(adType, adInfo);
        }
    }

    /**
     * apk广告下载开始 - 按adType分发上报
     */
    private void reportDownloadByAdType(int adtype, String adInfo) {
        String eventId = "";
        String eventKey = AdRequestUtils.getAdKey(adInfo);
        boolean needUpload = true;

        // Only types 1, 3, 10, 16, 17 and 18 yield an event id. Type 16 chooses between two ids
        // from the second field of the ad info.
        switch (adtype) {
            case 1:
                eventId = "D5DF1AE929D342BF75BA5DE593AE1624";
                break;
            case 3:
                eventId = "CD5F7EAA694DDD5067695067E9C890D9";
                break;
            case 10:
                eventId = "979A6A675068616AE03021DB81CE7D85";
                break;
            case 16:
                eventId = pickDownloadSlot(adInfo);
                break;
            case 17:
                eventId = "215A7D179D99EE45F48FE930B6CD308D";
                break;
            case 18:
                eventId = "FA2686923259F77CBB7778B377F506E5";
                break;
            default:
                // needUpload turns false only on this path, where eventId stays empty, so every
                // event that is recorded goes out with needUpload true.
                needUpload = false;
                break;
        }

        if (!TextUtils.isEmpty(eventId)) {
            EventReporter.getInstance().recordValueWithUpload(eventId, eventKey, needUpload);
        }
    }

    /**
     * 根据广告信息第二段选择下载开始事件ID
     */
    private String pickDownloadSlot(String adInfo) {
        // The split must yield at least two fields, or info[1] throws
        // ArrayIndexOutOfBoundsException. A second field of exactly "1" picks the first id;
        // anything else, including null, picks the second.
        String[] info = AdRequestUtils.splitAdInfo(adInfo);
        return "1".equals(info[1]) ? "7212A43813D42ADA2C0E5FC24C74A4EF" : "1027661357BD67EE539DE41B3D95A0B9";
    }

    /**
     * 非apk广告下载开始 - 按adType分发上报
     */
    private void sendDownloadEvent(int adType, String adInfo) {
        String eventId = "";
        // Types 8 and 22 only write a step or request log and leave eventId empty. Unlisted types,
        // including the 0 left by a failed parse, report nothing.
        switch (adType) {
            case 1:
                eventId = "d716026a67684c4895e7ff0db8917512";
                break;
            case 2:
                eventId = "aeb35d2b061641c58cd7ae90d5d09b85";
                break;
            case 3:
                eventId = "47bc5f5a68794230b2951bc2becb7da4";
                break;
            case 4:
                eventId = "197E95300C8A815ED700341882333136";
                break;
            case 7:
                eventId = "E610E0B2805E88ABA67D874D28D7D7B3";
                break;
            case 6:
                eventId = "9F262CFBF94781AEE6DB8963E1D8AEF8";
                break;
            case 8:
                AdRequestUtils.logAdStep("下载apk");
                break;
            case 13:
                eventId = "0B102EEA3541B13D399A79ACED0E5B2C";
                break;
            case 22:
                AdRequestUtils.logAdRequest("请求下载");
                break;
        }

        if (!TextUtils.isEmpty(eventId)) {
            // Plain ads report through AdRequestUtils.reportEvent with the whole ad info, whereas
            // the APK tables record through EventReporter keyed by the ad key.
            AdRequestUtils.reportEvent(eventId, adInfo);
        }
    }

    // ==================== 第二阶段：下载完成统计 ====================

    /**
     * 下载完成 - 统计入口
     */
    private void trackApkDownloadDone(String adInfo) {
        AppLog.error("apk统计 下载完成" + adInfo);
        // Mirrors trackApkDownload for the completion stage: the same JSON check, type fallback to
        // 0 and APK branch, with its own tables.
        if (adInfo.startsWith("{")) {
            downloadSelfAdDone(adInfo);
            return;
        }

        int adType = 0;
        try {
            adType = AdRequestUtils.parseAdType(adInfo);
        } catch (Exception e) {
            AppLog.testLog("adType异常");
        }

        if (AdRequestUtils.isApkAd(adInfo)) {
             reportDownloadDoneByType(adType, adInfo);
        } else {
            sendDownloadDoneEvent(adType, adInfo);
        }
    }

    /**
     * apk广告下载完成 - 按adType分发上报
     */
    private void reportDownloadDoneByType(int adtype, String adInfo) {
        String eventId = "";
        String eventKey = AdRequestUtils.getAdKey(adInfo);
        boolean needUpload = true;

        // Same cases as the download-start APK table, with completion ids. Any other type leaves
        // eventId empty, so nothing is recorded.
        switch (adtype) {
            case 1:
                eventId = "CEBB467BBF3665B9C0884C96883893B8";
                break;
            case 3:
                eventId = "C74D1139D51F0BDD27A3EDCC11A36529";
                break;
            case 10:
                eventId = "91837DBFB8AA9764A5BECDDC4D419A73";
                break;
            case 16:
                // Same second-field rule as pickDownloadSlot, returning completion ids.
                eventId = pickDownloadDoneSlot(adInfo);
                break;
            case 17:
                eventId = "7BC0C0B33BEC5CA62DDF1B512353623B";
                break;
            case 18:
                eventId = "5098F7C0280058B4DD9689C9B221A55E";
                break;
            default:
                needUpload = false;
                break;
        }

        if (!TextUtils.isEmpty(eventId)) {
            EventReporter.getInstance().recordValueWithUpload(eventId, eventKey, needUpload);
        }
    }

    /**
     * 根据广告信息第二段选择下载完成事件ID
     */
    private String pickDownloadDoneSlot(String adInfo) {
        String[] info = AdRequestUtils.splitAdInfo(adInfo);
        return "1".equals(info[1]) ? "83EF66D866A4CD449DF49E66A2CD20CA" : "016C9FD9A2ECCC3E4031804D8FD0EBD4";
    }

    /**
     * 非apk广告下载完成 - 按adType分发上报
     */
    private void sendDownloadDoneEvent(int adType, String adInfo) {
        String eventId = "";
        // Compared with the download-start plain table, this one also reports type 14. Types 8 and
        // 22 again only log.
        switch (adType) {
            case 8:
                AdRequestUtils.logAdStep("下载apk完成");
                break;
            case 1:
                eventId = "418e3b49b3ba493dae094fa0d55e434c";
                break;
            case 2:
                eventId = "ce0cb2ba893141279cfd1b2037759d8f";
                break;
            case 3:
                eventId = "ae74ab1a57ff43e78195b5c93089ec61";
                break;
            case 4:
                eventId = "660AFD568192E1F9D8FB48222CCE589E";
                break;
            case 6:
                eventId = "2858F0B69DE0270340DE6804BBEDA575";
                break;
            case 7:
                eventId = "F3511999C7AD97C7895AF27048FAB1F4";
                break;
            case 14:
                eventId = "66bbf29f0322412bbfe52fcc0bc96e6c";
                break;
            case 13:
                eventId = "247CF3DC7F1324D130F2E48DE3EFAC86";
                break;
            case 22:
                AdRequestUtils.logAdRequest("下载完成");
                break;
        }

        if (!TextUtils.isEmpty(eventId)) {
            AdRequestUtils.reportEvent(eventId, adInfo);
        }
    }

    // ==================== 第三阶段：安装开始统计 ====================

    /**
     * 安装开始 - 统计入口
     */
    private void trackApkInstall(String adInfo) {
        AppLog.error("apk统计 安装apk" + adInfo);
        // Install-start entry, reached from InstallListener.onStart, with the request's file name
        // as ad info. It follows the same parsing rules as the download stages.
        if (adInfo.startsWith("{")) {
            installSelfAd(adInfo);
            return;
        }

        int adType = 0;
        try {
            adType = AdRequestUtils.parseAdType(adInfo);
        } catch (Exception e) {
            AppLog.testLog("adType异常");
        }

        if (AdRequestUtils.isApkAd(adInfo)) {
              reportInstallByType(adType, adInfo);
        } else {
            sendInstallEvent(adType, adInfo);
        }
    }

    /**
     * apk广告安装开始 - 按adType分发上报
     */
    private void reportInstallByType(int adtype, String adInfo) {
        String eventId = "";
        String eventKey = AdRequestUtils.getAdKey(adInfo);
        boolean needUpload = true;

        switch (adtype) {
            case 1:
                eventId = "22862B4BB7CB9A61EA7E4CAFA57E849A";
                break;
            case 3:
                eventId = "A8D5B9855138B4FA329A3596CE14FDB1";
                break;
            case 10:
                eventId = "DEBC6243D778CEB3EDA7E70E5933E40A";
                break;
            case 16:
                // Same second-field rule as the download pickers, returning install-start ids.
                eventId = pickInstallSlot(adInfo);
                break;
            case 17:
                eventId = "87E5619D38B9101A08D423DEC7E1E261";
                break;
            case 18:
                eventId = "FE3B30EC5EF1D2734FAA73FD2D622871";
                break;
            default:
                needUpload = false;
                break;
        }

        if (!TextUtils.isEmpty(eventId)) {
            EventReporter.getInstance().recordValueWithUpload(eventId, eventKey, needUpload);
        }
    }

    /**
     * 根据广告信息第二段选择安装事件ID
     */
    private String pickInstallSlot(String adInfo) {
        String[] info = AdRequestUtils.splitAdInfo(adInfo);
        return "1".equals(info[1]) ? "333A15A044209678BE5ACE259CB5372A" : "90940EBA7065DFE530427F4E5285676D";
    }

    /**
     * 非apk广告安装开始 - 按adType分发上报
     * <p>
     * adType为8时，apk名为“大全”只记录步骤日志，否则上报事件。
     * </p>
     */
    private void sendInstallEvent(int adType, String adInfo) {
        String eventId = "";
        // Unlisted types, such as 14, report nothing at install start, even though the completion
        // table has an id for 14.
        switch (adType) {
            case 1:
                eventId = "0a61410f0f0e482192367048c552944d";
                break;
            case 2:
                eventId = "6d892f1805c24e87b1c2874fe9e11812";
                break;
            case 3:
                eventId = "14064e42231447ea9bb53c75c4d309e4";
                break;
            case 4:
                eventId = "78114F2CD1490EC2C242639999597EE4";
                break;
            case 7:
                eventId = "066738AB89E76BCFF35ACBAB56E1E058";
                break;
            case 6:
                eventId = "7870B4D23B731C877E401DD24CA7E051";
                break;
            case 8:
                if ("大全".equals(AdRequestUtils.getApkName(adInfo))) {
                    AdRequestUtils.logAdStep("请求安装apk");
                } else {
                    eventId = "ddd74ab3f4554463a73b1b0a204871d7";
                }
                break;
            case 13:
                eventId = "F1BFD70F071797A2AF98AC3FF00DD6A5";
                break;
            case 22:
                AdRequestUtils.logAdRequest("请求安装");
                break;
        }

        if (!TextUtils.isEmpty(eventId)) {
            AdRequestUtils.reportEvent(eventId, adInfo);
        }
    }

    // ==================== 第四阶段：安装完成统计 ====================

    /**
     * 安装完成 - 统计入口
     */
    private void trackApkInstallDone(String adInfo) {
        AppLog.error("apk统计 安装完成" + adInfo);
        // Install-done entry, reached from InstallListener.onComplete with the request's file name
        // as ad info.
        if (adInfo.startsWith("{")) {
            installSelfAdDone(adInfo);
            return;
        }

        int adType = 0;
        try {
            adType = AdRequestUtils.parseAdType(adInfo);
        } catch (Exception e) {
            AppLog.testLog("adType异常");
        }

        if (AdRequestUtils.isApkAd(adInfo)) {
            reportInstallDoneByType(adType, adInfo);
        } else {
            sendInstallDoneEvent(adType, adInfo);
        }
    }

    /**
     * apk广告安装完成 - 按adType分发上报
     */
    private void reportInstallDoneByType(int adtype, String adInfo) {
        String eventId = "";
        String eventKey = AdRequestUtils.getAdKey(adInfo);
        boolean needUpload = true;

        switch (adtype) {
            case 1:
                eventId = "1AB17F2743BC86FA7DD09E56A7D1590B";
                break;
            case 3:
                eventId = "EE15E6B95E5E8B62BD124CE208FFD38E";
                break;
            case 10:
                eventId = "FE5D411A52D1EEB82AF0C0770501CC97";
                break;
            case 16:
                // Same second-field rule, returning install-completion ids.
                eventId = pickInstallDoneSlot(adInfo);
                break;
            case 17:
                eventId = "36FF2C069475C9EA884B610DB6B2A0ED";
                break;
            case 18:
                eventId = "3A4023936E2F459B18A5952565877583";
                break;
            default:
                needUpload = false;
                break;
        }

        if (!TextUtils.isEmpty(eventId)) {
            EventReporter.getInstance().recordValueWithUpload(eventId, eventKey, needUpload);
        }
    }

    /**
     * 根据广告信息第二段选择安装完成事件ID
     */
    private String pickInstallDoneSlot(String adInfo) {
        String[] info = AdRequestUtils.splitAdInfo(adInfo);
        return "1".equals(info[1]) ? "706429DFBD24CD73A97B1F05B3632D11" : "AD0F956C5F2C5735B1F0940440C5B194";
    }

    /**
     * 非apk广告安装完成 - 按adType分发上报
     * <p>
     * adType为8时，apk名为“大全”只记录步骤日志，否则上报事件。
     * adType为22、30、31时不上报事件ID，交由对应方法处理。
     * </p>
     */
    private void sendInstallDoneEvent(int adType, String adInfo) {
        String eventId = "";
        // Besides the install-start cases, this table gives ids to types 14, 20 and 21. Types 30
        // and 31 hand the ad info to AdRequestUtils instead.
        switch (adType) {
            case 1:
                eventId = "b166bb0133864069b0e59fced80d472b";
                break;
            case 2:
                eventId = "0ac06b84f9db40af997102c13e6d0902";
                break;
            case 3:
                eventId = "d216e70441ed4889b127cba5a53abeee";
                break;
            case 4:
                eventId = "644828FAEA3E62B2ECCF974B998076B2";
                break;
            case 7:
                eventId = "918B242C6C63C776936B3C5EB149F675";
                break;
            case 6:
                eventId = "094F6C2B22CECF64B0AE3E60362292F3";
                break;
            case 8:
                if ("大全".equals(AdRequestUtils.getApkName(adInfo))) {
                    AdRequestUtils.logAdStep("安装apk完成");
                } else {
                    eventId = "6a46a24d45134409adf8154859f27bbd";
                }
                break;
            case 14:
                eventId = "d4e9e80e14b249fa9870168d8d6fceaa";
                break;
            case 13:
                eventId = "F65A8043B674C752E4D40F86854CE80C";
                break;
            case 22:
                AdRequestUtils.logAdRequest("安装完成");
                break;
            case 30:
                AdRequestUtils.sendAdAction("安装完成", adInfo);
                break;
            case 31:
                // startSelfAd is called only here, at install completion and only for type 31. No
                // earlier stage reaches it.
                AdRequestUtils.startSelfAd(adInfo);
                break;
            case 20:
                eventId = "64668AD6E127937DEA9305F103011857";
                break;
            case 21:
                eventId = "CA8684377176AF03EC9ECAC957E3F723";
                break;
        }

        if (!TextUtils.isEmpty(eventId)) {
            AdRequestUtils.reportEvent(eventId, adInfo);
        }
    }

    // ==================== 自有广告下载统计 ====================

    /**
     * 自有广告下载开始
     */
    private void downloadSelfAd(String adInfo) {
        AppLog.error("download4SelfAdWithJson " + adInfo);
        String apkInfo = "";
        String adKey = "";
        String eventId = "";
        // Gson fills an ADMediaBean from the JSON. A syntax error thrown by Gson is not caught
        // here, so it propagates into the listener callback that started the stage.
        ADMediaBean adMediaBean = new Gson().fromJson(adInfo, ADMediaBean.class);
        int adType = AdPositionUtils.getPosType(adMediaBean.getAdPos());
        // Only position type 7 sets the three ids. For any other type all three stay empty and
        // reportAdEvents records nothing.
        if (adType == 7) {
            apkInfo = "c95192fa815b4fb99d6107ded3dbf451";
            adKey = "E610E0B2805E88ABA67D874D28D7D7B3";
            eventId = "1E7AC8DD-0062-7957-463B-E7EAC520977A";
        }
        reportAdEvents(apkInfo, adKey, eventId, adMediaBean);
    }

    /**
     * 自有广告下载完成
     */
    private void downloadSelfAdDone(String adInfo) {
        String apkInfo = "";
        String adKey = "";
        String eventId = "";
        ADMediaBean adMediaBean = new Gson().fromJson(adInfo, ADMediaBean.class);
        // Same rule as downloadSelfAd: only position type 7 fills in the download-completion ids.
        int adType = AdPositionUtils.getPosType(adMediaBean.getAdPos());
        if (adType == 7) {
            apkInfo = "dc0a381f997f44079be4af424e9195f0";
            adKey = "F3511999C7AD97C7895AF27048FAB1F4";
            eventId = "780082B0-5AE8-9B92-C19F-092AF0B508C2";
        }
        reportAdEvents(apkInfo, adKey, eventId, adMediaBean);
    }

    /**
     * 自有广告安装开始
     */
    private void installSelfAd(String adInfo) {
        String apkInfo = "";
        String adKey = "";
        String eventId = "";
        ADMediaBean adMediaBean = new Gson().fromJson(adInfo, ADMediaBean.class);
        // Same rule: only position type 7 fills in the install-start ids.
        int adType = AdPositionUtils.getPosType(adMediaBean.getAdPos());
        if (adType == 7) {
            apkInfo = "7348a86a8dcf461f95bfda43e2e46c09";
            adKey = "066738AB89E76BCFF35ACBAB56E1E058";
            eventId = "20E2E4CE-B590-8CB5-D873-4615EDD01C41";
        }
        reportAdEvents(apkInfo, adKey, eventId, adMediaBean);
    }

    /**
     * 自有广告安装完成
     */
    private void installSelfAdDone(String adInfo) {
        String apkInfo = "";
        String adKey = "";
        String eventId = "";
        ADMediaBean adMediaBean = new Gson().fromJson(adInfo, ADMediaBean.class);
        // Same rule: only position type 7 fills in the install-completion ids.
        int adType = AdPositionUtils.getPosType(adMediaBean.getAdPos());
        if (adType == 7) {
            apkInfo = "d95ecf79eebf4e07981e7ba1153658bb";
            adKey = "918B242C6C63C776936B3C5EB149F675";
            eventId = "20952F4C-B769-F5C8-3C0F-2D1FA37DA1E1";
        }
        reportAdEvents(apkInfo, adKey, eventId, adMediaBean);
    }

    /**
     * 公共广告事件上报
     */
    private void reportAdEvents(String apkInfo, String adKey, String eventId, ADMediaBean adMediaBean) {
        // Each of the three ids is checked separately, so an empty one is skipped while the others
        // still report.
        if (!TextUtils.isEmpty(adKey)) {
            EventReporter.getInstance().recordKeyValue(adKey, adMediaBean.getBlockInfo(), adMediaBean.getAppId());
        }
        if (!TextUtils.isEmpty(apkInfo)) {
            EventReporter.getInstance().recordKeyValue(apkInfo, adMediaBean.getBlockInfo(), adMediaBean.getPosition());
        }
        if (!TextUtils.isEmpty(eventId)) {
            // Joins block info and position with an underscore; for example, block "home" and
            // position 3 give "home_3".
            String eventKey = adMediaBean.getBlockInfo() + "_" + adMediaBean.getPosition();
            EventReporter.getInstance().logEvent(eventId, eventKey, adMediaBean.getAppKey());
        }
    }

    /**
     * 单例支持类（延迟初始化）
     */
    private static class Holder {
        /**
         * Built when Holder is first loaded, which getInstance triggers.
         */
        private final static AdDownloadReporter instance = new AdDownloadReporter();
    }

    // ==================== 内部类：下载监听器 ====================

    /**
     * 下载监听器（内部类）
     * 负责在下载各阶段触发统计上报和安装请求
     */
    private class DownloadReportListener implements DownloadListener2 {

        /**
         * Null unless set through setDelegate. While it is null, onComplete requests the install
         * itself.
         */
        DownloadListener2 delegate = null;

        public void setDelegate(DownloadListener2 delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onStart(DownloadInfo2 downloadInfo2) {
            // Statistics run before the delegate, so the report is recorded even if the delegate
            // then throws.
            trackApkDownload(downloadInfo2.getExtra());
            if (delegate != null) {
                delegate.onStart(downloadInfo2);
            }
        }

        @Override
        public void onComplete(DownloadInfo2 downloadInfo2) {
            trackApkDownloadDone(downloadInfo2.getExtra());
            if (delegate != null) {
                // With a delegate the completion is only forwarded and no install is requested
                // here, so the caller must install the file itself if it wants one.
                delegate.onComplete(downloadInfo2);
            } else {
                // The download's extra is passed as the second argument, the same position as
                // apkKey in installFromCache.
                DownloadRequest request = new DownloadRequest(downloadInfo2.getName(), downloadInfo2.getExtra());
                // Automatic installs always use the shared install listener, so the code that
                // started the download gets no install callbacks.
                request.setListener(getInstallListener());
                ApkInstallManager.getInstance().installFromCacheDir(request);
            }
        }

        @Override
        public void onError(DownloadInfo2 downloadInfo2) {
            // A failed download requests no install. The error reaches the delegate only after the
            // statistics call returns.
            trackApkDownload(downloadInfo2.getExtra());
            if (delegate != null) {
                delegate.onError(downloadInfo2);
            }
        }

    }

    // ==================== 内部类：安装监听器 ====================

    /**
     * 安装监听器（内部类）
     * 负责安装完成/失败时触发统计上报
     */
    private class InstallListener implements DownloadListener {

        DownloadListener delegate = null;

        public void setDelegate(DownloadListener delegate) {
            this.delegate = delegate;
        }

        /**
         * Install start feeds the install-start statistics.
         */
        @Override
        public void onStart(DownloadRequest request) {
            // The request's file name is parsed as ad info, so it must not be null, and a name
            // starting with "{" takes the self-ad JSON path.
            trackApkInstall(request.getFileName());
            if (delegate != null) {
                delegate.onStart(request);
            }
        }

        @Override
        public void onError(DownloadRequest request) {
            // Install errors produce no statistics. They are only forwarded when a delegate is
            // set.
            if (delegate != null) {
                delegate.onError(request);
            }
        }

        @Override
        public void onComplete(DownloadRequest request) {
            // Completion statistics come before the delegate callback, in the same order as
            // onStart.
            trackApkInstallDone(request.getFileName());
            if (delegate != null) {
                delegate.onComplete(request);
            }
        }
    }

}
