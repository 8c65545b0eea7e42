/*
 * Holds app ids and secrets, grouped by the prefix of each field name: wx, sina, baidu, gdt and
 * oppo. No field has a setter or default, so a key absent from whatever fills the bean reads as
 * null, and each getter returns the stored string unchanged.
 */
package com.jalnoren.bean;

/**
 * 分享与广告平台的 key。
 */
public class KeyInfoBean {
    private String wxAppId;
    private String wxAppSecret;
    private String sinaAppId;
    private String sinaAppSecret;
    private String baiduAppId;
    private String baiduAdAppId;
    private String gdtAppId;
    /**
     * The gdt group keeps separate ids for boot and banner, and separate secrets for banner and
     * native, so each placement reads its own getter.
     */
    private String gdtBannerSecret;
    private String gdtNativeSecret;
    private String gdtBootAppId;
    private String gdtBannerAppId;
    private String oppoAppId;
    private String oppoBannerAppId;
    private String oppoNativeAppId;
    private String wxTemplateId;

    public String getWxAppId() {
        return wxAppId;
    }

    public String getWxAppSecret() {
        return wxAppSecret;
    }

    public String getSinaAppId() {
        return sinaAppId;
    }

    public String getSinaAppSecret() {
        return sinaAppSecret;
    }

    public String getBaiduAppId() {
        return baiduAppId;
    }

    public String getBaiduAdAppId() {
        return baiduAdAppId;
    }

    public String getGdtAppId() {
        return gdtAppId;
    }

    public String getGdtBannerSecret() {
        return gdtBannerSecret;
    }

    public String getGdtNativeSecret() {
        return gdtNativeSecret;
    }

    public String getGdtBootAppId() {
        return gdtBootAppId;
    }

    public String getGdtBannerAppId() {
        return gdtBannerAppId;
    }

    public String getOppoAppId() {
        return oppoAppId;
    }

    public String getOppoBannerAppId() {
        return oppoBannerAppId;
    }

    public String getOppoNativeAppId() {
        return oppoNativeAppId;
    }

    public String getWxTemplateId() {
        return wxTemplateId;
    }
}
