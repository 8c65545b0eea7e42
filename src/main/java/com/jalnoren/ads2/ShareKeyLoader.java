/*
 * Fetches share and ad-SDK keys from the server and keeps them in two places: some as public
 * fields on the single instance, others in SpUtil preferences, some of them under a "NATIVE_"
 * prefix. Each completed request, whether it succeeded, got a bad status, threw, or failed on the
 * network, ends by calling the share proxy's clearShareState. getNativeKey and getKeyOrFallback
 * fall back to app meta-data when the stored or given key is empty.
 */
package com.jalnoren.ads2;

import android.text.TextUtils;

import com.jalnoren.api.ApiServices;
import com.jalnoren.app.App;
import com.jalnoren.bean.KeyInfoBean;
import com.jalnoren.bean.RequestKeyBean;
import com.jalnoren.helper.AdBlacklist;
import com.jalnoren.helper.AppLog;
import com.jalnoren.helper.MetaDataUtil;
import com.jalnoren.helper.PathUtils;
import com.jalnoren.helper.SpUtil;
import com.jalnoren.f.proxy.UmengShareProxy;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 分享相关配置 Key 的获取器。
 */
public class ShareKeyLoader {

    /**
     * These values are overwritten on each status-"1" reply that carries data, even with null, and
     * left unchanged when a reply fails.
     */
    public String wxAppId;
    public String wxAppSecret;
    public String sinaAppId;
    public String sinaAppSecret;
    public String baiduAppId;
    public String baiduAdAppId;
    public String wxTemplateId;
    public String gdtBannerId;
    public String gdtSplashId;
    public String gdtFeedId;
    public String gdtRewardVideoId;
    public String gdtInterstitialId;
    public String gdtInGameId;
    public String gdtAppId;
    public String gdtAppKey;

    private static class Holder {
        private static final ShareKeyLoader instance = new ShareKeyLoader();
    }

    public static ShareKeyLoader getInstance() {
        return Holder.instance;
    }

    public void requestShareKey() {
        // When blocked no request is made and clearShareState is not called.
        if (AdBlacklist.isBlocked()) {
            return;
        }
        String url = PathUtils.getShareKeyUrl();
        // Platform "2", the same value the config requests send.
        String platform = "2";
        String appKey = App.get().appKey;
        ApiServices.getPrimaryService().fetchRequestKey(url, platform, appKey)
                .enqueue(new Callback<RequestKeyBean>() {
                    @Override
                    public void onResponse(Call<RequestKeyBean> call, Response<RequestKeyBean> response) {
                        try {
                            RequestKeyBean body = response.body();
                            String status = body.getStatus();
                            if ("1".equals(status)) {
                                AppLog.error("获取分享key成功");
                                List<KeyInfoBean> data = body.getData();
                                // A status "1" with no data stores nothing but still clears the
                                // share state.
                                if (data != null && data.size() > 0) {
                                    KeyInfoBean bean = data.get(0);
                                    saveKeys(bean);
                                }
                                UmengShareProxy.clearShareState();
                            } else {
                                handleKeyFailure();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            handleKeyFailure();
                        }
                    }

                    @Override
                    public void onFailure(Call<RequestKeyBean> call, Throwable t) {
                        handleKeyFailure();
                    }
                });
    }

    private void handleKeyFailure() {
        AppLog.error("获取分享key异常");
        UmengShareProxy.clearShareState();
    }

    /**
     * Fields are overwritten unconditionally, but preference keys are written only for non-empty
     * values, so an empty value keeps the earlier stored one.
     */
    private void saveKeys(KeyInfoBean bean) {
        wxAppId = bean.getWxAppId();
        wxAppSecret = bean.getWxAppSecret();
        sinaAppId = bean.getSinaAppId();
        sinaAppSecret = bean.getSinaAppSecret();
        baiduAppId = bean.getBaiduAppId();
        baiduAdAppId = bean.getBaiduAdAppId();

        // The same value goes to both "NATIVE_A1" and plain "A1", so getNativeKey("A1") and a
        // direct "A1" read agree.
        saveNativeKey("A1", bean.getGdtAppId());
        saveNativeKey("A2", bean.getGdtBannerSecret());
        saveNativeKey("A3", bean.getGdtNativeSecret());

        saveKey("A1", bean.getGdtAppId());
        saveKey("A3_1", bean.getGdtBootAppId());
        saveKey("A3_2", bean.getGdtBannerAppId());
        saveKey("A4", bean.getOppoAppId());
        saveKey("A5", bean.getOppoBannerAppId());
        saveKey("A6", bean.getOppoNativeAppId());

        wxTemplateId = bean.getWxTemplateId();
        AppLog.error("appkey mWxAppid = " + wxAppId);
        // Secret values are masked in the log.
        AppLog.error("appkey mWxAppsecrte = ***");
        AppLog.error("appkey mSinaId = " + sinaAppId);
        AppLog.error("appkey mSinaKey = ***");
        AppLog.error("appkey mBaiduAppId = " + baiduAppId);
        AppLog.error("appkey mGdtAppId = " + bean.getGdtAppId());
        AppLog.error("appkey mGdtBannerSecret = ***");
        AppLog.error("appkey mGdtNativeSecret = ***");
        AppLog.error("appkey mGdtBannerAppId = " + bean.getGdtBannerAppId());
        AppLog.error("appkey mGdtNativeSecret = " + bean.getGdtBootAppId());
        AppLog.error("appkey mOppoAppId = " + bean.getOppoAppId());
        AppLog.error("appkey mOppoBannerAppId = " + bean.getOppoBannerAppId());
        AppLog.error("appkey mOppoNativeAppId = " + bean.getOppoNativeAppId());
        AppLog.error("appkey mWxTemplateId = " + wxTemplateId);
    }

    public static String getKeyOrFallback(String key, String defaultValue) {
        // defaultValue is a meta-data name, not a value. Example: key "" with defaultValue "X"
        // returns the meta-data under "X", while key "abc" returns "abc".
        return TextUtils.isEmpty(key) ? MetaDataUtil.getMetaData(defaultValue) : key;
    }

    private void saveNativeKey(String keyName, String value) {
        String prefixedKey = "NATIVE_" + keyName;
        // An empty value returns early, so an earlier stored value stays.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        SpUtil.putString(prefixedKey, value);
    }

    private void saveKey(String keyName, String value) {
        // Same rule as saveNativeKey, without the prefix.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        SpUtil.putString(keyName, value);
    }

    public static String getNativeKey(String keyName) {
        // The stored key uses the prefix but the meta-data fallback does not. Example: "A2" reads
        // "NATIVE_A2" first, then meta-data "A2".
        String key = SpUtil.getString("NATIVE_" + keyName, "");
        return TextUtils.isEmpty(key) ? MetaDataUtil.getMetaData(keyName) : key;
    }
}
