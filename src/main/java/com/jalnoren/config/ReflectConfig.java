/*
 * Reads configuration values by reflection from static fields of one constant class, and names
 * those fields. Each typed getter passes a field name and the fixed class name to
 * ReflectUtils.getStaticField and casts the result. On any exception it prints the name and stack
 * trace to standard error and returns the type's default: false, 0 or null. The public String
 * constants are the field names callers pass in, grouped into framework and game sections. No
 * state is kept between calls, so every lookup reflects again.
 */
package com.jalnoren.config;

import com.jalnoren.helper.ReflectUtils;

/**
 * 反射常量
 */
public class ReflectConfig {

    /**
     * Fully qualified name of the class whose static fields every getter reads; it is resolved
     * from this string at lookup time, so a wrong name surfaces only as a logged failure and a
     * default value on each call.
     */
    private static final String constantClassName = "com.ralbetec.framework.constant.C";

    /**
     * boolean反射
     */
    public static boolean getBoolean(String constantName) {
        // Starting at false makes false the failure result, so a missing field reads the same as a
        // stored false.
        boolean bool = false;
        try {
            // The cast unboxes the reflected value, so a null or non-Boolean value throws here and
            // ends in the catch.
            bool = (boolean) ReflectUtils.getStaticField(constantClassName, constantName);
        } catch (Exception e) {
            // The exception is logged with a [C] tag and the field name and is not rethrown, so
            // the caller carries on with the default.
            System.err.println("[C] " + constantName + " reflect fail!");
            e.printStackTrace();
        }
        return bool;
    }

    /**
     * long反射
     */
    public static long getLong(String constantName) {
        // 0L doubles as the failure result; a caller cannot tell a stored 0 from a failed lookup.
        long v = 0L;
        try {
            // Casting to long needs a Long value: an Integer stored under the name, say 5, fails
            // the cast and yields 0 rather than being widened to 5L.
            v = (long) ReflectUtils.getStaticField(constantClassName, constantName);
        } catch (Exception e) {
            System.err.println("[C] " + constantName + " reflect fail!");
            e.printStackTrace();
        }
        return v;
    }

    /**
     * int反射
     */
    public static int getInt(String constantName) {
        int v = 0;
        try {
            // Likewise only an Integer passes; a Long or Short stored under the name fails the
            // cast and returns 0.
            v = (int) ReflectUtils.getStaticField(constantClassName, constantName);
        } catch (Exception e) {
            System.err.println("[C] " + constantName + " reflect fail!");
            e.printStackTrace();
        }
        return v;
    }

    /**
     * String反射
     */
    public static String getString(String constantName) {
        // Null is the failure result, and a field that really holds null also returns null but
        // without logging, since casting null to String does not throw.
        String v = null;
        try {
            v = (String) ReflectUtils.getStaticField(constantClassName, constantName);
        } catch (Exception e) {
            System.err.println("[C] " + constantName + " reflect fail!");
            e.printStackTrace();
        }
        return v;
    }

    /**
     * String数组反射
     */
    public static String[] getStringArray(String constantName) {
        String[] v = null;
        try {
            // A String[][] or any other array type fails this cast, so the caller gets null.
            v = (String[]) ReflectUtils.getStaticField(constantClassName, constantName);
        } catch (Exception e) {
            System.err.println("[C] " + constantName + " reflect fail!");
            e.printStackTrace();
        }
        return v;
    }

    /**
     * String二维数组反射
     */
    public static String[][] getStringArray2D(String constantName) {
        String[][] v = null;
        try {
            // Only a value whose runtime type is String[][] passes; its rows may differ in length,
            // so callers should check each row.
            v = (String[][]) ReflectUtils.getStaticField(constantClassName, constantName);
        } catch (Exception e) {
            System.err.println("[C] " + constantName + " reflect fail!");
            e.printStackTrace();
        }
        return v;
    }

    /*framework start*/
    /**
     * 国家/地区
     */
    public static final String country = "COUNTRY";
    /**
     * Each constant from here on is a field name handed to a getter, and must match the field's
     * spelling on the constant class exactly as written, since the lookup is by string.
     */
    public static final String launchFlag = "LUNCHGLAG";
    public static final String tv = "TV";
    public static final String fullScreen = "FULL_SCREEN";
    /**
     * 插件名
     */
    public static final String pluginNames = "PLUGIN_NAMES";
    public static final String settingTimeout = "SETTING_TIMEOUT";
    /**
     * 游戏宽度
     */
    public static final String gameViewWidth = "GAMEVIEW_WIDTH";
    /**
     * 游戏高度
     */
    public static final String gameViewHeight = "GAMEVIEW_HEIGHT";
    /**
     * 基准高度
     */
    public static final String baseHeight = "BASE_HEIGHT";
    /**
     * 基准宽度
     */
    public static final String baseWidth = "BASE_WIDTH";
    /**
     * Read each name with the getter that matches the field's stored type; a mismatch only logs
     * and returns the default.
     */
    public static final String gameIsOnPause = "GAME_IS_ON_PAUSE";
    /*framework end*/

    /*game start*/
    public static final String userSettingTimeout = "USER_SETTING_TIMEOUT";
    public static final String frameWork = "FRAME_WORK";
    /**
     * 游戏名
     */
    public static final String gameName = "GAMENAME";
    /**
     * 版本号
     */
    public static final String versionCode = "VERSION_CODE";
    /**
     * 版本名称
     */
    public static final String versionName = "VERSION_NAME";
    /**
     * 语言
     */
    public static final String language = "LANGUAGE";
    /**
     * 屏幕是否支持旋转
     */
    public static final String closeScreenRotate = "CLOSE_SCREEN_ROTATE";
    /**
     * 屏幕竖屏开关
     */
    public static final String screenPortrait = "SCREEN_PROTRAIT";
    /**
     * Game-section names are looked up on the same constant class as the framework ones; the split
     * is only a grouping here.
     */
    public static final String pubLanguageAssign = "PUB_LANGUAGE_ASSIGN";

    // 小米TV
    /**
     * 小米TV AppId
     */
    public static final String tvXiaomiAppId = "TV_XIAOMI_APPID";
    /**
     * 小米TV AppKey
     */
    public static final String tvXiaomiAppKey = "TV_XIAOMI_APPKEY";

    // 360
    /**
     * 360 ID
     */
    public static final String qh360Id = "QH_360_ID";

    // Umeng
    /**
     * 友盟开关
     */
    public static final String enableUmeng = "ENABLE_UMENG";
    /**
     * 友盟APP KEY
     */
    public static final String umengAppKey = "UMENG_APPKEY";
    /**
     * 友盟消息Secret
     */
    public static final String umengMessageSecret = "UMENG_MESSAGE_SECRET";
    /**
     * 友盟KEY
     */
    public static final String umengKey = "KEY_UMENG";
    /**
     * 友盟渠道
     */
    public static final String umengChannel = "UMENG_CHANNEL";

    // TalkingData
    /**
     * talkingData开关
     */
    public static final String enableTalkingData = "ENABLE_TALKINGDATA";
    /**
     * talkingData Key
     */
    public static final String talkingDataKey = "KEY_TALKINGDATA";
    /**
     * talkingData渠道ID
     */
    public static final String tdChannelId = "TD_CHANNEL_ID";
    /**
     * talkingData app ID
     */
    public static final String tdAppId = "TD_APP_ID";
    /**
     * 默认发布语言
     */
    public static final String pubLanguageDefault = "PUB_LANGUAGE_DEFAULT";
    /**
     * 发布语言
     */
    public static final String pubLanguages = "PUB_LANGUAGES";

    // 百度Appx
    public static final String baiduAppxAdId = "BAIDUAPPX_ADID";
    public static final String baiduAppxApiKey = "BAIDUAPPX_APIKEY";

    // 百度联盟
    /**
     * 百度联盟应用ID
     */
    public static final String baiduMobadAppId = "BAIDUMOBAD_APP_ID";
    /**
     * 百度联盟广告位ID
     */
    public static final String baiduMobadAppSpaceId = "BAIDUMOBAD_APP_SPACE_ID";
    /**
     * 百度联盟应用秘钥
     */
    public static final String baiduMobadAppSecret = "BAIDUMOBAD_APP_SEC";

    /**
     * These three names are used as written and resolve to static fields of the same names on the
     * constant class.
     */
    public static final String w1Key = "W1";
    public static final String w2Key = "W2";
    public static final String w3Key = "W3";

    // Testin
    public static final String testinId = "TESTIN_ID";

    // 芒果
    /**
     * 芒果ID
     */
    public static final String mangoId = "MANGO_ID";

    // AdView
    /**
     * AdView ID
     */
    public static final String adviewId = "ADVIEW_ID";

    // 联想广告
    /**
     * 联想Ad开关
     */
    public static final String lenovoAdOpenId = "LENOVOAD_OPEN_ID";

    public static final String trackingId = "TRACKING_ID";

    // 分享平台
    /**
     * 分享平台设置
     */
    public static final String sharePlatformsSet = "SHARE_PLATFORMS_SET";
    /**
     * 微信APPID
     */
    public static final String umWxAppId = "UM_WX_APPID";
    /**
     * 微信AppSecret
     */
    public static final String umWxAppSecret = "UM_WX_APPSECRTE";
    /**
     * QQAPPID
     */
    public static final String umQqAppId = "UM_QQ_APPID";
    /**
     * QQAPPKEY
     */
    public static final String umQqAppKey = "UM_QQ_APPKEY";

    // GDT广告
    /**
     * GDT AppId
     */
    public static final String gdtAppId = "GDT_APPID";
    /**
     * GDT banner广告Id
     */
    public static final String gdtBannerPosId = "GDT_BANNERPOSID";

    // inMobi广告
    /**
     * inMobi AccountId
     */
    public static final String inmobiAccountId = "INMOBI_ACCOUNT_ID";
    /**
     * inMobi PlacementId
     */
    public static final String inmobiPlacementId = "INMOBI_PLACEMENT_ID";

    // ADMOB广告
    /**
     * Admob 广告位ID
     */
    public static final String admobAdUnitId = "ADMOB_ADUNITID";
    /**
     * loopme AppKey
     */
    public static final String loopmeAppKeyVideo = "LOOPME_APPKEY_VIDEO";
    /**
     * Admob 视频广告位ID
     */
    public static final String admobAdUnitIdVideo = "ADMOB_ADUNITID_VIDEO";
    /**
     * google广告类型
     */
    public static final String googleAdType = "GOOGLE_AD_TYPE";
    /*game end*/
}
