/*
 * Handles the startup ads at position 1, stored under the "startup/" folder. onAdSelected gives
 * the chosen ad its own folder and starts its image download. The download callback then passes
 * the ad to onAdFinished or onAdFailed. getAdJson returns a hand-built JSON string for a single
 * ad, and only when startup ads are allowed and the ad is in range, not blocked and already
 * downloaded. The image choice, for both downloads and default ads, follows the app's vertical
 * flag.
 */
package com.jalnoren.plugin.googlead.cache;

import com.jalnoren.ads2.DefaultAdManager;
import com.jalnoren.app.App;
import com.jalnoren.app.AppConfig;
import com.jalnoren.bean.DefaultDataBean;
import com.jalnoren.analytics.EventReporter;
import com.jalnoren.helper.AdBlacklist;
import com.jalnoren.helper.AdRequestUtils;
import com.jalnoren.helper.AppLog;
import com.jalnoren.helper.FileUtils;
import com.jalnoren.download.DownloadInfo;
import com.jalnoren.plugin.googlead.bean.ADDetailBean;

/**
 * Description : 开屏广告数据获取类，继承自SelfAdManager
 */
public class StartupAd extends SelfAdManager {

    public StartupAd() {
        logTag = "开屏";
        dataType = "startup/";
        super.initPosition(1);
    }

    @Override
    protected void onAdSelected(ADDetailBean ad) {
        downloadStartupAd(ad);
    }

    /**
     * Every startup ad gets its own folder under cacheDir. For example, ident "abc" gives
     * relativePath "/v922bbzmt/startup/abc", and folderPath is cacheDir plus that.
     */
    private void downloadStartupAd(final ADDetailBean ad) {
        //在cacheDir基础上的目录路径
        ad.setRelativePath("/v922bbzmt/" + dataType + ad.getIdent());

        //文件目录
        ad.setFolderPath(AppConfig.Paths.cacheDir + ad.getRelativePath());
        DownloadCallback callback = new DownloadCallback() {

            @Override
            public void onStart(ADDetailBean detailBean) {
                EventReporter.getInstance().recordEvent("F6488AC37A1D2D5675B398EF9C9E2921");
            }

            // A successful download finishes the ad; a failed one drops it and goes on with the next.
            @Override
            public void onSuccess(ADDetailBean detailBean, DownloadInfo downloadInfo) {
                EventReporter.getInstance().recordEvent("038E78A991AC3F4F0C0C5E8BCD313C3C");
                onAdFinished(detailBean);
            }

            @Override
            public void onFail(ADDetailBean detailBean, DownloadInfo downloadInfo) {
                onAdFailed(detailBean);
            }
        };
        // The ad carries relativePath and folderPath into downloadImage, so both must be set
        // before this call.
        downloadImage(ad, null, callback);
    }

    @Override
    protected String getAdJson(ADDetailBean ad) {
        String adJsonData = "";
        if (AdRequestUtils.isStartupAllowed()) {
            //获取广告数据
            adJsonData = getValidAdJson(ad);
        }
        return adJsonData;
    }

    @Override
    public String getImageUrl(ADDetailBean ad) {
        // When the app is vertical, verticalImage is downloaded; otherwise the regular image is.
        if (App.getInstance().isVertical) {
            return ad.getVerticalImage();
        }
        return ad.getImage();
    }

    private String getValidAdJson(ADDetailBean ad) {

        boolean isInBlackList = isInBlackList(ad);
        // Every check must pass, including an existing file at the ad's image path and
        // needDownload returning false; otherwise the result is an empty string.
        if (ad != null && isInTimeRange(ad) && !AdBlacklist.isBlocked(ad.getAppKey()) && !isInBlackList && FileUtils.fileExists(ad.getImage()) && !needDownload(ad)) {
            return toAdJson(ad);
        } else {
            return "";
        }
    }

    private String toAdJson(ADDetailBean ad) {
        //拼成广告数据json串
        String json = "{\"adType\":\"" + ad.getAdType()
                + "\",\"mediaage\":\"" + ad.getMediaAge()
                + "\",\"vertiserId\":\"" + ad.getVertiserId()
                + "\",\"appKey\":\"" + ad.getAppKey()
                + "\",\"appName\":\"" + ad.getAppName()
                + "\",\"appLink\":\"" + ad.getOpenUrl()
                + "\",\"appImagePath\":\"" + ad.getImage()
                + "\",\"openType\":\"" + ad.getOpenType()
                + "\",\"adID\":\"" + ad.getId()
                + "\",\"mediatype\":\"" + ad.getMediaType()
                + "\",\"updateTime\":\"" + ad.getUpdateTime()
                + "\",\"exposure_url\":\"" + ad.getExposureUrl()
                + "\",\"ident\":\"" + ad.getIdent()
                + "\",\"showNum\":\"" + ad.getShowNum()
                + "\",\"click_url\":\"" + ad.getClickUrl()
                + "\"}";
        AppLog.errorWithTag(logTag, "getADData = " + json);
        return json;
    }

    public String initPaths() {
        if (!AdRequestUtils.isStartupAllowed()) {
            return "";
        }
        // Uses the startup default ads and returns an empty string when startup ads are disabled.
        defaultAds = DefaultAdManager.getInstance().getStartUpAds();
        return getDefaultAds();
    }

    @Override
    protected String getDefaultImage(DefaultDataBean bean) {
        // getDefaultImage and setDefaultImage test the same vertical flag, so a default image is
        // read from and written to the same field.
        if (App.getInstance().isVertical) {
            return bean.getVerticalImage();
        }
        return bean.getImage();
    }

    @Override
    protected void setDefaultImage(DefaultDataBean bean, String image) {
        if (App.getInstance().isVertical) {
            bean.setVerticalImage(image);
        } else {
            bean.setImage(image);
        }
    }

}
