/*
 * Shows and hides the in-game banner. showBanner resolves the position, sets App's isBannerShowing
 * flag and calls requestBanner, which applies the fixed-position override and the blacklist checks
 * before addBanner. addBanner parses media ad JSON from JalnorenAdProxy and then shows the custom
 * banner, asks a remote service for third-party content to fill it, or falls back to the provider
 * code stored as third_banner_state. isBannerShowing, needRefreshBanner and adMedia are shared by
 * these calls and the async reply, which checks them before it draws anything.
 */
package com.jalnoren.ads2;

import android.text.TextUtils;

import com.jalnoren.api.ApiServices;
import com.jalnoren.app.App;
import com.jalnoren.bean.ADMediaBean;
import com.jalnoren.bean.ThirdPartyADBean;
import com.jalnoren.helper.AdBlacklist;
import com.jalnoren.helper.AdRequestUtils;
import com.jalnoren.helper.AppLog;
import com.jalnoren.helper.NetworkUtil;
import com.jalnoren.helper.SpUtil;
import com.jalnoren.helper.ThreadUtil;
import com.jalnoren.f.proxy.BaiduMobAdsProxy;
import com.jalnoren.f.proxy.CustomBannerBridge;
import com.jalnoren.f.proxy.GdtBridge;
import com.jalnoren.f.proxy.GdtNativeBridge;
import com.jalnoren.f.proxy.JalnorenAdProxy;
import com.jalnoren.f.proxy.LogBridge;
import com.jalnoren.plugin.proxy.NativeBannerProxy;
import com.jalnoren.f.proxy.PayProxy;
import com.jalnoren.f.proxy.QihooAdProxy;
import com.jalnoren.f.proxy.SkydexAdProxy;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Describe:Banner 管理器。
 */
public class BannerManager {

    public boolean bannerVisible;
    /**
     * Last position stored by requestBanner after the fixed override; resumeBanner re-requests
     * with it and the third-party reply draws at it.
     */
    private int bannerPosition;
    /**
     * logIndex starts at 1. Show and hide calls both advance it, so it numbers the log lines in
     * order.
     */
    private BannerManager() {
        logIndex = 1;
    }
    /**
     * getAdPosition may swap pos for the fixed position, and requestBanner may swap it again under
     * its own ThreadUtil condition, so the logged position can differ from the stored one.
     */
    public void showBanner(int pos) {
        int position = getAdPosition(pos);

        // Set before requesting because the async third-party reply and resumeBanner both require
        // this flag to be true.
        App.get().isBannerShowing = true;
        LogBridge.logMessage(logIndex+".展示Banner,位置:"+position);
        logIndex++;
        requestBanner(position);
    }
    public void hideBanner() {
        // Clearing the flag makes a pending third-party reply drop its result and stops
        // resumeBanner from re-requesting.
        App.get().isBannerShowing = false;
        LogBridge.logMessage(logIndex+".不展示Banner");
        logIndex++;
        destroyBanner();
    }




    /**
     * The JVM creates the instance when Holder is first loaded, which happens on the first
     * getInstance call.
     */
    private static class Holder {
        private static final BannerManager instance = new BannerManager();
    }

    public static BannerManager getInstance() {
        return Holder.instance;
    }

    /**
     * Replaced by a new object on each successful parse in addBanner, changed in place by the
     * third-party reply, and read through getAdMedia.
     */
    private ADMediaBean adMedia;
    /**
     * Null until addThirdPartyBanner first runs; then holds the last value read there.
     */
    private String thirdBannerState;
    private int logIndex;

    public void requestBanner(int position) {
        if (ThreadUtil.needFixedBanner()&&!ThreadUtil.ignoreFixedBanner()) {
            position = AdRequestUtils.fixedBannerPosition;
        }
        // Stored even when the blacklist check returns early, so a later resumeBanner reuses the
        // same position.
        this.bannerPosition = position;
        if (AdBlacklist.isBlocked() || AdBlacklist.isPackageBlocked()) {
            return;
        }
        addBanner(position);
    }

    private void addBanner(int position) {
        // Offline or with ads removed nothing is shown and needRefreshBanner is left as it was.
        if (!NetworkUtil.isNetActive()||PayProxy.isAdRemoved()){
            AppLog.testLog("addBanner return");
            return;
        }
        // Null or empty means no media ad data; anything else is parsed as one ADMediaBean JSON
        // object.
        String adJsonArray = JalnorenAdProxy.getADData(17);
        if (!TextUtils.isEmpty(adJsonArray)) {
            try {
                adMedia = new Gson().fromJson(adJsonArray, ADMediaBean.class);
                // Self-media ads are shown at once. On a mobile network nothing is shown.
                // Otherwise the third-party request runs only when getADData(11) is empty; if it
                // has content this branch shows nothing.
                if (AdRequestUtils.isSelfMediaAd(adMedia.getAdType())) {
                    CustomBannerBridge.showBanner(position);
                } else if (NetworkUtil.isMobileNet()) {
                    return;
                } else if (TextUtils.isEmpty(JalnorenAdProxy.getADData(11))) {
                    fetchThirdPartyAd();
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                addThirdPartyBanner(position);
            }
        } else {
            // No media ad yet: the next resume asks again, once JalnorenAd may have fetched them.
            App.get().needRefreshBanner = true;
            addThirdPartyBanner(position);
        }
    }

    private void addThirdPartyBanner(int position) {
        // The state is read fresh on each call and kept for getThirdBannerState. Codes without a
        // case reach only selectBannerAd; no state at all shows nothing.
        thirdBannerState = SpUtil.getString("third_banner_state", App.get().defaultThirdBannerState);
        // Both the stored state and isThirdBannerAllowed must pass before any provider call.
        if (thirdBannerState == null || !AdRequestUtils.isThirdBannerAllowed()) {
            return;
        }
        // Bundle.getBoolean returns false for an absent key, so without the NO_BANNER_STATE
        // meta-data isBannerStateOpen decides. Example: state "4" calls selectBannerAd("4") and
        // then GdtBridge.showAd(position).
        if (App.get().metaData.getBoolean("NO_BANNER_STATE") || AdRequestUtils.isBannerStateOpen()) {
            BannerAdManager.getInstance().selectBannerAd(thirdBannerState);
            switch (thirdBannerState) {
                case "2":
                    BaiduMobAdsProxy.isAdReady(position);
                    break;
                case "3":
                    QihooAdProxy.isAdReady(position);
                    break;
                case "4":
                    GdtBridge.showAd(position);
                    break;
                case "11":
                    NativeBannerProxy.INSTANCE.showBanner(position);
                    break;
                case "12":
                    SkydexAdProxy.isAdReady(position);
                    break;
                case "13":
                    GdtNativeBridge.showNativeAd(position);
                    break;
            }
        }
    }

    /**
     * 移除 Banner 广告
     */
    public void destroyBanner() {
        // All three hosts are cleared whichever one showed the banner, so hiding needs no record
        // of the provider.
        CustomBannerBridge.hideBanner();
        BannerAdManager.getInstance().removeBanner();
        NativeBannerProxy.INSTANCE.removeBanner();
    }

    /**
     * 获取第三方广告
     */
    private void fetchThirdPartyAd() {
        String url = adMedia.getAppImagePath(); // 获取广告地址，用于查询广告内容
        // Kept for an identity check: any later parse in addBanner assigns a new object, so
        // requested no longer equals adMedia.
        final ADMediaBean requested = adMedia;
        ApiServices.getPrimaryService().fetchThirdPartyAd(url)
                .enqueue(new Callback<ThirdPartyADBean>() {
                    @Override
                    public void onResponse(Call<ThirdPartyADBean> call, Response<ThirdPartyADBean> response) {
                        try {
                            // Retrofit gives a null body for a non-2xx response, so that case
                            // draws nothing.
                            ThirdPartyADBean responseMsg = response.body();
                            // A reply that a hide or a newer request has overtaken is dropped.
                            if (responseMsg != null && requested == adMedia && App.get().isBannerShowing) {
                                // 用第三方返回的图片与链接替换自媒体 banner 数据
                                adMedia.setAppImagePath(responseMsg.getImg().get(0));
                                adMedia.setPm(responseMsg.getPm());
                                adMedia.setCm(responseMsg.getCm());
                                adMedia.setAppLink(responseMsg.getLp());
                                // Draws at the current bannerPosition, which a later requestBanner
                                // may have changed since this request was sent.
                                CustomBannerBridge.showBanner(bannerPosition);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ThirdPartyADBean> call, Throwable t) {
                        // 第三方广告请求失败不继续处理
                    }
                });
    }

    public boolean canShowBanner() {
        // Does not look at isBannerShowing or the blacklist.
        return PayProxy.isAvailable() && AdRequestUtils.isBannerOpen();
    }


    public void resumeBanner() {
        if (App.get().needRefreshBanner && App.get().isBannerShowing) {
            // Cleared before requesting, so a request that again finds no media data sets it again
            // for the next resume.
            App.get().needRefreshBanner = false;
            requestBanner(bannerPosition);
        }
    }

    /**
     * 获取自媒体 banner 数据
     *
     * @return {@link ADMediaBean}
     */
    public ADMediaBean getAdMedia() {
        if (adMedia != null) {
            return adMedia;
        } else {
            return null;
        }
    }

    /**
     * 获取第三方 banner 开关
     *
     * @return 第三方开关
     */
    public String getThirdBannerState() {
        return thirdBannerState;
    }

    /**
     * 获取 Banner 广告位置。
     */
    public int getAdPosition(int position) {
        // All three checks must pass; otherwise the caller's position is returned unchanged.
        if (App.get().isBannerFixed && PayProxy.isAvailable() && !ThreadUtil.ignoreFixedBanner()) {
            return AdRequestUtils.fixedBannerPosition;
        } else {
            return position;
        }
    }

}
