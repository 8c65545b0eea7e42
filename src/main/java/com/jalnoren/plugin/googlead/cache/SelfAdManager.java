/*
 * Fetches, caches and rotates self-hosted ad entries for one ad position, and subclasses supply
 * how each selected ad's resources are fetched. initPosition derives every storage key from the
 * position, and start builds the cache paths and requests the ad list. A successful response
 * triggers a download and unzip of the JSON package when its stored update time or folder time
 * differs; the local JSON is then parsed and filtered by image, blacklist, installed apps, time
 * window and quotas. prepareAds orders the survivors and showNextAd walks them one at a time,
 * reusing cached copies or handing them to onAdSelected; the walk moves on only through
 * onAdFinished or onAdFailed. Show counts, the blacklist, the default list, per-ad file info and
 * the last ad list all persist in SpUtil.
 */
package com.jalnoren.plugin.googlead.cache;

import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.app.AppConfig;
import com.jalnoren.bean.DefaultDataBean;
import com.jalnoren.download.ApiCallback;
import com.jalnoren.download.ApkInstallManager;
import com.jalnoren.download.DownloadInfo;
import com.jalnoren.download.DownloadManager2;
import com.jalnoren.helper.AdPositionUtils;
import com.jalnoren.helper.AdRequestUtils;
import com.jalnoren.helper.AppLog;
import com.jalnoren.helper.FileNameUtils;
import com.jalnoren.helper.FileUtils;
import com.jalnoren.helper.ResourceUtils;
import com.jalnoren.helper.SpUtil;
import com.jalnoren.helper.ZipUtils;
import com.jalnoren.ads2.TokenManager;
import com.jalnoren.f.proxy.LogBridge;
import com.jalnoren.plugin.googlead.api.AdServiceProvider;
import com.jalnoren.plugin.googlead.manager.AdConfig;
import com.jalnoren.plugin.googlead.bean.ADDetailBean;
import com.jalnoren.plugin.googlead.bean.ADJsonBean;
import com.jalnoren.plugin.googlead.bean.BlackAppBean;
import com.jalnoren.plugin.googlead.bean.JsonInfoBean;
import com.jalnoren.plugin.googlead.bean.RequestJsonBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public abstract class SelfAdManager {

    /**
     * Ad position index; storage keys, the JSON zip name and the timed quota all derive from it.
     */
    protected int position;

    /**
     * Path segment used in both the JSON cache folder and each ad's resource folder; it is not
     * assigned in this class, and a null value would be concatenated as the text null.
     */
    protected String dataType;

    /**
     * Built by initParams, tested with FileUtils.exists, and copied into mADInfoData for the
     * download.
     */
    private String relativePath;

    /**
     * Absolute folder holding the unzipped JSON; its lastModified time, in seconds, is the marker
     * checkFolderChanged compares.
     */
    private String folderPath;

    /**
     * Serves both as the JSON file's base name (zipName + ".json") and as the SpUtil key for the
     * "folderSeconds|updatetime" marker.
     */
    private String zipName;

    protected String jsonCacheKey;

    /**
     * normalCount and timedCount are reset in preLoadJson and increased by filterAds; isAllShown
     * compares their sum with the two limits.
     */
    protected int normalCount;

    protected int timedCount;

    /**
     * The limits are set by setupLimits, so they stay zero until initPosition runs.
     */
    protected int maxTimedCount;

    protected int maxNormalCount;

    /**
     * The list parsed from the JSON's common section; the filtering steps in processData prune it
     * in place.
     */
    protected List<ADDetailBean> allAds;

    /**
     * Working list rebuilt by prepareAds and walked with currentIndex; entries are removed or
     * replaced during the walk, and it is persisted under cacheKey at the end.
     */
    protected List<ADDetailBean> validAds;

    /**
     * Ad list saved by the previous walk; every entry matched by findLocalAd is taken out, and
     * what is left is deleted from disk by saveAdList.
     */
    protected List<ADDetailBean> localAds;

    /**
     * SpUtil key of the JSON ad list from the last finished walk, read by findValidAdJson and
     * loadSavedAds.
     */
    protected String cacheKey;

    /**
     * Cursor into validAds; removals leave it unchanged because the next entry shifts into its
     * slot.
     */
    protected int currentIndex;

    protected int myIndex;

    /**
     * Holds a JSON array of BlackAppBean (ident and updateTime); blackListKey + "_create" stores
     * when the first entry was added.
     */
    protected String blackListKey;

    /**
     * Holds a JSON array of ident strings for default ads that reached their show limit.
     */
    protected String defaultListKey;

    protected List<String> idList;

    protected List<String> identList;

    protected Gson gson = new Gson();

    protected String logTag;

    /**
     * Fallback entries that getDefaultAds filters; they are not assigned in this class.
     */
    protected List<DefaultDataBean> defaultAds;

    /**
     * Set when preLoadJson runs and not cleared in this class, so a package unzipped after a load
     * does not start a second parse in the same instance.
     */
    boolean jsonLoading;

    /**
     * 本地无可用资源时，由子类处理该广告
     */
    protected abstract void onAdSelected(ADDetailBean detailBean);

    /**
     * 获取ad 的本地图片路径
     */
    protected abstract String getAdJson(ADDetailBean detailBean);

    /**
     * Must run before start, since every storage key derives from position. For example, position
     * 4 gives "G_selfad_4", "g_bl_4" and "g_bl_def_4".
     */
    public void initPosition(int position) {

        // initPosition must run before start, because the keys built here and the limits from
        // setupLimits are read throughout.
        this.position = position;

        cacheKey = "G_selfad_" + this.position;
        // zipName has to be known before jsonCacheKey, which is built from it.
        zipName = AdConfig.getInstance().getJsonZipName(this.position);
        jsonCacheKey = "g_json_g" + zipName;
        blackListKey = "g_bl_" + position;
        defaultListKey = "g_bl_def_" + position;
        AppLog.errorWithTag(logTag, "mJsonZipName =" + zipName);
        setupLimits(position);

        AppLog.errorWithTag(logTag, "初始化数据");

    }

    /**
     * Normal ads are capped at 1; position 4 allows 5 in-range ads and every other position 2, so
     * isAllShown needs a total of 6 or 3.
     */
    private void setupLimits(int position) {
        maxNormalCount = 1;
        if (4 == position) {
            maxTimedCount = 5;
        } else {
            maxTimedCount = 2;
        }
    }

    /**
     * initParams must come first because handleJsonInfo copies relativePath and folderPath into
     * the response info.
     */
    public void start() {
        initParams();
        requestAdList();
    }

    private void initParams() {

        // Plain concatenation with no separator between dataType and dataRoot; with "a" and "b"
        // the result is "/v922bbdata/ab/".
        relativePath = "/v922bbdata/" + dataType + AdConfig.getInstance().dataRoot + "/";

        folderPath = AppConfig.Paths.cacheDir + relativePath;


        AppLog.errorWithTag(logTag, "relativePath = " + relativePath);
        AppLog.errorWithTag(logTag, "folderPath = " + folderPath);


    }

    /**
     * 读取本地json并处理
     */
    private void preLoadJson() {
        // The flag is raised before the read, so it stays set even when the file turns out empty.
        jsonLoading = true;
        String json = readJsonFile();
        AppLog.errorWithTag(logTag, "json数据: " + json);
        // readJsonFile returns "" when the file is missing or unreadable; in that case the
        // counters and lists keep their old values.
        if (TextUtils.isEmpty(json)) {
            return;
        }
        // Paired with endTime in showNextAd to log how long one whole pass took.
        startTime = System.currentTimeMillis();
        ADJsonBean mADJsonBean = new Gson().fromJson(json, ADJsonBean.class);
        // The quotas start again from zero on each parse, so filterAds can fill them anew.
        normalCount = 0;
        timedCount = 0;
        if (mADJsonBean != null) {
            processData(mADJsonBean);
        }
    }

    /**
     * Reads folderPath + zipName + ".json" as UTF-8 and joins lines without separators, which JSON
     * tolerates; any exception, including a missing file, is printed and the partial or empty text
     * is returned. Streams close in reverse order of opening.
     */
    protected String readJsonFile() {
        String data = "";
        InputStreamReader isr = null;
        BufferedReader bufferedReader = null;
        FileInputStream fis = null;

        try {
            String path = folderPath + zipName + ".json";

            fis = new FileInputStream(path);
            isr = new InputStreamReader(fis, "UTF-8");
            bufferedReader = new BufferedReader(isr);

            String line = null;
            while ((line = bufferedReader.readLine()) != null) {
                data += line;
            }
            AppLog.errorWithTag(logTag, "fileData = " + data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(bufferedReader);
            FileUtils.closeQuietly(isr);
            FileUtils.closeQuietly(fis);
        }
        return data;
    }

    /**
     * 请求广告列表
     */
    public void requestAdList() {
        // The app id, the per-position ad key and both token values from TokenManager make up the
        // request; the callback runs asynchronously.
        String appid = AdConfig.appId;
        String adKey = AdConfig.getInstance().getAdKey(position);
        String request_token = TokenManager.getInstance().getEnToken();
        String get_key = TokenManager.getInstance().getEncryptedPayload();
        AdServiceProvider.getService().requestList(appid, adKey, request_token, get_key).enqueue(new ApiCallback<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                try {
                    AppLog.error(logTag + "response.body()" + response.body());
                    // The response body is AES-decrypted by TokenManager before it is parsed as
                    // RequestJsonBean.
                    String requestJson = TokenManager.getInstance().decrypt(response.body());
                    RequestJsonBean mADRequestBean = new Gson().fromJson(requestJson, RequestJsonBean.class);
                    String json = new Gson().toJson(mADRequestBean);
                    AppLog.errorWithTag(logTag, "list获取=" + json);
                    // Only status "1" marks the position as requested and handles the package
                    // info; any other status first falls back to the local JSON through
                    // checkJsonUpdate.
                    if ("1".equals(mADRequestBean.getStatus())) {
                        AdConfig.getInstance().markRequested(position);
                        LogBridge.logMessage(logTag + "json获取=" + json);
                        AppLog.errorWithTag(logTag, "list获取=" + json);
                        handleJsonInfo(mADRequestBean.getData());
                    } else {
                        checkJsonUpdate();
                        // Statuses 1007, 1008 and 1009 report "-997_" plus the status and reset
                        // the token; "0" reports nothing; any other status reports "-996_" plus
                        // the status.
                        if ("1007".equals(mADRequestBean.getStatus()) || "1008".equals(mADRequestBean.getStatus()) || "1009".equals(mADRequestBean.getStatus())) {
                            AppLog.error(logTag + "list token异常");
                            reportError("-997_" + mADRequestBean.getStatus());
                            AdConfig.getInstance().resetToken();
                        } else if ("0".equals(mADRequestBean.getStatus())) {
                            AppLog.error(logTag + "请求成功 无数据");
                        } else {
                            reportError("-996_" + mADRequestBean.getStatus());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLog.error(logTag + "list获取异常");
                    reportError("-995");
                }
            }

            @Override
            public void onFail(String message) {
                AppLog.error("onFail === " + message);
                AppLog.error(logTag + "list获取异常");
                // The message must contain an underscore; only the part before the first one is
                // reported, so "404_Not Found" reports "404".
                reportError(message.substring(0, message.indexOf("_")));
            }
        });
    }

    /**
     * Forwards the status together with this position so errors are grouped per position.
     */
    public void reportError(String status) {
        AdRequestUtils.reportError(position, status);
    }

    /**
     * First entry of the latest successful list; its file URL, paths and update time drive the
     * download, unzip and saveUpdateTime.
     */
    protected JsonInfoBean mADInfoData;

    /**
     * 处理请求到的json信息:判读json是否更新或者文件夹是否改动（手动）
     */
    private void handleJsonInfo(List<JsonInfoBean> jsonInfos) {
        // A null or empty list, or a null first entry, does nothing at all, not even the local
        // JSON fallback.
        if (jsonInfos != null && jsonInfos.size() > 0) {
            if (jsonInfos.get(0) != null) {
                mADInfoData = jsonInfos.get(0);
                // The relative file path is turned into a full URL by prefixing fileBaseUrl.
                mADInfoData.setFile(AdConfig.getInstance().fileBaseUrl + mADInfoData.getFile());
                mADInfoData.setRelativePath(relativePath);
                mADInfoData.setFolderPath(folderPath);
                AppLog.errorWithTag(logTag, "downloadUrl = " + mADInfoData.getFile());
                // Whichever check returns true has already deleted folderPath, so the new package
                // always extracts into an emptied folder; when checkJsonUpdated is true,
                // checkFolderChanged is not called.
                if (checkJsonUpdated() || checkFolderChanged()) {
                    AppLog.errorWithTag(logTag, "更新时间不同");
                    downloadJsonZip();
                } else {
                    // checkFolderChanged returned false moments ago on this branch, so
                    // checkJsonUpdate loads the JSON whenever the folder exists.
                    checkJsonUpdate();
                    AppLog.errorWithTag(logTag, "更新时间相同");
                }
            }
        }
    }

    /**
     * 判断本地json文件夹是否存在
     */
    private void checkJsonUpdate() {
        // When the stored folder time does not match, checkFolderChanged deletes the folder and
        // nothing is loaded until the next download.
        boolean exists = FileUtils.exists(relativePath);
        AppLog.errorWithTag(logTag, "exits =" + exists);
        if (exists && !checkFolderChanged()) {
            preLoadJson();
        }
    }

    /**
     * 下载json的zip包并保存
     */
    private void downloadJsonZip() {
        // An empty file name taken from the URL aborts the download, and the local JSON is not
        // loaded either.
        String url = mADInfoData.getFile();
        String fileName = FileNameUtils.getFileName(mADInfoData.getFile());
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        mADInfoData.setFileName(fileName);
        // These locals shadow the fields but carry the same values that handleJsonInfo copied in.
        String relativePath = mADInfoData.getRelativePath();
        String folderPath = mADInfoData.getFolderPath();
        AppLog.errorWithTag(logTag, "url = " + url);
        AppLog.errorWithTag(logTag, "fileName = " + fileName);
        AppLog.errorWithTag(logTag, "relativePath = " + relativePath);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Downloads into folderPath, the same folder that will hold the extracted JSON.
                DownloadInfo downloadInfo = DownloadManager2.getInstance().createDownloadInfo(url, null, null, folderPath);
                DownloadManager2.getInstance().startThreadTask(downloadInfo, new DownloadManager2.DownloadCallback() {
                    @Override
                    public void onResult(DownloadInfo info) {
                        // Only the finished state continues to unzip; the failed and starting
                        // states are just logged.
                        if (info.state == DownloadManager2.STATE_FINISHED) {
                            AppLog.errorWithTag(logTag, "json zip下载成功文件成功");
                            // 解压下载的文件包
                            unzipJson(info);
                        } else if (info.state == DownloadManager2.STATE_FAILED) {
                            AppLog.errorWithTag(logTag, "json zip下载失败");

                        } else if (info.state == DownloadManager2.STATE_STARTING) {
                            AppLog.errorWithTag(logTag, "json zip开始下载");

                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 解压json的zip包
     */
    private void unzipJson(DownloadInfo downloadInfo) {
        // unzipJsonFile appends ".zip" to info.path, so that path is used as a base name without
        // an extension.
        unzipJsonFile(downloadInfo.path, new ZipCallback() {
            @Override
            public void onSuccess() {
                AppLog.errorWithTag(logTag, "json 解压成功");
                // The marker is saved before parsing, so the folder time it records matches what
                // checkFolderChanged will read at the next start.
                saveUpdateTime();
                if (!jsonLoading) {
                    preLoadJson();
                }
            }

            @Override
            public void onFailure() {
                AppLog.errorWithTag(logTag, "json 解压失败");
            }
        });
    }

    /**
     * Reports the two outcomes of unzipJsonFile to unzipJson.
     */
    public abstract class ZipCallback {
        public abstract void onSuccess();

        public abstract void onFailure();
    }

    /**
     * Extracts into mADInfoData's folder, so mADInfoData must already be set.
     */
    protected void unzipJsonFile(String fileName, ZipCallback callback) {
        AppLog.errorWithTag(logTag, "upZip4Json zip 解压 path = " + fileName);
        try {
            ZipUtils.unzip(fileName + ".zip", mADInfoData.getFolderPath());
            // The zip sits in the same folder, so deleting it changes the folder's modified time;
            // doing this before onSuccess lets saveUpdateTime record the final time.
            FileUtils.deleteFile(fileName + ".zip");
            // onSuccess runs inside the try, so an exception thrown while parsing there also
            // triggers onFailure.
            callback.onSuccess();
            AppLog.errorWithTag(logTag, "json zip 删除");
        } catch (Exception e) {
            callback.onFailure();
            e.printStackTrace();
        }
    }

    /**
     * Stores "<folder seconds>|<server updatetime>" under zipName; a lastModified of 12345678 ms
     * gives "12345|" followed by the update time. checkFolderChanged reads the first part and
     * checkJsonUpdated the second.
     */
    private void saveUpdateTime() {
        long l = new File(folderPath).lastModified();
        String t = "" + l / 1000;
        SpUtil.putString(zipName, t + "|" + mADInfoData.getUpdatetime());
    }

    /**
     * 解析json
     */
    private void processData(ADJsonBean bean) {
        // Ads without an image go first so they cannot keep the blacklist from rotating;
        // checkBlackList may clear or prune the stored blacklist before removeBlackApps reads it.
        AppLog.errorWithTag(logTag, "开始处理数据");
        allAds = bean.getCommon();
        removeEmptyImages(allAds);
        checkBlackList();
        removeBlackApps(allAds);
        refreshAds();
    }

    /**
     * Drops every entry whose image is null or empty.
     */
    private void removeEmptyImages(List<ADDetailBean> data) {
        if (data != null && data.size() > 0) {
            for (Iterator<ADDetailBean> iterator = data.iterator(); iterator.hasNext(); ) {
                ADDetailBean ad = iterator.next();
                if (!TextUtils.isEmpty(ad.getImage())) {
                    continue;
                }
                iterator.remove();
            }
        }
    }

    /**
     * Called right after preLoadJson resets the counters, so there an empty allAds is the only way
     * to reach the clearing branch; a later call with full quotas clears cacheKey too.
     */
    protected void refreshAds() {
        if (!isAllShown() && !(allAds == null || allAds.size() == 0)) {
            prepareAds(filterAds(allAds));
        } else {
            SpUtil.remove(cacheKey);
        }
    }

    /**
     * 移除黑名单中的广告
     */
    protected void removeBlackApps(List<ADDetailBean> ads) {
        // Removes every ad whose ident matches any entry, whatever the updateTimes; entries with
        // stale updateTimes were already dropped by checkBlackList. Each ad's ident must be
        // non-null.
        List<BlackAppBean> blackList = getBlackList();
        if (blackList != null && blackList.size() > 0) {
            for (BlackAppBean iBean : blackList) {
                if (ads != null && ads.size() > 0) {
                    for (Iterator<ADDetailBean> iterator = ads.iterator(); iterator.hasNext(); ) {
                        ADDetailBean iterator_ad = iterator.next();
                        if (iterator_ad.getIdent().equals(iBean.getIdent())) {
                            iterator.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * Each ad is offered to the timed quota first (in range and app not installed), then to the
     * normal quota (start time valid and not installed). At position 4, with seven in-range ads,
     * the first five are taken as timed, the sixth as normal if isStartTimeValid accepts it, and
     * the seventh is dropped.
     */
    protected List<ADDetailBean> filterAds(List<ADDetailBean> oData) {
        List<ADDetailBean> data = new ArrayList<>();
        if (oData != null && oData.size() != 0) {
            for (ADDetailBean mADDetailBean : oData) {
                if (timedCount < maxTimedCount && isInTimeRange(mADDetailBean) && !isAppKeyInstalled(mADDetailBean.getAppKey())) {
                    timedCount++;
                    data.add(mADDetailBean);
                } else if (normalCount < maxNormalCount && isStartTimeValid(mADDetailBean) && !isAppKeyInstalled(mADDetailBean.getAppKey())) {
                    normalCount++;
                    data.add(mADDetailBean);
                }
            }
        }
        return data;
    }

    /**
     * Rotates or prunes the stored blacklist. With blacklist [A, B] and allAds [A, B], no ad is
     * left, so the list is cleared and both become eligible again; if an in-range, uninstalled C
     * is also present, the list is only pruned.
     */
    protected void checkBlackList() {
        List<BlackAppBean> blackList = getBlackList();
        List<String> list_id = new ArrayList<>();
        if (blackList == null || blackList.size() == 0) {
            return;
        }
        for (BlackAppBean iBean : blackList) {
            list_id.add(iBean.getIdent());
        }

        List<String> newIdentList = new ArrayList<>();
        Iterator<String> iterator;
        // Keeps the first occurrence of each ident, so duplicates in storage do not affect the
        // check below.
        for (iterator = list_id.iterator(); iterator.hasNext(); ) {
            String ident = iterator.next();
            if (Collections.frequency(newIdentList, ident) < 1) {
                newIdentList.add(ident);
            }
        }
        boolean noAdLeft = true;

        for (ADDetailBean mADDetailBean : allAds) {

            if (!newIdentList.contains(mADDetailBean.getIdent()) && !isInstalled(mADDetailBean.getAppKey()) && isInTimeRange(mADDetailBean)) {
                noAdLeft = false;
                break;
            }
        }
        if (noAdLeft) {
            rotateBlackList();
        } else {
            filterAndSaveBlackList(blackList);
        }
    }

    /**
     * Linear scan by exact package name; an empty list of installed packages means not installed.
     */
    private boolean isInstalled(String appKey) {
        boolean isInstall = false;
        if (ApkInstallManager.getInstance().getInstalledPackages().size() > 0) {
            for (String pkgName : ApkInstallManager.getInstance().getInstalledPackages()) {
                if (pkgName.equals(appKey)) {
                    isInstall = true;
                    break;
                }
            }
        }
        return isInstall;
    }

    private void filterAndSaveBlackList(List<BlackAppBean> blackList) {
        if (blackList.size() == 0) {
            return;
        }
        // Without ads nothing can be compared, so the blacklist is saved back unchanged.
        if (hasAds(allAds) ? true : false) {
            saveBlackList(removeUpdatedBlackApps(blackList, allAds));
        } else {
            saveBlackList(blackList);
        }
    }

    /**
     * An entry is dropped when the same ident appears in allAds with a different updateTime, so a
     * republished ad becomes eligible again; entries whose ident is absent are kept. The list
     * passed in is changed and returned.
     */
    private List<BlackAppBean> removeUpdatedBlackApps(List<BlackAppBean> blackList, List<ADDetailBean> allAds) {
        for (ADDetailBean mADDetailBean : allAds) {
            for (Iterator<BlackAppBean> iterator = blackList.iterator(); iterator.hasNext(); ) {
                BlackAppBean iteratorBlackBean = iterator.next();
                if (iteratorBlackBean.getIdent().equals(mADDetailBean.getIdent())) {
                    if (!iteratorBlackBean.getUpdateTime().equals(mADDetailBean.getUpdateTime())) {
                        iterator.remove();
                    }
                }
            }
        }
        return blackList;
    }

    /**
     * A null or empty list removes the key, so getBlackListJson then returns "".
     */
    protected void saveBlackList(List<BlackAppBean> blackList) {
        if (blackList != null && blackList.size() != 0) {
            saveString(blackListKey, new Gson().toJson(blackList));
        } else {
            removeKey(blackListKey);
        }
    }

    public void saveString(String key, String value) {
        SpUtil.putString(key, value);
    }

    /**
     * 清空整个黑名单
     */
    private void rotateBlackList() {
        // The "_create" entry stays, so saveCreateTime keeps the original time when the list is
        // rebuilt.
        AppLog.errorWithTag(logTag, "轮转时长");
        removeKey(blackListKey);
    }

    private void removeKey(String key) {
        SpUtil.remove(key);
    }

    /**
     * Returns null for a missing key, for JSON that parses to null and for an empty array; every
     * call parses a fresh list from storage.
     */
    private List<BlackAppBean> getBlackList() {
        String sBlackList = getBlackListJson();
        List<BlackAppBean> blackApps = null;
        if (!TextUtils.isEmpty(sBlackList)) {
            blackApps = new Gson().fromJson(sBlackList, new TypeToken<List<BlackAppBean>>() {
            }.getType());
            if (blackApps != null && blackApps.size() > 0) {
                return blackApps;
            }
        }
        return null;
    }

    public String getBlackListJson() {
        return SpUtil.getString(blackListKey, "");
    }

    /**
     * Removes every ad whose appKey equals an installed package name.
     */
    private void removeInstalledAds(List<ADDetailBean> ads) {
        if (ads.size() == 0) {
            return;
        }
        for (String pkg : ApkInstallManager.getInstance().getInstalledPackages()) {
            for (Iterator<ADDetailBean> iterator = ads.iterator(); iterator.hasNext(); ) {
                ADDetailBean ad = iterator.next();
                if (pkg.equals(ad.getAppKey())) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * A null or empty appKey never counts as installed.
     */
    private boolean isAppKeyInstalled(String appKey) {
        boolean installed = false;
        if ((ApkInstallManager.getInstance().getInstalledPackages().size() > 0) && !TextUtils.isEmpty(appKey)) {
            if (ApkInstallManager.getInstance().getInstalledPackages().contains(appKey)) {
                installed = true;
            }
        }
        return installed;
    }

    /**
     * Matches by ident only and reads storage on each call.
     */
    boolean isInBlackList(ADDetailBean bean) {
        boolean isInBlackList = false;
        String ident = bean.getIdent();
        List<BlackAppBean> blackList = getBlackList();
        if (blackList != null && blackList.size() > 0) {
            for (BlackAppBean iBean : blackList) {
                if (ident.equals(iBean.getIdent())) {
                    isInBlackList = true;
                    break;
                }
            }
        }
        return isInBlackList;
    }

    /**
     * 记录展示次数
     * 当展示次数少于固定值时候调用修改展示次数
     * 当展示次数==配置显示次数时候，保存当前应用到黑名单
     */
    public void recordShow(String key, String updateTime, String showNum) {
        // The key's third underscore-separated part is taken as the ident, so "selfad_4_abc" gives
        // "abc", the same key addToBlackList later removes. With showNum "3" and a stored "2", the
        // count reaches 3 and the ident is listed; with a stored "1", "2" is saved.
        String currentShowNum = getShowCountStr(key);
        String[] keyParts = key.split("_");
        String ident = keyParts[2];
        int total = AdPositionUtils.toInt(showNum);
        int current = AdPositionUtils.toInt(currentShowNum) + 1;
        AppLog.errorWithTag(logTag, "key = " + key);
        AppLog.errorWithTag(logTag, "updateTime = " + updateTime);
        AppLog.errorWithTag(logTag, "showNumStr = " + showNum);
        AppLog.errorWithTag(logTag, "curNum = " + current);
        if (current >= total) {
            // An updateTime of "-1" sends the ident to the default list instead of the blacklist.
            if ("-1".equals(updateTime)) {
                addDefaultIdent(ident);
            } else {
                addToBlackList(ident, updateTime);
            }
        } else {
            saveString(key, "" + current);
        }
    }

    /**
     * A missing count reads as "0", so the first show stores "1" unless the limit is 1.
     */
    public String getShowCountStr(String key) {
        String currentShowNum = SpUtil.getString(key, "");
        if (TextUtils.isEmpty(currentShowNum)) {
            currentShowNum = "0";
        }
        return currentShowNum;
    }

    /**
     * When storage holds a blacklist that parses to null or empty, blackList is null and
     * saveBlackList removes the key; duplicates are detected through BlackAppBean's equals.
     */
    private void addToBlackList(String ident, String updateTime) {

        List<BlackAppBean> blackList;
        String key = "selfad_" + position + "_" + ident;
        AppLog.errorWithTag(logTag, "addBlackList appkey =" + ident);
        if (TextUtils.isEmpty(getBlackListJson())) {
            blackList = new ArrayList<>();
            blackList.add(new BlackAppBean(ident, updateTime));
            saveCreateTime();
            AppLog.errorWithTag(logTag, "blackList create");
        } else {
            blackList = getBlackList();
            if (blackList != null && blackList.size() > 0) {
                BlackAppBean bean = new BlackAppBean(ident, updateTime);
                if (!blackList.contains(bean)) {
                    blackList.add(bean);
                }
            }
        }
        // The show-count key is removed so counting starts again from zero if the ident leaves the
        // list later.
        removeKey(key);
        saveBlackList(blackList);
    }

    /**
     * Writes the current time in seconds only when no creation time is stored yet.
     */
    private void saveCreateTime() {

        String key = blackListKey + "_create";
        long l = System.currentTimeMillis();
        String m = "" + l / 1000;
        String createTime = getCreateTime();
        if (TextUtils.isEmpty(createTime)) {
            saveString(key, m);
        }
    }

    private String getCreateTime() {
        return SpUtil.getString(blackListKey + "_create", "");
    }

    /**
     * True only when the sum equals the total exactly; at position 4 that is 5 timed plus 1
     * normal.
     */
    public boolean isAllShown() {
        int total = maxTimedCount + maxNormalCount;
        if (timedCount + normalCount == total) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * In-range ads are inserted at timedInsertIndex, so they stay ahead of the others in arrival
     * order.
     */
    private int timedInsertIndex;

    /**
     * Builds the ordered list, loads the previous list for reuse, then either deletes every
     * previously cached ad when nothing qualifies or starts the walk at index 0.
     */
    protected void prepareAds(List<ADDetailBean> ads) {

        validAds = new ArrayList<>();
        timedInsertIndex = 0;
        for (int index = 0; index < ads.size(); index++) {
            ADDetailBean bean = ads.get(index);
            insertAd(bean);
        }

        localAds = readAds(cacheKey);


        if (validAds.size() == 0) {
            deleteAds(localAds);
        } else {
            currentIndex = 0;
            showNextAd();
        }
    }

    /**
     * Ads [N1, T1, N2, T2], where T means in range, end up as [T1, T2, N1, N2].
     */
    protected void insertAd(ADDetailBean bean) {
        bean.setAdType("selfad");
        if (isInTimeRange(bean)) {
            validAds.add(timedInsertIndex, bean);
            timedInsertIndex++;
        } else {
            validAds.add(bean);
        }
    }

    protected List<ADDetailBean> readAds(String key) {
        return parseAdList(SpUtil.getString(key, ""));
    }

    /**
     * Walks recursively: an installed ad is removed without moving the cursor; at the end the list
     * is persisted and unmatched leftovers deleted before clearAds empties both lists.
     */
    private void showNextAd() {
        if (!(validAds.size() == currentIndex)) {
            ADDetailBean bean = validAds.get(currentIndex);
            if (isAppKeyInstalled(bean.getAppKey())) {
                AppLog.errorWithTag(logTag, "已安装->" + bean.getAppName());
                validAds.remove(bean);
                showNextAd();
                return;
            } else {
                downloadAd(bean);
            }
        } else {
            persistAds("selfad");
            endTime = System.currentTimeMillis();
            AppLog.errorWithTag(logTag, "数据处理结束，开始时间：" + startTime + ",结束时间：" + endTime + ",总费时：" + (endTime - startTime));
            clearAds("selfad");
        }
    }

    /**
     * Saving the folder time and update time lets needDownload treat the folder as unchanged
     * later; only the "selfad" type moves the cursor.
     */
    protected void onAdFinished(ADDetailBean mADDetailBean) {
        saveFileInfo(mADDetailBean);
        String adType = mADDetailBean.getAdType();
        switch (adType) {
            case "selfad":
                currentIndex++;
                showNextAd();
                break;

        }
    }

    /**
     * Removing the failed entry shifts the next one into currentIndex, so the walk continues
     * without advancing.
     */
    protected void onAdFailed(ADDetailBean mADDetailBean) {
        String adType = mADDetailBean.getAdType();
        switch (adType) {
            case "selfad":
                validAds.remove(mADDetailBean);
                deleteLocalAd(mADDetailBean);
                showNextAd();
                break;
        }
    }

    private void clearAds(String adType) {
        switch (adType) {
            case "selfad":
                clearLists(validAds, localAds);
                break;
            default:
                break;
        }
    }

    private void clearLists(List<ADDetailBean> validList, List<ADDetailBean> localList) {
        if (validList != null) {
            validList.clear();
        }
        if (localList != null) {
            localList.clear();
        }
    }

    /**
     * findLocalAd runs first because it also takes the matched ident out of localAds; the paths
     * are set before needDownload since hasFolder reads them.
     */
    private void downloadAd(ADDetailBean mADDetailBean) {

        ADDetailBean result = findLocalAd(mADDetailBean, localAds);

        mADDetailBean.setRelativePath("/v922bbzmt/" + dataType + mADDetailBean.getIdent());
        mADDetailBean.setFolderPath(AppConfig.Paths.cacheDir + mADDetailBean.getRelativePath());
        if (result == null || needDownload(mADDetailBean)) {
            onAdSelected(mADDetailBean);
        } else {
            AppLog.errorWithTag(logTag, "本地已存在无需下载->" + mADDetailBean.getAppName());
            localAds.remove(result);
            validAds.remove(currentIndex);
            validAds.add(currentIndex, result);
            currentIndex++;
            showNextAd();
        }
    }

    /**
     * Returns the local bean only when both ident and updateTime match, and the last match wins. A
     * same-ident entry is removed from l_ads either way, so the final cleanup never deletes it.
     * Local [A(t1), B(t2)] with a new A(t1) returns A and leaves [B].
     */
    protected ADDetailBean findLocalAd(ADDetailBean bean, List<ADDetailBean> l_ads) {
        if (l_ads != null) {
            ADDetailBean result = null;
            int foundPos = -1;
            for (int currentPos = 0; currentPos < l_ads.size(); currentPos++) {
                ADDetailBean local_bean = l_ads.get(currentPos);
                if (local_bean.getIdent().equals(bean.getIdent())) {
                    if (local_bean.getUpdateTime().equals(bean.getUpdateTime())) {
                        foundPos = currentPos;
                        result = local_bean;
                    } else {
                        AppLog.errorWithTag(logTag, "本地存在相同id的资源,但是更新时间不一样->" + bean.getAppName());
                        foundPos = currentPos;
                    }
                }
            }
            if (foundPos != -1) {
                l_ads.remove(foundPos);
            }
            return result;
        }
        return null;
    }

    /**
     * The trailing slash is appended to the ad's relative path before FileUtils checks it.
     */
    protected boolean hasFolder(ADDetailBean bean) {
        return FileUtils.exists(bean.getRelativePath() + "/");
    }

    protected boolean isInTimeRange(ADDetailBean mADDetailBean) {
        return AdRequestUtils.isInTimeRange(mADDetailBean.getStartTime(), mADDetailBean.getEndTime());
    }

    protected boolean isStartTimeValid(ADDetailBean mADDetailBean) {

        return AdRequestUtils.isStartTimeValid(mADDetailBean.getStartTime());
    }

    private long startTime;

    private long endTime;

    /**
     * An empty marker, or one without "|", makes the stored folder time differ; the folder is then
     * deleted and true returned. Stored "12345|u" with a folder lastModified of 12345999 ms gives
     * "12345", which matches, so false.
     */
    private boolean checkFolderChanged() {
        String sAdJsonInfo = SpUtil.getString(zipName, "");
        if (TextUtils.isEmpty(sAdJsonInfo)) {
            FileUtils.deleteDir(folderPath);
            return true;
        } else {
            String[] split = sAdJsonInfo.split("\\|");
            String folder_time = "";
            if (split.length > 1) {
                folder_time = split[0];
            }
            long folderTime = new File(folderPath).lastModified();
            String newFolderTime = "" + folderTime / 1000;
            AppLog.errorWithTag(logTag, "当前文件夹时间 = " + newFolderTime);
            AppLog.errorWithTag(logTag, "本地文件夹时间 = " + folder_time);

            if (!newFolderTime.equals(folder_time)) {
                FileUtils.deleteDir(folderPath);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Compares the second part of the marker with the server's updatetime; stored "12345|u1"
     * against "u2" deletes the folder and returns true.
     */
    private boolean checkJsonUpdated() {
        String sAdJsonInfo = SpUtil.getString(zipName, "");
        if (TextUtils.isEmpty(sAdJsonInfo)) {
            FileUtils.deleteDir(folderPath);
            return true;
        } else {
            String[] split = sAdJsonInfo.split("\\|");

            String update_time = "";
            if (split.length > 1) {
                update_time = split[1];
            }
            String newUpdateTime = mADInfoData.getUpdatetime();
            AppLog.errorWithTag(logTag, "文件更新时间 = " + newUpdateTime);
            AppLog.errorWithTag(logTag, "本地文件更新时间 = " + update_time);
            if (!newUpdateTime.equals(update_time)) {
                FileUtils.deleteDir(folderPath);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * A missing folder or missing file info asks for a download without deleting anything; a
     * changed folder time or update time deletes the ad's files and info first. Saved "12345|t1"
     * with the folder at 12345 s and updateTime t1 returns false.
     */
    protected boolean needDownload(ADDetailBean bean) {
        if (!hasFolder(bean)) {
            AppLog.errorWithTag(logTag, bean.getIdent() + "文件夹不存在->");
            return true;
        } else {
            String fileInfo = getSavedFileInfo(bean);
            if (TextUtils.isEmpty(fileInfo)) {
                return true;
            } else {
                String[] split = fileInfo.split("\\|");
                String old_folderTime = "";
                String old_updateTime = "";
                if (split.length > 0) {
                    old_folderTime = split[0];
                    old_updateTime = split.length > 1 ? split[1] : "";
                }
                boolean FolderTimeLegal = getFolderModifiedTime(bean).equals(old_folderTime) ? true : false;
                boolean UpdateTimeLegal = bean.getUpdateTime().equals(old_updateTime) ? true : false;
                if (FolderTimeLegal && UpdateTimeLegal) {
                    return false;
                } else {
                    AppLog.errorWithTag(logTag, bean.getIdent() + "文件夹被修改或更新时间不一样");
                    deleteLocalAd(bean);
                    return true;
                }
            }
        }
    }

    /**
     * The key is position, adType and ident joined by underscores, such as "4_selfad_abc".
     */
    private String getSavedFileInfo(ADDetailBean mADDetailBean) {
        return SpUtil.getString(position + "_" + mADDetailBean.getAdType() + "_" + mADDetailBean.getIdent(), "");
    }

    /**
     * When the folder does not exist, the time part is "", so needDownload will see a mismatch
     * later.
     */
    protected void saveFileInfo(ADDetailBean bean) {
        String folderModified = getFolderModifiedTime(bean);
        String updateTime = bean.getUpdateTime();
        String temp = folderModified + "|" + updateTime;
        SpUtil.putString(position + "_" + bean.getAdType() + "_" + bean.getIdent(), temp);
        AppLog.errorWithTag(logTag, bean.getAppName() + "处理结束，保存文件修改信息->" + temp);
    }

    /**
     * 返回文件夹修改时间，单位为s
     */
    private String getFolderModifiedTime(ADDetailBean bean) {
        // Milliseconds divided by 1000 are truncated toward zero; a missing folder gives "".
        String result = "";
        File file = new File(bean.getFolderPath());
        if (file.exists()) {
            long l = file.lastModified();
            result = "" + l / 1000;
        }
        return result;
    }

    /**
     * Removes the folder, the file-info key and the position_appKey key.
     */
    protected void deleteLocalAd(ADDetailBean mADDetailBean) {
        AppLog.errorWithTag(logTag, "删除本地数据,File:" + mADDetailBean.getIdent() + "->" + mADDetailBean.getAppName());
        if (!TextUtils.isEmpty(mADDetailBean.getFolderPath())) {
            FileUtils.deleteDir(mADDetailBean.getFolderPath());
        }
        SpUtil.remove(position + "_" + mADDetailBean.getAdType() + "_" + mADDetailBean.getIdent());
        if (!TextUtils.isEmpty(mADDetailBean.getAppKey())) {
            SpUtil.remove(position + "_" + mADDetailBean.getAppKey());
        }
    }

    protected void deleteAds(List<ADDetailBean> ads) {
        if (ads != null) {
            for (ADDetailBean bean : ads) {
                deleteLocalAd(bean);
            }
        }
    }

    /**
     * Only the "selfad" type is persisted; any other type does nothing.
     */
    protected void persistAds(String adType) {
        switch (adType) {
            case "selfad":
                saveAdList(validAds, cacheKey);
                break;
            default:
                break;
        }
    }

    /**
     * An empty list leaves the stored key untouched; when the JSON has not changed the method
     * returns before deleteAds, so leftovers are deleted only when the list is empty or its JSON
     * changed.
     */
    public void saveAdList(List<ADDetailBean> ads, String key) {
        if (!(ads.size() == 0)) {
            final String s = toJsonAds(ads);
            if (!isDataChanged(key, s)) {
                return;
            }
            AppLog.errorWithTag(logTag, "本地保存数据：" + s);
            SpUtil.putString(key, s);
        }
        deleteAds(localAds);
    }

    public boolean isDataChanged(String key, String s) {
        return !SpUtil.getString(key, "").equals(s);
    }

    /**
     * Lets subclasses follow one resource download through start, success and failure.
     */
    protected abstract class DownloadCallback {

        public abstract void onStart(ADDetailBean mADDetailBean);

        public abstract void onSuccess(ADDetailBean mADDetailBean, DownloadInfo downloadInfo);

        public abstract void onFail(ADDetailBean mADDetailBean, DownloadInfo downloadInfo);

    }

    protected void downloadImage(final ADDetailBean bean, String prefix, final DownloadCallback callback) {
        // The URL is read before the image field is replaced by the local path below; reversing
        // the order would download from the local path.
        bean.setFileName(FileNameUtils.getFileNameFromUrl(getImageUrl(bean)));
        final String imgPath = AdConfig.imageBaseUrl + getImageUrl(bean);
        AppLog.errorWithTag(logTag, "url ->" + imgPath);
        if (TextUtils.isEmpty(prefix)) {
            bean.setImage(bean.getFolderPath() + "/" + bean.getFileName());
        } else {
            // The local name becomes the prefix followed by getSuffix of the downloaded file name,
            // so every ad using the same prefix gets a predictable image name.
            bean.setImage(bean.getFolderPath() + "/" + prefix + FileNameUtils.getSuffix(bean.getFileName()));
        }
        AppLog.errorWithTag(logTag, "开始下载图片->" + bean.getAppName() + "-> Path:" + bean.getFolderPath());
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        downloadResource(bean, imgPath, prefix, bean.getFolderPath(), callback);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Package-private so other classes in this package can substitute the URL.
     */
    String getImageUrl(ADDetailBean bean) {
        return bean.getImage();
    }

    public String getCurrentAdJson() {
        return findValidAdJson();
    }

    /**
     * Returns the first non-empty ad JSON from the subclass. If none is found, the last result
     * is returned, and the raw cached string is returned when it parses to null.
     */
    public String findValidAdJson() {
        String cachedJson = SpUtil.getString(cacheKey, "");
        List<ADDetailBean> cachedAds = parseAdList(cachedJson);
        String path = cachedJson;
        // An empty cached list returns the raw cached JSON because the loop never runs.
        if (cachedAds != null) {
            for (ADDetailBean bean : cachedAds) {
                path = getAdJson(bean);
                if (!TextUtils.isEmpty(path)) {
                    break;
                }
            }
        }
        return path;
    }

    /**
     * recordStart runs before the download. State 5 records the success before the success callback,
     * state 4 records the error code after the fail callback, and other states are ignored.
     */
    protected void downloadResource(final ADDetailBean bean, final String url, String prefix, String folder, final DownloadCallback callback) {
        AdRequestUtils.recordStart(position);
        callback.onStart(bean);
        // The prefix and folder go to the download manager, so the file lands in the ad's own
        // folder.
        DownloadInfo tmp = DownloadManager2.getInstance().createDownloadInfo(url, null, prefix, folder);
        DownloadManager2.getInstance().startThreadTask(tmp, new DownloadManager2.DownloadCallback() {
            @Override
            public void onResult(DownloadInfo downloadInfo) {
                if (downloadInfo.state == DownloadManager2.STATE_FINISHED) {
                    AdRequestUtils.recordSuccess(position);
                    try {
                        AppLog.errorWithTag(logTag, "资源下载完成:" + bean.getIdent() + "->" + bean.getAppName());
                        // Exceptions from onSuccess are swallowed here; one thrown by onFail would
                        // skip recordFailure.
                        callback.onSuccess(bean, downloadInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (downloadInfo.state == DownloadManager2.STATE_FAILED) {
                    AppLog.errorWithTag(logTag, "资源下载失败:" + bean.getIdent() + "->" + bean.getAppName());
                    callback.onFail(bean, downloadInfo);
                    AdRequestUtils.recordFailure(position, "" + downloadInfo.errorCode);
                }
            }
        });
    }

    /**
     * The TypeToken keeps the element type, so Gson builds ADDetailBean objects instead of maps.
     */
    protected List<ADDetailBean> parseAdList(String jsServer) {
        return gson.fromJson(jsServer, new TypeToken<List<ADDetailBean>>() {
        }.getType());
    }

    protected String toJsonAds(List<ADDetailBean> ads) {
        return gson.toJson(ads);
    }

    /**
     * Deletes the files of every ad in the cached list and removes the list, so the next walk
     * starts with no local ads.
     */
    public void loadSavedAds() {
        String cachedJson = SpUtil.getString(cacheKey, "");
        if (!TextUtils.isEmpty(cachedJson)) {
            List<ADDetailBean> cachedAds = parseAdList(cachedJson);
            deleteAds(cachedAds);
            SpUtil.remove(cacheKey);
        }
    }

    boolean hasAds(List<ADDetailBean> data) {
        if (data == null || data.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * checkDefaultList may clear the default list first. Each image is normalized to the asset
     * folder, so "a.png" becomes "res/img/xx/g/recommend/a.png"; a bean is kept only if that asset
     * exists, its app is not installed and its ident is not listed. The result is a JSON array, or
     * "" when nothing qualifies.
     */
    String getDefaultAds() {
        if (defaultAds != null && defaultAds.size() > 0) {
            checkDefaultList();
            List<DefaultDataBean> data = new ArrayList<>();
            for (int i = 0; i < defaultAds.size(); i++) {
                DefaultDataBean bean = defaultAds.get(i);
                String defaultImage = getDefaultImage(bean);
                if (!defaultImage.startsWith("res/img/xx/g/recommend/")) {
                    defaultImage = "res/img/xx/g/recommend/" + defaultImage;
                }
                boolean isExist = ResourceUtils.isAssetExists(App.getInstance(), defaultImage);
                if (isExist && !isAppKeyInstalled(bean.getAppKey())) {
                    if (isInDefaultList(bean)) {
                        continue;
                    }
                    // Writes the prefixed path back into the shared bean, so later calls see it
                    // already prefixed and do not add it twice.
                    setDefaultImage(bean, defaultImage);
                    data.add(bean);
                }
            }
            if (data.size() > 0) {
                String s = new Gson().toJson(data);
                LogBridge.logMessage(logTag + "getDefault = " + s);
                return s;
            }
        }
        LogBridge.logMessage(logTag + "getDefault = null");
        return "";
    }

    protected void setDefaultImage(DefaultDataBean bean, String defaultImage) {
        bean.setImage(defaultImage);
    }

    protected String getDefaultImage(DefaultDataBean bean) {
        return bean.getImage();
    }

    /**
     * Mirrors checkBlackList for defaults: empty idents are dropped and duplicates removed, and
     * the list is cleared when every default is listed, installed or carries the host app's own
     * appKey; there is no time-range check.
     */
    private void checkDefaultList() {
        List<String> defaultIdents = getDefaultIdents();
        List<String> defaultValidIdents = new ArrayList<>();
        if (defaultIdents == null || defaultIdents.size() == 0) {
            return;
        }

        for (String str : defaultIdents) {
            if (!TextUtils.isEmpty(str)) {
                defaultValidIdents.add(str);
            }
        }

        List<String> newIdentList = new ArrayList<>();
        Iterator<String> iterator;
        for (iterator = defaultValidIdents.iterator(); iterator.hasNext(); ) {
            String ident = iterator.next();
            if (Collections.frequency(newIdentList, ident) < 1) {
                newIdentList.add(ident);
            }
        }
        boolean noAdLeft = true;

        for (DefaultDataBean bean : defaultAds) {

            if (!containsIdent(newIdentList, bean.getIdent()) && !isInstalled(bean.getAppKey()) && !App.getInstance().appKey.equals(bean.getAppKey())) {
                noAdLeft = false;
                break;
            }
        }
        if (noAdLeft) {
            clearDefaultList();
        }
    }

    /**
     * Exact string comparison; a null or empty list never matches.
     */
    private boolean containsIdent(List<String> list, String string) {
        if (list != null && list.size() > 0) {
            for (String temp : list) {
                if (temp.equals(string)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns null for a missing key, for null JSON and for an empty array.
     */
    private List<String> getDefaultIdents() {
        String sDefaultList = getString(defaultListKey);

        List<String> defaultIdents = null;
        if (!TextUtils.isEmpty(sDefaultList)) {
            defaultIdents = new Gson().fromJson(sDefaultList, new TypeToken<List<String>>() {
            }.getType());
            if (defaultIdents != null && defaultIdents.size() > 0) {
                return defaultIdents;
            }
        }
        return null;
    }

    public String getString(String key) {
        return SpUtil.getString(key, "");
    }

    private void clearDefaultList() {
        removeKey(defaultListKey);
    }

    private boolean isInDefaultList(DefaultDataBean bean) {
        boolean isInList = false;
        String ident = bean.getIdent();
        List<String> defaultIdents = getDefaultIdents();
        if (defaultIdents != null && defaultIdents.size() > 0) {
            for (String defaultIdent : defaultIdents) {
                if (ident.equals(defaultIdent)) {
                    isInList = true;
                    break;
                }
            }
        }
        return isInList;
    }

    /**
     * Mirrors addToBlackList with plain idents and no creation time; a stored list that parses to
     * null makes saveDefaultList remove the key.
     */
    private void addDefaultIdent(String ident) {
        List<String> defaultIdentList;
        String key = "selfad_" + position + "_" + ident;
        AppLog.errorWithTag(logTag, "addDefBList ident =" + ident);
        if (TextUtils.isEmpty(getString(defaultListKey))) {
            defaultIdentList = new ArrayList<>();
            defaultIdentList.add(ident);
            AppLog.errorWithTag(logTag, "DefBList create");
        } else {
            defaultIdentList = getDefaultIdents();
            if (defaultIdentList != null && defaultIdentList.size() > 0 && !defaultIdentList.contains(ident)) {
                defaultIdentList.add(ident);
            }
        }
        removeKey(key);
        saveDefaultList(defaultIdentList);
    }

    protected void saveDefaultList(List<String> list) {
        if (list != null && list.size() != 0) {
            saveString(defaultListKey, new Gson().toJson(list));
        } else {
            removeKey(defaultListKey);
        }
    }

    /**
     * Needs a non-empty path that ends in ".png" and points to an existing file.
     */
    protected boolean hasLocalImage(ADDetailBean bean) {
        return !TextUtils.isEmpty(bean.getLocalImagePath()) && bean.getLocalImagePath().endsWith(".png") && FileUtils.isFileExists(bean.getLocalImagePath());
    }

}
