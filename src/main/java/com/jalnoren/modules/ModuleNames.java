/*
 * Holds string constants for module names and, in the nested AdNetworks interface, ad platform
 * names.
 */
package com.jalnoren.modules;

/**
 * 模块名称常量
 */
public class ModuleNames {
    /**
     * Values are case-sensitive text, so any comparison by equals must use exactly these
     * spellings.
     */
    public static final String qihooAd = "QihooAd";
    public static final String beacon = "Beacon";
    public static final String parentCenter = "ParentCenter";
    public static final String qihooUpdate = "QihooUpdate";
    public static final String box = "Box";
    public static final String customBanner = "CustomBanner";
    public static final String album = "Album";
    public static final String verify = "Verify";
    public static final String recordNew = "RecordNew";
    public static final String baiduUpdateFor3d = "BaiduUpdateFor3D";
    public static final String camera = "Camera";
    public static final String rest = "Rest";
    public static final String record = "Record";
    public static final String baiduMobAds = "BaiduMobAds";
    public static final String download = "Download";
    public static final String videoOl = "VideoOl";
    /**
     * Holds the same string as videoOl, so both names give one module key; editing one constant
     * does not change the other.
     */
    public static final String videoOlBackup = "VideoOl";
    public static final String googleAd = "GoogleAd";
    public static final String weChatPay = "WeChatPay";
    public static final String umengShare = "UmengShare";
    public static final String webView = "WebView";
    public static final String jalnorenAd = "JalnorenAd";
    public static final String timer = "Timer";
    public static final String oppoAd = "OppoAd";
    public static final String gdt = "Gdt";
    public static final String notification = "Notification";
    public static final String baiduWallet = "BaiduWallet";
    public static final String skydex = "Skydex";
    public static final String sound = "Sound";
    public static final String huaweiAccount = "HuaweiAccount";
    public static final String alarm = "Alarm";
    public static final String gdtNative = "GdtNative";

    /**
     * 广告平台名称常量
     */
    public interface AdNetworks {
        String chartboost = "Chartboost";
        String applovin = "Applovin";
        String ironSource = "IronSource";
        String admob = "Admob";
        String unityAds = "UnityAds";
        String vungle = "Vungle";
        String mobvista = "Mobvista";
        String duappsad = "Duappsad";
    }
}
