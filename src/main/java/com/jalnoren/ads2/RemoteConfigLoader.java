/*
 * Fetches remote configuration when the network is up and writes it to SpUtil preferences, or to
 * KeyChainUtil for the resource domains when App.useKeyChain is set. load fires three independent
 * async requests, for resource URLs, open switches and feature switches, whose replies can arrive
 * in any order. The resource-URL reply ends in BoxProxy.closeBox on success or failure; the
 * open-switch reply stores per-placement states, reports each as an analytics key-value event, and
 * ends in AdRouter.showAd either way. postLog is a separate request whose outcome is only logged.
 */
package com.jalnoren.ads2;

import android.os.Build;
import android.text.TextUtils;

import com.jalnoren.analytics.EventReporter;
import com.jalnoren.api.ApiServices;
import com.jalnoren.app.App;
import com.jalnoren.bean.OpenTypeBean;
import com.jalnoren.bean.RequestSwitchBean;
import com.jalnoren.bean.ResourceUrlBean;
import com.jalnoren.bean.SwitchBean;
import com.jalnoren.helper.AdBlacklist;
import com.jalnoren.helper.AppLog;
import com.jalnoren.helper.KeyChainUtil;
import com.jalnoren.helper.NetworkUtil;
import com.jalnoren.helper.PathUtils;
import com.jalnoren.helper.SpUtil;
import com.jalnoren.download.ApiCallback;
import com.jalnoren.f.proxy.BoxProxy;
import com.jalnoren.f.proxy.LogBridge;

import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Describe:远端配置加载器，负责资源配置、开关、开屏信息等数据的统一获取。
 */
public class RemoteConfigLoader {

    private RemoteConfigLoader() {
    }

    private static class Holder {
        private static final RemoteConfigLoader instance = new RemoteConfigLoader();
    }

    public static RemoteConfigLoader getInstance() {
        return Holder.instance;
    }

    /**
     * Offline nothing is fetched, so stored values stay as they are and neither showAd nor
     * closeBox is called from here.
     */
    public void load() {
        if (NetworkUtil.isNetworkAvailable()) {
            loadResourceUrls();
            loadOpenTypes();
            loadSwitches();
        }
    }

    private void loadSwitches() {
        // Both states are set to "1" before the request, so a failed request or an empty reply
        // leaves them at "1".
        resetYoutubeState();
        resetMvState();
        String url = PathUtils.getApiUrl() + "api.php/v4/get_switch";
        // Sends platform "2", the app key, the device language and the version code as a string.
        ApiServices.getPrimaryService().fetchRequestSwitch(url, "2", App.get().appKey,
                        Locale.getDefault().getLanguage(), "" + App.get().versionCode)
                .enqueue(new ApiCallback<RequestSwitchBean>() {
                    @Override
                    protected void onSuccess(Call<RequestSwitchBean> call, Response<RequestSwitchBean> response) throws Exception {
                        RequestSwitchBean body = response.body();
                        String status = body.getStatus();
                        if ("1".equals(status)) {
                            List<SwitchBean> data = body.getData();
                            if (data != null && !data.isEmpty()) {
                                // Only the first switch entry is read.
                                SwitchBean bean = data.get(0);
                                if (bean != null) {
                                    LogBridge.logMessage("youtube开关:"+bean.getGameSceneYouTube());
                                    // Only "0" is written; any other value leaves the "1" set by
                                    // the reset.
                                    if ("0".equals(bean.getGameSceneYouTube())){
                                        SpUtil.putString("youtube_state","0");
                                    }
                                    // Takes the server value as it is, replacing the reset value.
                                    SpUtil.putString("mv_state",bean.getMvStatus());
                                }
                            }
                        }
                    }
                    @Override
                    protected void onFail(String msg) {

                    }
                });
    }

    private void resetMvState() {
        SpUtil.putString("mv_state","1");
    }

    private void resetYoutubeState() {
        SpUtil.putString("youtube_state","1");
    }

    private void loadResourceUrls() {
        String url = PathUtils.getApiUrl() + "api.php/v3/resource_url";
        ApiServices.getPrimaryService()
                .fetchResourceUrl(url)
                .enqueue(new ApiCallback<ResourceUrlBean>() {
                    @Override
                    protected void onSuccess(Call<ResourceUrlBean> call, Response<ResourceUrlBean> response) {
                        ResourceUrlBean body = response.body();
                        String status = body.getStatus();
                        if ("1".equals(status)) {
                            // Both savers read the same data object and each skips it when null.
                            saveDomain(body.getData());
                            saveZipUrl(body.getData());
                        }
                        // Runs whether or not the status is "1", so the box is closed after every
                        // reply.
                        notifyLoaded();
                    }

                    @Override
                    protected void onFail(String msg) {
                        AppLog.error("资源配置域名请求异常");
                        // Also closes the box on failure, so it never waits on this request.
                        notifyLoaded();
                    }
                });
    }

    private void loadOpenTypes() {
        // Uses the ad API base, unlike the other two requests.
        String url = PathUtils.getAdApiUrl() + "api.php/v2/get_all_switch";
        String platform = "2";
        String channel = App.get().channel;
        String appKey = App.get().appKey;
        String lang = Locale.getDefault().getLanguage();
        String manufacturer = Build.MANUFACTURER;
        String versionCode = App.get().versionCode + "";
        // Logs the six request parameters joined by "|".
        AppLog.error("requestOpenType data = " + platform + "|" + channel + "|" + appKey + "|" + lang + "|" + manufacturer + "|" + versionCode);
        ApiServices.getPrimaryService()
                .fetchOpenType(url, platform, channel, appKey, lang,
                        manufacturer, versionCode)
                .enqueue(new ApiCallback<OpenTypeBean>() {
                    @Override
                    public void onSuccess(Call<OpenTypeBean> call, Response<OpenTypeBean> response) {
                        handleOpenType(response.body());
                    }

                    @Override
                    public void onFail(String msg) {
                        AppLog.testLog("自媒体开关请求异常");
                        // showAd still runs on failure, with no new states stored by this request.
                        AdRouter.getInstance().showAd();
                    }
                });
    }

    /**
     * Media, ad and third-party states are saved in that order; a null sub-bean throws at its
     * first getter, skipping it and the ones after, yet the catch lets showAd run.
     */
    private void handleOpenType(OpenTypeBean openTypeBean) {
        try {
            String status = openTypeBean.getStatus();
            if ("1".equals(status)) {
                OpenTypeBean.DataBean dataBean = openTypeBean.getData();
                if (dataBean != null) {
                    saveMediaState(dataBean.getMedia());
                    saveAdState(dataBean.getAd());
                    saveThirdPartyState(dataBean.getThird());
                }
            }
        } catch (Exception e) {
            AppLog.testLog("openstatus 数据异常");
            e.printStackTrace();
        }
        // Runs after the saves, so the router is called only once this reply has been stored.
        AdRouter.getInstance().showAd();
    }

    /**
     * Each value is stored and then reported. BannerManager reads "third_banner_state" to choose
     * the banner provider.
     */
    private void saveThirdPartyState(OpenTypeBean.DataBean.ThirdBean thirdBean) throws Exception {
        String banner = thirdBean.getBanner();
        SpUtil.putString("third_banner_state", banner);
        reportThirdParty("third_banner_state", banner);
        String startUp = thirdBean.getStartUp();
        SpUtil.putString("third_startup_state", startUp);
        reportThirdParty("third_startup_state", startUp);
        String netWork = thirdBean.getNetWork();
        SpUtil.putString("third_network_state", netWork);
        reportThirdParty("third_network_state", netWork);
        LogBridge.logMessage("第三方和sdk广告:"
                + "游戏内banner ＝ " + banner
                + "|开屏 ＝ " + startUp
                + "|网络开关 ＝ " + netWork);
    }

    /**
     * Every value is stored, but reportLive sends nothing while AdBlacklist reports blocked.
     */
    private void saveAdState(OpenTypeBean.DataBean.AdBean adBean) throws Exception {
        String banner = adBean.getBanner();
        SpUtil.putString("ad_banner", banner);
        reportLive("ad_banner", banner);
        String startUp = adBean.getStartUp();
        SpUtil.putString("ad_startup_state", startUp);
        reportLive("ad_startup_state", startUp);
        String infix = adBean.getInfix();
        SpUtil.putString("ad_infix_state", infix);
        reportLive("ad_infix_state", infix);
        String parentBanner = adBean.getParentBanner();
        SpUtil.putString("ad_parent_banner_state", parentBanner);
        reportLive("ad_parent_banner_state", parentBanner);
        String paster = adBean.getPaster();
        SpUtil.putString("ad_paster_state", paster);
        reportLive("ad_paster_state", paster);
        String rest = adBean.getRest();
        SpUtil.putString("ad_rest_state", rest);
        reportLive("ad_rest_state", rest);
        String unlock = adBean.getUnlock();
        SpUtil.putString("ad_unlock_state", unlock);
        reportLive("ad_unlock_state", unlock);
        String custom = adBean.getCustom();
        SpUtil.putString("ad_custom_state", custom);
        reportLive("ad_custom_state", custom);
        LogBridge.logMessage("直客:"
                + "开屏 ＝ " + startUp
                + "|插屏 ＝ " + infix
                + "|家长中心banner ＝ " + parentBanner
                + "|mv贴片 ＝ " + paster
                + "|游戏内banner ＝ " + banner
                + "|休息 ＝ " + rest
                + "|解锁 ＝ " + unlock
                + "|定制广告 ＝ " + custom);
    }

    /**
     * Unlike the ad and third-party states, these are reported even when AdBlacklist reports
     * blocked.
     */
    private void saveMediaState(OpenTypeBean.DataBean.MediaBean mediaBean) throws Exception {
        //游戏内广告
        String banner = mediaBean.getBanner();
        SpUtil.putString("banner", banner);
        reportMedia("banner", banner);
        String startUp = mediaBean.getStartUp();
        SpUtil.putString("startup_state", startUp);
        reportMedia("startup_state", startUp);
        String shutDown = mediaBean.getShutDown();
        SpUtil.putString("shutdown_state", shutDown);
        reportMedia("shutdown_state", shutDown);
        String infix = mediaBean.getInfix();
        SpUtil.putString("infix_state", infix);
        reportMedia("infix_state", infix);
        String welcomeRe = mediaBean.getWelcomeRe();
        SpUtil.putString("welcome_re_state", welcomeRe);
        reportMedia("welcome_re_state", welcomeRe);
        String gameRe = mediaBean.getGameRe();
        SpUtil.putString("game_re_state", gameRe);
        reportMedia("game_re_state", gameRe);
        String push = mediaBean.getPush();
        SpUtil.putString("push_state", push);
        reportMedia("push_state", push);
        String box = mediaBean.getBox();
        SpUtil.putString("box_state", box);
        reportMedia("box_state", box);
        //博士帽广告
        String introduction = mediaBean.getIntroduction();
        SpUtil.putString("introduction_state", introduction);
        reportMedia("introduction_state", introduction);
        //原生广告
        String natural = mediaBean.getNatural();
        SpUtil.putString("natural_state", natural);
        reportMedia("natural_state", natural);
        String mvRe = mediaBean.getMvRe();
        SpUtil.putString("mv_re_state", mvRe);
        reportMedia("mv_re_state", mvRe);
        String downloadType = mediaBean.getDonwloadType();
        SpUtil.putString("download_state", downloadType);
        reportMedia("download_state", downloadType);
        //付费去广告开关
        String pay4Ad = mediaBean.getPay4Ad();
        SpUtil.putString("pay4ad_state", pay4Ad);
        reportMedia("pay4ad_state", pay4Ad);
        String adWallState = mediaBean.getAdWallState();
        SpUtil.putString("ad_wall_state", adWallState);
        reportMedia("ad_wall_state", adWallState);
        LogBridge.logMessage("自媒体:"
                + "开屏 ＝ " + startUp
                + "|退屏 ＝ " + shutDown
                + "|插屏 ＝ " + infix
                + "|欢迎页面左下角 ＝ " + welcomeRe
                + "|游戏内互推 ＝ " + gameRe
                + "|推送 ＝ " + push
                + "|巴士车盒子 ＝ " + box
                + "|博士帽 ＝ " + introduction
                + "|原生广告 ＝ " + natural
                + "|mv左侧推荐 ＝ " + mvRe
                + "|apk下载类型 ＝ " + downloadType
                + "|付费去广告开关展示 ＝ " + pay4Ad
                + "|9logo ＝ " + adWallState
                + "|游戏内banner ＝ " + banner);
    }

    private void reportMedia(String key, String value) {
        // Joins key and value with "_". Example: key "banner" with value "1" records "banner_1"
        // under the media category.
        reportEvent("自媒体", key + "_" + value);
    }

    private void reportLive(String key, String value) {
        // Only the report is skipped; the value was already stored by the caller.
        if (AdBlacklist.isBlocked()) {
            return;
        } else {
            reportEvent("直客", key + "_" + value);
        }
    }

    private void reportThirdParty(String key, String value) {
        // Same rule as reportLive: only the report is skipped when blocked.
        if (AdBlacklist.isBlocked()) {
            return;
        } else {
            reportEvent("第三方广告", key + "_" + value);
        }
    }

    private void reportEvent(String key, String value) {
        // Every report uses this one fixed id, with the category as key and "key_value" as value.
        EventReporter.getInstance().recordKeyValue(
                "D56965EB25FC413890D66E3A2FFDC85D",
                key,
                value);
    }

    private void saveDomain(ResourceUrlBean.DataBean data) {
        if (data != null) {
            saveResourceUrl(data.getDomain(), "resource_url");
        }
    }

    private void saveZipUrl(ResourceUrlBean.DataBean data) {
        if (data != null) {
            saveResourceUrl(data.getDomainZip(), "zip_url");
        }
    }

    /**
     * The same store, chosen by App.useKeyChain, is used for both read and write. The remote value
     * is written only when it differs; TextUtils.equals treats two nulls as equal. Example: local
     * "a" and remote "a" write nothing, while local "a" and remote "b" write "b".
     */
    private void saveResourceUrl(String remoteUrl, String type) {
        String localUrl = App.useKeyChain
                ? KeyChainUtil.getInstance().getValue(type)
                : SpUtil.getString(type, "");
        AppLog.error("域名 === " + remoteUrl);
        AppLog.error("本地域名 === " + localUrl);
        if (!TextUtils.equals(remoteUrl, localUrl)) {
            if (App.useKeyChain) {
                KeyChainUtil.getInstance().putValue(type, remoteUrl);
            } else {
                SpUtil.putString(type, remoteUrl);
            }
        }
    }

    private void notifyLoaded() {
        // Called after the resource-URL reply, success or failure.
        BoxProxy.closeBox();
    }

    /**
     * The response body is ignored; only success or failure is logged.
     */
    public void postLog(String logUrl) {
        ApiServices.getSecondaryService()
                .fetchContent(logUrl)
                .enqueue(new ApiCallback<String>() {
                    @Override
                    protected void onSuccess(Call<String> call, Response<String> response) {
                        AppLog.error("onSuccess");
                    }

                    @Override
                    protected void onFail(String msg) {
                        AppLog.error("onFail");
                    }
                });
    }
}
