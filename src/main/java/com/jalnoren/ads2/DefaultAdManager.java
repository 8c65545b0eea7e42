/*
 * Loads a bundled JSON list of self-promotion ads from assets, choosing an English or Chinese file
 * by AdBlacklist.isEnglish, parses it with Gson into DefaultSelfAdBean and hands out lists by
 * category. init must run first; until then, or when the text is empty or parses to null, the
 * getters return null and hasRecommendAds returns false. hasRecommendAds filters the
 * welcome-recommend entries once and caches the result in recommendAds.
 */
package com.jalnoren.ads2;

import android.text.TextUtils;

import com.jalnoren.app.App;
import com.jalnoren.bean.DefaultDataBean;
import com.jalnoren.bean.DefaultSelfAdBean;
import com.jalnoren.helper.AdBlacklist;
import com.jalnoren.helper.FileUtils;
import com.jalnoren.helper.ResourceUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class DefaultAdManager {

    private String adJson;
    private DefaultSelfAdBean adConfig;
    /**
     * Built on the first hasRecommendAds call and then reused; a later init replaces the config
     * but does not rebuild this list.
     */
    public List<DefaultDataBean> recommendAds;

    private static class AdManagerHolder {
        private static final DefaultAdManager INSTANCE = new DefaultAdManager();
    }

    public static synchronized DefaultAdManager getInstance() {
        return AdManagerHolder.INSTANCE;
    }

    public void init() {
        loadConfig();
    }

    private void loadConfig() {
        // The language is checked on each load, so calling init again after a language change
        // reads the other file.
        String path = AdBlacklist.isEnglish() ? "res/android_en.json" : "res/android_zh.json";
        adJson = FileUtils.readAssetText(path);
        adConfig = parseConfig();
    }

    public boolean hasRecommendAds() {
        // Guards against init not having run or the text not yielding a config.
        if (TextUtils.isEmpty(adJson) || adConfig == null) {
            return false;
        }
        List<DefaultDataBean> welcomeRe = adConfig.getWelcomeRe();
        if (welcomeRe == null || welcomeRe.size() <= 0) {
            return false;
        }
        if (recommendAds == null) {
            recommendAds = new ArrayList<>();
            for (int i = 0; i < welcomeRe.size(); i++) {
                DefaultDataBean item = welcomeRe.get(i);
                String image = item.getImage();
                // A bare file name gets the folder prefix, e.g. "a.png" becomes
                // "res/img/xx/g/recommend/a.png"; an already prefixed path, or none, is kept.
                if (image != null && !image.startsWith("res/img/xx/g/recommend/")) {
                    image = "res/img/xx/g/recommend/" + image;
                }
                // An entry is kept only if its image exists in assets and its app key differs from
                // this app's, so the app never recommends itself; the prefixed path is written
                // back into the shared config item.
                if (ResourceUtils.assetExists(App.get(), image)
                        && !App.get().appKey.equals(item.getAppKey())) {
                    item.setImage(image);
                    recommendAds.add(item);
                }
            }
        }
        // An empty cached list stays empty: later calls skip the loop and keep returning false.
        return recommendAds != null && recommendAds.size() > 0;
    }

    private List<DefaultDataBean> getAdsByType(int type) {
        if (TextUtils.isEmpty(adJson) || adConfig == null) {
            return null;
        }
        return selectAds(adConfig, type);
    }

    /**
     * Type codes: 1 start-up, 2 shut-down, 4 welcome recommend, 8 introduction, 19 wall; any other
     * code gives null.
     */
    private List<DefaultDataBean> selectAds(DefaultSelfAdBean config, int type) {
        List<DefaultDataBean> result = null;
        switch (type) {
            case 1:
                result = config.getStartUp();
                break;
            case 2:
                result = config.getShutDown();
                break;
            case 19:
                result = config.getWallad();
                break;
            case 4:
                result = config.getWelcomeRe();
                break;
            case 8:
                result = config.getIntroduction();
                break;
        }
        return result;
    }

    private DefaultSelfAdBean parseConfig() {
        return new Gson().fromJson(adJson, DefaultSelfAdBean.class);
    }

    public List<DefaultDataBean> getStartUpAds() {
        return getAdsByType(1);
    }

    public List<DefaultDataBean> getWelcomeAds() {
        return getAdsByType(4);
    }

    public List<DefaultDataBean> getShutDownAds() {
        return getAdsByType(2);
    }

    public List<DefaultDataBean> getWallAds() {
        return getAdsByType(19);
    }

    /**
     * Only the first entry's image is prefixed, and it is written back into the config, so the
     * startsWith check keeps repeated calls from prefixing twice. With no config, Gson serializes
     * the null list as the text "null".
     */
    public String getIntroductionJson() {
        List<DefaultDataBean> introductionAds = getAdsByType(8);
        if (introductionAds != null && introductionAds.size() != 0) {
            DefaultDataBean item = introductionAds.get(0);
            String image = item.getImage();
            if (!TextUtils.isEmpty(image) && !image.startsWith("res/img/xx/g/recommend/")) {
                image = "res/img/xx/g/recommend/" + image;
                item.setImage(image);
            }
        }
        return new Gson().toJson(introductionAds);
    }

}
