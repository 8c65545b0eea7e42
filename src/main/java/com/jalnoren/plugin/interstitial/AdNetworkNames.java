package com.jalnoren.plugin.interstitial;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps advertiser types to ad network names.
 */

public class AdNetworkNames {

    /**
     * Keys are advertiser type codes kept as strings. An unmapped code makes getAdName return
     * null.
     */
    private static Map<String, String> adNames = new HashMap<>();

    static {
        adNames.put("15", "IronSource");
        adNames.put("8", "Admob");
        adNames.put("16", "Vungle");
        adNames.put("18", "Mobvista");
        adNames.put("17", "UnityAds");
    }

    /**
     * 根据ad类型获取广告平台的名字
     *
     * @param adType 广告类型
     * @return 广告平台名字
     */
    public static String getAdName(String adType) {
        return adNames.get(adType);
    }


}
