/*
 * Gathers the build's values into framework, game and third-party sections, all static. Every
 * field except GAME_IS_ON_PAUSE is a compile-time constant. Renaming or retyping a field breaks
 * ReflectConfig's lookup for that field, because the lookup goes by field name and getter type.
 */
package com.ralbetec.framework.constant;

/**
 * Per-build constants that com.jalnoren.config.ReflectConfig reads by field name. Each type
 * matches the getter used for it: boolean, int, long, String, String[] and String[][].
 * Third-party SDK ids are empty: those SDKs are not part of this build.
 */
public class C {

    /* framework */
    public static final String COUNTRY = "CN";
    public static final boolean LUNCHGLAG = true;
    public static final boolean TV = false;
    public static final boolean FULL_SCREEN = true;
    public static final String[] PLUGIN_NAMES = {"Sound", "Log", "Timer", "WebView", "Download", "GoogleAd", "Interstitial"};
    /**
     * 300000 ms is five minutes, and USER_SETTING_TIMEOUT below has the same value.
     */
    public static final long SETTING_TIMEOUT = 300000L;
    /**
     * The game view and base sizes are both 1280 by 720, a landscape 16:9 frame, so scaling from
     * base to view is 1:1; SCREEN_PROTRAIT false agrees with this.
     */
    public static final int GAMEVIEW_WIDTH = 1280;
    public static final int GAMEVIEW_HEIGHT = 720;
    public static final int BASE_HEIGHT = 720;
    public static final int BASE_WIDTH = 1280;
    /**
     * The one field that is not final, so it can change at run time, and each read sees its
     * current value rather than a copy fixed at compile time.
     */
    public static boolean GAME_IS_ON_PAUSE = false;

    /* game */
    public static final long USER_SETTING_TIMEOUT = 300000L;
    public static final String FRAME_WORK = "cocos2dx-lua";
    public static final String GAMENAME = "Jalnoren";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
    public static final String LANGUAGE = "zh";
    public static final boolean CLOSE_SCREEN_ROTATE = false;
    public static final boolean SCREEN_PROTRAIT = false;
    public static final boolean PUB_LANGUAGE_ASSIGN = false;
    public static final String PUB_LANGUAGE_DEFAULT = "zh";
    public static final String[] PUB_LANGUAGES = {"zh", "en"};

    /* third-party SDKs */
    public static final String TV_XIAOMI_APPID = "";
    public static final String TV_XIAOMI_APPKEY = "";
    public static final String QH_360_ID = "";
    public static final boolean ENABLE_UMENG = true;
    public static final String UMENG_APPKEY = "";
    public static final String UMENG_MESSAGE_SECRET = "";
    public static final String KEY_UMENG = "";
    public static final String UMENG_CHANNEL = "official";
    public static final boolean ENABLE_TALKINGDATA = false;
    public static final String KEY_TALKINGDATA = "";
    public static final String TD_CHANNEL_ID = "";
    public static final String TD_APP_ID = "";
    public static final String BAIDUAPPX_ADID = "";
    public static final String BAIDUAPPX_APIKEY = "";
    public static final String BAIDUMOBAD_APP_ID = "";
    public static final String BAIDUMOBAD_APP_SPACE_ID = "";
    public static final String BAIDUMOBAD_APP_SEC = "";
    public static final String W1 = "";
    public static final String W2 = "";
    public static final String W3 = "";
    public static final String TESTIN_ID = "";
    public static final String MANGO_ID = "";
    public static final String ADVIEW_ID = "";
    public static final boolean LENOVOAD_OPEN_ID = false;
    public static final String TRACKING_ID = "";
    /**
     * Each inner array is one group of platform names; there are two groups of two here.
     */
    public static final String[][] SHARE_PLATFORMS_SET = {{"WEIXIN", "WEIXIN_CIRCLE"}, {"QQ", "QZONE"}};
    public static final String UM_WX_APPID = "";
    public static final String UM_WX_APPSECRTE = "";
    public static final String UM_QQ_APPID = "";
    public static final String UM_QQ_APPKEY = "";
    public static final String GDT_APPID = "";
    public static final String GDT_BANNERPOSID = "";
    public static final String INMOBI_ACCOUNT_ID = "";
    /**
     * The only long among the SDK ids, so it is read with the long getter; it is 0 here.
     */
    public static final long INMOBI_PLACEMENT_ID = 0L;
    public static final String ADMOB_ADUNITID = "";
    public static final String LOOPME_APPKEY_VIDEO = "";
    public static final String ADMOB_ADUNITID_VIDEO = "";
    public static final int GOOGLE_AD_TYPE = 0;
}
