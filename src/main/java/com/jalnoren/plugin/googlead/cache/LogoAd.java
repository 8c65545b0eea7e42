/*
 * Keeps the logo wall ads for position 19 cached on disk and in preferences, under the "wallad/"
 * folder. When hasLogoDir reports no folder, refreshAds fetches the whole logo set as one zip and
 * unpacks it. When the folder exists, it compares the new list with the stored one and downloads
 * only new or changed logos, one after another on background threads. Both paths store the list
 * with its local image paths through saveLogoPaths. findValidAdJson later reads that stored list
 * and returns as JSON the ads in their time range that are not blocked, not repeated by appKey and
 * have an image on disk.
 */
package com.jalnoren.plugin.googlead.cache;

import android.text.TextUtils;

import com.jalnoren.ads2.DefaultAdManager;
import com.jalnoren.app.AppConfig;
import com.jalnoren.f.proxy.LogBridge;
import com.jalnoren.helper.AdBlacklist;
import com.jalnoren.helper.AdRequestUtils;
import com.jalnoren.helper.AppLog;
import com.jalnoren.helper.FileNameUtils;
import com.jalnoren.helper.FileUtils;
import com.jalnoren.helper.PathUtils;
import com.jalnoren.helper.SpUtil;
import com.jalnoren.helper.ZipUtils;
import com.jalnoren.download.DownloadInfo;
import com.jalnoren.download.DownloadManager2;
import com.jalnoren.plugin.googlead.bean.ADDetailBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：Logo广告类，继承自SelfAdManager，重写相应类方法（若无，也要声明）
 */
public class LogoAd extends SelfAdManager {

    //Logo文件夹路径
    private String logoDirPath;

    public LogoAd() {
        logTag = "9Logo";
        dataType = "wallad/";
        // logoDirPath ends with "/", so logo names are appended directly, as in basePath +
        // "/wallad/" + logoName.
        logoDirPath = AppConfig.Paths.basePath + "/" + dataType;
        super.initPosition(19);
    }

    @Override
    protected void refreshAds() {

        // An empty incoming list clears the stored cache and downloads nothing.
        if (allAds == null || allAds.size() <= 0) {
            SpUtil.remove(cacheKey);
            return;
        }

        if (hasLogoDir()) {
            AppLog.errorWithTag(logTag, "有logo文件夹");
            checkLogosToDownload();
        } else {
            saveLogoPaths();
            AppLog.errorWithTag(logTag, "无logo文件夹");
            downloadLogoZip();
        }
    }

    private boolean hasLogoDir() {
        return FileUtils.dirExists(dataType);
    }

    //检查要下载的logo
    private void checkLogosToDownload() {

        String baseJson = SpUtil.getString(cacheKey, "");
        Gson gson = new Gson();
        List<ADDetailBean> baseList = gson.fromJson(baseJson, new TypeToken<List<ADDetailBean>>() {
        }.getType());
        // Gson gives null for an empty string, so a missing or empty cache takes this branch. That
        // branch wipes the logo folder and falls back to the full zip.
        if (TextUtils.isEmpty(baseJson) || baseList == null || baseList.size() == 0) {
            FileUtils.deleteDir(logoDirPath);
            saveLogoPaths();
            downloadLogoZip();
            return;
        }

        validAds = new ArrayList<>();

        // A logo is queued only when no cached entry matches its ident and updateTime and still
        // has its file, that is, when lose reaches baseList.size(). A changed updateTime also
        // deletes the old file, so the logo is fetched again.
        for (ADDetailBean j : allAds) {
            int lose = 0;
            for (ADDetailBean b : baseList) {
                if (!b.getIdent().equals(j.getIdent())) {
                    lose++;
                    continue;
                }
                if (!b.getUpdateTime().equals(j.getUpdateTime())) {
                    lose++;
                    if (FileUtils.fileExists(b.getLocalImagePath())) {
                        FileUtils.deleteFile(b.getLocalImagePath());
                    }
                    continue;
                }
                if (!FileUtils.fileExists(b.getLocalImagePath())) {
                    lose++;
                }
            }
            if (lose == baseList.size()) {
                validAds.add(j);
            }
        }

        String json = new Gson().toJson(validAds);
        // json only feeds the log line. saveLogoPaths stores the new list only after the diff has
        // used the old one.
        saveLogoPaths();
        AppLog.errorWithTag(logTag, "updateLogo str = " + json);
        downloadLogos();
    }

    //下载Logo
    private void downloadLogos() {

        // Only the head is started here. downloadNextLogo chains the rest one at a time.
        if (validAds != null && validAds.size() > 0 && validAds.get(0) != null) {
            downloadLogo(validAds.get(0));
        }
    }

    private void downloadLogo(final ADDetailBean ad) {

        final String url = PathUtils.getBasePath() + ad.getImage();
        AppLog.errorWithTag(logTag, "downloadLogo url = " + url);
        // The file is named from logoName, not from the image URL, and is saved into logoDirPath.
        final String fileName = FileNameUtils.encodeFileName(FileNameUtils.getFileName(ad.getLogoName()));
        AppLog.errorWithTag(logTag, "fileName = " + fileName);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Both a finished and a failed download advance to the next logo through
                // downloadNextLogo.
                DownloadManager2.getInstance().startThreadTask(
                        DownloadManager2.getInstance().createDownloadInfo(url, null, fileName, logoDirPath),
                        new DownloadManager2.DownloadCallback() {
                            @Override
                            public void onResult(DownloadInfo downloadInfo) {
                                if (downloadInfo.state == DownloadManager2.STATE_FINISHED) {//下载完成
                                    AppLog.errorWithTag(logTag, "下载logo成功 = " + ad.getLogoName());
                                    downloadNextLogo();
                                } else if (downloadInfo.state == DownloadManager2.STATE_FAILED) {//错误
                                    AppLog.errorWithTag(logTag, "下载logo失败 url = " + ad.getImage());
                                    downloadNextLogo();
                                }
                            }
                        });
            }
        }).start();
    }

    //下载下一个logo
    private void downloadNextLogo() {

        if (!hasAds(validAds)) {
            return;
        }

        // The head is always the logo whose download just ended, so removing index 0 and then
        // starting the new head handles the list in order.
        validAds.remove(0);
        if (validAds.size() > 0) {
            downloadLogo(validAds.get(0));
        }
    }

    //下载logo压缩包并解压
    private void downloadLogoZip() {

        // All logos share one zip. Only the first ad's logoZip is read, and an empty value means
        // nothing is downloaded.
        final String logozip = allAds.get(0).getLogoZip();
        if (TextUtils.isEmpty(logozip)) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = PathUtils.getBasePath() + logozip;
                final String dirPath = AppConfig.Paths.basePath + "/" + dataType;
                String zipPath = dirPath + "logozip.zip";
                // A leftover logozip.zip from an earlier run is deleted before the new download
                // writes the same name.
                if (FileUtils.fileExists(zipPath)) {
                    AppLog.errorWithTag(logTag, "zippath = " + zipPath);
                    FileUtils.deleteFile(zipPath);
                }
                DownloadManager2.getInstance().startThreadTask(
                        DownloadManager2.getInstance().createDownloadInfo(url, null, "logozip", dirPath),
                        new DownloadManager2.DownloadCallback() {
                            @Override
                            public void onResult(DownloadInfo downloadInfo) {
                                if (downloadInfo.state == DownloadManager2.STATE_FINISHED) {//下载完成
                                    AppLog.errorWithTag(logTag, "logo库下载成功");
                                    // Unzipping happens only inside the finished-download
                                    // callback. A failed unzip is only logged, and nothing is
                                    // retried.
                                    unzipLogo(dirPath, "logozip", new ZipCallback() {
                                        @Override
                                        public void onSuccess() {
                                            AppLog.errorWithTag(logTag, "解压成功");
                                        }

                                        @Override
                                        public void onFailure() {
                                            AppLog.errorWithTag(logTag, "解压失败");
                                        }
                                    });
                                } else if (downloadInfo.state == DownloadManager2.STATE_FAILED) {//错误
                                    AppLog.errorWithTag(logTag, "下载失败");
                                }
                            }
                        });
            }
        }).start();
    }

    //设置本地logo路径并保存数据
    private void saveLogoPaths() {

        for (ADDetailBean bean : allAds) {
            // Each ad's local path is logoDirPath plus its logoName, set before saving so the
            // stored JSON carries the path that later file checks use.
            String filePath = logoDirPath + bean.getLogoName();
            AppLog.errorWithTag(logTag, "saveLogoData path = " + filePath);
            bean.setLocalImagePath(logoDirPath + bean.getLogoName());
        }
        saveAdList(allAds, cacheKey);
    }

    @Override
    public void saveAdList(List<ADDetailBean> ads, String cacheKey) {

        // An empty list leaves the stored value untouched, and an unchanged list is not rewritten.
        if (ads.size() == 0) {
            return;
        }

        String json = toJsonAds(ads);
        if (!isDataChanged(cacheKey, json)) {
            return;
        }

        AppLog.errorWithTag(logTag, "本地保存数据：" + json);
        SpUtil.putString(cacheKey, json);
    }

    //解压logo
    private void unzipLogo(final String path, final String zipName, ZipCallback listener) {

        //收集日志
        AppLog.errorWithTag(logTag, "upZip 解压 path = " + path);

        try {
            // Extracts into the same directory the zip was downloaded to and then deletes the
            // archive; any exception reports onFailure instead of onSuccess.
            ZipUtils.unzip(path + "/" + zipName + ".zip", path);
            boolean isDelete = FileUtils.deleteFile(path + zipName + ".zip");
            if (isDelete) {
                AppLog.error("zip 删除");
            }
            listener.onSuccess();

        } catch (Exception e) {
            listener.onFailure();
            e.printStackTrace();
        }

    }

    @Override
    public String findValidAdJson() {

        if (!AdRequestUtils.isLogoAllowed()) {
            return "";
        }
        String jsonData = SpUtil.getString(cacheKey, "");
        if (TextUtils.isEmpty(jsonData)) {
            return "";
        }
        List<ADDetailBean> appInfo = parseAdList(jsonData);
        List<ADDetailBean> dataList = new ArrayList<>();
        // identList is reset on each call and records the accepted appKeys, so each appKey appears
        // at most once in the result.
        identList = new ArrayList<>();

        if (appInfo != null && appInfo.size() > 0) {
            for (ADDetailBean bean : appInfo) {
                boolean isInBlackList = isInBlackList(bean);
                if (isInTimeRange(bean)
                        && !isAppKeyAccepted(bean.getAppKey())
                        && !AdBlacklist.isBlocked(bean.getAppKey())
                        && hasLocalImage(bean)
                        && !isInBlackList) {
                    LogBridge.logMessage(logTag + "dataList.add(bean) ＝ " + bean.getLocalImagePath());
                    dataList.add(bean);
                    identList.add(bean.getAppKey());
                }
            }
        }

        // Stays empty when logos are disabled, nothing is cached or no ad passes the filters.
        String json = "";
        if (dataList.size() > 0) {
            json = new Gson().toJson(dataList);
            LogBridge.logMessage(logTag + "获取数据 ＝ " + json);
        }

        return json;
    }

    private boolean isAppKeyAccepted(String appKey) {

        if (identList != null && identList.size() > 0) {
            for (String key : identList) {
                if (key.equals(appKey)) {
                    return true;
                }
            }
        }
        return false;
    }

    public String initPaths() {
        // Uses the wall default ads and returns an empty string when logos are disabled.
        if (!AdRequestUtils.isLogoAllowed()) {
            return "";
        }
        defaultAds = DefaultAdManager.getInstance().getWallAds();
        return getDefaultAds();
    }

    @Override
    protected void onAdSelected(ADDetailBean ad) {

    }

    @Override
    protected String getAdJson(ADDetailBean ad) {
        return null;
    }
}
