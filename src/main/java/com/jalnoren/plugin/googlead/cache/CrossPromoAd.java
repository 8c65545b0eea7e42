/*
 * Manages the bottom-left cross-promotion ads at position 4, with files under the "welcomere/"
 * folder. When a new list arrives, prepareAds compares it with the previously cached list and
 * stores the new list with each ad's planned local image path. It then downloads images for new or
 * changed ads one at a time on background threads, and each finished or failed download starts the
 * next. getCurrentAdJson later reads the cached list back and returns the ads that are usable now.
 * validAds, identList and idList are fields shared between these steps.
 */
package com.jalnoren.plugin.googlead.cache;

import android.text.TextUtils;

import com.jalnoren.ads2.DefaultAdManager;
import com.jalnoren.app.AppConfig;
import com.jalnoren.analytics.EventReporter;
import com.jalnoren.helper.AdBlacklist;
import com.jalnoren.helper.AdRequestUtils;
import com.jalnoren.helper.AppLog;
import com.jalnoren.helper.FileNameUtils;
import com.jalnoren.helper.FileUtils;
import com.jalnoren.helper.PathUtils;
import com.jalnoren.helper.SpUtil;
import com.jalnoren.download.DownloadInfo;
import com.jalnoren.download.DownloadManager2;
import com.jalnoren.plugin.googlead.bean.ADDetailBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 左下角互推广告数据获取类，继承自SelfAdManager
 */
public class CrossPromoAd extends SelfAdManager {

    public CrossPromoAd() {
        logTag = "左下角互推";
        dataType = "welcomere/";
        super.initPosition(4);
    }

    @Override
    public String getCurrentAdJson() {

        String json = "";

        // Returns an empty string, not null, when cross promotion is disabled or when no cached ad
        // qualifies.
        if (AdRequestUtils.isCrossPromoAllowed()) {
            json = getValidAdsJson(cacheKey);
        }
        return json;
    }

    @Override
    protected List<ADDetailBean> filterAds(List<ADDetailBean> allAds) {

        List<ADDetailBean> dataList = new ArrayList<>();
        // identList is rebuilt on each call, so duplicate appKeys are suppressed only within one
        // incoming list; the early empty return still resets it.
        identList = new ArrayList<>();
        if (allAds == null || allAds.size() == 0) {
            return dataList;
        }

        // Each ad fills at most one of two quotas: a timed slot if it is inside its time range, or
        // else a normal slot if its start time is valid. Both skip blocked keys and appKeys
        // already picked. For example, with maxTimedCount at 1, a second in-range ad falls to the
        // normal branch and is kept if its start time is valid and normal slots remain.
        for (ADDetailBean bean : allAds) {
            if (timedCount < maxTimedCount
                    && isInTimeRange(bean)
                    && !AdBlacklist.isBlocked(bean.getAppKey())
                    && !isAppKeyPicked(bean.getAppKey())) {
                timedCount++;
                dataList.add(bean);
                identList.add(bean.getAppKey());
            } else if (normalCount < maxNormalCount
                    && isStartTimeValid(bean) && !AdBlacklist.isBlocked(bean.getAppKey())
                    && !isAppKeyPicked(bean.getAppKey())) {
                normalCount++;
                dataList.add(bean);
                identList.add(bean.getAppKey());
            }
        }
        return dataList;
    }

    @Override
    protected void prepareAds(List<ADDetailBean> totalAds) {

        validAds = new ArrayList<>();
        // diffNewAds runs before updateCache replaces the list stored under cacheKey, so new ads
        // are judged against what the previous refresh cached.
        diffNewAds(cacheKey, totalAds, validAds);

        // Stores every incoming ad, whether or not it needs downloading; an empty list removes the
        // entry.
        updateCache(cacheKey, totalAds);

        if (validAds.size() != 0) {
            // Only the head is started here; downloadNextImage walks the rest of validAds.
            downloadAdImage(validAds.get(0));
        } else {
            AppLog.errorWithTag(logTag, "数据资源相同，不用下载");
        }
    }

    @Override
    protected void deleteLocalAd(ADDetailBean bean) {
        AppLog.errorWithTag(logTag, "删除本地数据,File:" + bean.getIdent() + "->" + bean.getAppName());
        if (!TextUtils.isEmpty(bean.getLocalImagePath())) {
            FileUtils.deleteFile(bean.getLocalImagePath());
        }
        // Clears two preference entries: one keyed by position, adType and ident, and one keyed by
        // position and appKey when an appKey is set.
        SpUtil.remove(position + "_" + bean.getAdType() + "_" + bean.getIdent());
        if (!TextUtils.isEmpty(bean.getAppKey())) {
            SpUtil.remove(position + "_" + bean.getAppKey());
        }
    }

    private void downloadAdImage(final ADDetailBean ad) {

        final String url = PathUtils.getBasePath() + ad.getImage();
        AppLog.errorWithTag(logTag, "dlImage url = " + url);
        final String dirPath = getAdDir(ad);
        AppLog.errorWithTag(logTag, "dlPath = " + dirPath);
        // Runs on a new thread. The callback calls downloadNextImage on both success and failure,
        // so one bad image does not stall the queue.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FileUtils.createDir(dirPath + "/");
                    EventReporter.getInstance().recordEvent("71273BC52ED8A521D15A9D8697D7102C");
                    DownloadManager2.getInstance().startThreadTask(
                            DownloadManager2.getInstance().createDownloadInfo(url, null, null, dirPath),
                            new DownloadManager2.DownloadCallback() {
                                @Override
                                public void onResult(DownloadInfo downloadInfo) {
                                    if (downloadInfo.state == DownloadManager2.STATE_FINISHED) {//下载完成
                                        AppLog.errorWithTag(logTag, "下载logo成功 = " + ad.getImage());
                                        EventReporter.getInstance().recordEvent("B8978887FC993D44CD3FB78CE2F901EF");
                                        downloadNextImage();
                                    } else if (downloadInfo.state == DownloadManager2.STATE_FAILED) {//错误
                                        AppLog.errorWithTag(logTag, "下载logo失败 url = " + PathUtils.getBasePath() + ad.getImage());
                                        downloadNextImage();
                                    }
                                }
                            });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    //下载下一张图片
    private void downloadNextImage() {

        // The head of validAds is always the ad whose download just ended, so it is removed before
        // the new head starts. The chain ends when hasAds reports no ads.
        if (!hasAds(validAds)) {
            return;
        }

        validAds.remove(0);
        if (validAds.size() > 0) {
            downloadAdImage(validAds.get(0));
        }
    }

    private void diffNewAds(String cacheKey, List<ADDetailBean> totalAds, List<ADDetailBean> validAds) {

        List<ADDetailBean> baseList = readAds(cacheKey);
        // With no previous cache, every incoming ad counts as new.
        if (baseList == null || baseList.size() == 0) {
            for (ADDetailBean bean : totalAds) {
                validAds.add(bean);
            }
        } else {
            // An incoming ad is queued only if no cached entry has the same ident, the same
            // updateTime and an existing image file. lose counts the cached entries that fail one
            // of these tests, so it reaches baseList.size() only when none matches. For example,
            // with three cached ads and one identical entry whose file exists, lose ends at 2 and
            // the ad is skipped.
            for (ADDetailBean j : totalAds) {
                int lose = 0;
                for (ADDetailBean b : baseList) {
                    if (!b.getIdent().equals(j.getIdent())) {
                        lose++;
                        AppLog.errorWithTag(logTag, "ident");
                        continue;
                    }
                    // Same ident but a different updateTime deletes the old image, so the changed
                    // ad is downloaded again.
                    if (!b.getUpdateTime().equals(j.getUpdateTime())) {
                        lose++;
                        if (FileUtils.fileExists(b.getLocalImagePath())) {
                            FileUtils.deleteFile(b.getLocalImagePath());
                        }
                        AppLog.errorWithTag(logTag, "updatetime");
                        continue;
                    }
                    if (!FileUtils.fileExists(b.getLocalImagePath())) {
                        lose++;
                        AppLog.errorWithTag(logTag, "checkFile = " + b.getLocalImagePath());
                    }
                }
                if (lose == baseList.size()) {
                    validAds.add(j);
                } else {
                    AppLog.errorWithTag(logTag, "bean1 = bean");
                }
            }
        }
    }

    private String getValidAdsJson(String cacheKey) {

        // idList is reset here and collects each accepted appKey, so an appKey listed twice is
        // returned only once.
        idList = new ArrayList<>();
        List<ADDetailBean> dataList = new ArrayList<>();
        String jsonData = SpUtil.getString(cacheKey, "");
        if (TextUtils.isEmpty(jsonData)) {
            return "";
        }

        List<ADDetailBean> advertise = parseAdList(jsonData);

        for (ADDetailBean bean : advertise) {
            boolean isInBlackList = isInBlackList(bean);
            if (!isAppKeyLoaded(bean.getAppKey())
                    && isInTimeRange(bean)
                    && !AdBlacklist.isBlocked(bean.getAppKey())
                    && hasLocalImage(bean)
                    && !isInBlackList) {
                dataList.add(bean);
                idList.add(bean.getAppKey());
            }
        }

        String json = "";
        if (dataList.size() > 0) {
            json = toJsonAds(dataList);
            AppLog.errorWithTag(logTag, "获取详细广告数据：" + json);
        }
        return json;
    }

    private void updateCache(String cacheKey, List<ADDetailBean> allAds) {
        if (hasAds(allAds)) {
            for (ADDetailBean ad : allAds) {
                // The local paths are written into the beans before serialising, so the stored
                // JSON carries the paths that diffNewAds later checks on disk.
                ad.setLocalImagePath(getLocalImagePath(ad));
                AppLog.errorWithTag(logTag, "updateData " + ad.getLocalImagePath());
            }
            String adJson = SpUtil.getString(cacheKey, "");
            Gson gson = new Gson();
            String localJson = gson.toJson(allAds);
            // The entry is rewritten only when the serialised list differs from the stored one.
            if (!adJson.equals(localJson)) {
                SpUtil.putString(cacheKey, localJson);
                AppLog.errorWithTag(logTag, "更新数据 ");
            } else {
                AppLog.errorWithTag(logTag, "数据相同 ");
            }
        } else {
            SpUtil.remove(cacheKey);
        }
    }

    private String getLocalImagePath(ADDetailBean ad) {
        return getAdDir(ad) + "/" + FileNameUtils.getFileNameFromUrl(ad.getImage());
    }

    private String getAdDir(ADDetailBean ad) {
        // For ident "abc" this gives basePath + "/v922bbzmt/welcomere/abc"; getLocalImagePath
        // appends the file name taken from the image URL.
        return AppConfig.Paths.basePath + "/v922bbzmt/" + dataType + ad.getIdent();
    }

    private boolean isAppKeyPicked(String appKey) {
        if (identList != null && identList.size() > 0) {
            for (String key : identList) {
                if (key.equals(appKey)) {
                    return true;
                }
            }
        }
        return false;

    }

    /**
     * Checks idList, which is filled during getValidAdsJson.
     */
    private boolean isAppKeyLoaded(String appKey) {
        if (idList != null && idList.size() > 0) {
            for (String key : idList) {
                if (key.equals(appKey)) {
                    return true;
                }
            }
        }
        return false;
    }

    public String initPaths() {
        // Returns an empty string when cross promotion is disabled; otherwise it loads the welcome
        // default ads into defaultAds and returns what getDefaultAds builds.
        if (!AdRequestUtils.isCrossPromoAllowed()) {
            return "";
        }
        defaultAds = DefaultAdManager.getInstance().getWelcomeAds();
        return getDefaultAds();
    }

    @Override
    protected void onAdSelected(ADDetailBean ad) {
    }

    @Override
    public String getAdJson(ADDetailBean ad) {
        return null;
    }
}
