/*
 * Runs an interstitial ad waterfall. loadAds fetches an ordered item list from the ad API, falling
 * back to a built-in list on network, status or parsing failure. initNextAd then walks from
 * currentIndex, skipping items whose type is empty, EU-blocked, unmapped or without a working
 * adapter, and initializes the first usable one on the UI thread. As its own AdCallback, the
 * loader advances on onLoadFailed and stops on onLoaded. showAd displays the first loaded adapter
 * among items 0..currentIndex, and currentIndex and adItems are shared by all these paths.
 */
package com.jalnoren.plugin.interstitial;

import android.text.TextUtils;

import com.jalnoren.ads.AdAdapter;
import com.jalnoren.ads.AdCallback;
import com.jalnoren.analytics.EventReporter;
import com.jalnoren.app.App;
import com.jalnoren.helper.AppLog;
import com.jalnoren.helper.NetworkUtil;
import com.jalnoren.helper.PathUtils;
import com.jalnoren.helper.PluginLocator;
import com.jalnoren.helper.RegionUtils;
import com.jalnoren.helper.SpUtil;
import com.jalnoren.helper.ThreadUtil;
import com.jalnoren.helper.ToastUtil;
import com.jalnoren.download.ApiCallback;
import com.jalnoren.plugin.interstitial.download.AdItemBean;
import com.jalnoren.plugin.interstitial.download.BIAPBean;
import com.jalnoren.plugin.interstitial.download.ServiceHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

public class InterstitialAdLoader implements AdCallback {
    /**
     * Index of the item being tried; initNextAd pulls it back to the last index when it overruns,
     * and showAd and countLoadedAds scan 0 through this value.
     */
    private int currentIndex = 0;
    /**
     * Set true only after a server list is parsed and never reset here; until then onError records
     * nothing.
     */
    private boolean loaded = false;
    /**
     * 上一次展示广告的时间
     */
    private long requestStartTime = -1;
    /**
     * 广告数据
     */
    private static List<AdItemBean> adItems;

    private InterstitialAdLoader() {
    }

    /**
     * Holder idiom: the JVM builds INSTANCE when this class is first used, which is on the first
     * getInstance call.
     */
    private static final class InstanceHolder {
        private static final InterstitialAdLoader INSTANCE = new InterstitialAdLoader();
    }

    /**
     * A success does not advance currentIndex, so the waterfall stops at this item until showAd or
     * initAllAds moves on; the index report sends currentIndex as it stands now.
     */
    @Override
    public void onLoaded(String name) {
        AppLog.biapLog(name + " loadSuccess");
        sendLoadSuccessReport(name);
        sendLoadIndexReport(name);
    }

    @Override
    public void onLoadFailed(String name) {
        // Advancing first starts the next item's init at once; the failed item stays below
        // currentIndex, so showAd still checks it.
        moveToNextAd(name + " loadFailure");
        sendLoadFailureReport(name);
        sendLoadFailureNetworkInfo(name);
    }

    @Override
    public void onError(String name, String msg) {
        if (loaded) {
            EventReporter.getInstance().recordKeyValue(
                    "D418D363D5CD5CE68F55EF65800BE934", name, msg);
            AppLog.biapLog(name + " sendUmAdKey " + msg);
        }
    }

    @Override
    public void onShown(String name) {
        EventReporter.getInstance().recordValue("31144244BFA03B479F5E0F11D6580D23", name);
        AppLog.biapLog(name + " sendUmShowCb");
    }

    @Override
    public void onClosed(String name) {
        AppLog.biapLog(name + " closed");
    }

    @Override
    public void onClicked(String name) {
        EventReporter.getInstance().recordValue("F321761F8AA8298CA185AB5E24489686", name);
        AppLog.biapLog(name + " sendUmClickCb");
    }

    static InterstitialAdLoader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Reports and resets the stored show count before requesting; with no network it goes straight
     * to the built-in list under code -99.
     */
    void loadAds() {
        reportLastShowStat();
        sendRequestStartReport();
        AppLog.biapLog("广告开始请求");
        if (!NetworkUtil.isNetworkAvailable()) {
            handleLoadError(-99);
            return;
        }
        // Asynchronous request with the app key, the device country code, the version code as text
        // and a fixed "2"; enqueue returns at once and results arrive in the callback.
        ServiceHolder.getService()
                .fetchConfig(PathUtils.getAdApiUrl() + "api.php/v2/get_biap",
                        App.get().appKey,
                        Locale.getDefault().getCountry(),
                        App.get().versionCode + "",
                        "2")
                .enqueue(new ApiCallback<BIAPBean>() {
                    @Override
                    protected void onSuccess(Call<BIAPBean> call,
                                             Response<BIAPBean> response) throws Exception {
                        AppLog.biapLog("BIAP onSuccess");
                        if (TextUtils.equals(response.body().getStatus(), "1")) {
                            try {
                                // Takes the list under key "21" of the first data entry; an empty
                                // data list, or a missing key that leaves adItems null so size()
                                // throws, falls to -3, which replaces adItems with the built-in
                                // list.
                                adItems = response.body().getData().get(0).get("21");
                                sendPluginRequestResult(adItems.size());
                                loaded = true;
                                initNextAd();
                            } catch (Exception e) {
                                handleLoadError(-3);
                            }
                        } else {
                            handleLoadError(-1);
                        }
                    }

                    @Override
                    protected void onFailure(String msg) throws Exception {
                        handleLoadError(-2);
                    }
                });
    }

    /**
     * Each failure code is reported, adItems becomes the built-in list and the walk resumes from
     * currentIndex, which is not reset to 0.
     */
    private void handleLoadError(int pluginResult) {
        sendPluginRequestResult(pluginResult);
        adItems = buildAdItems();
        initNextAd();
    }

    /**
     * One call recurses through moveToNextAd past each unusable item, ending with one adapter
     * initialized or at the list end. Example: five items with no adapter for items 0 and 1; a
     * call at index 0 initializes item 2, leaving currentIndex at 2.
     */
    private void initNextAd() {
        AppLog.biapLog("初始化第 " + currentIndex + " 个广告");
        if (!hasAdItems()) {
            return;
        }
        // Overrunning pulls the index back to the last item, so with five items 5 becomes 4 and
        // the loops in showAd and countLoadedAds still reach every item.
        if (currentIndex >= adItems.size()) {
            currentIndex--;
            AppLog.biapLog("广告标识越界");
            return;
        }
        AdItemBean adItem = adItems.get(currentIndex);
        String advertiserType = adItem.getAdvertiserType();
        if (TextUtils.isEmpty(advertiserType)) {
            moveToNextAd("adtype null");
            return;
        }
        if (isAdTypeUnavailable(advertiserType)) {
            moveToNextAd("adtype can't use");
            return;
        }
        String advertiserName = AdNetworkNames.getAdName(advertiserType);
        if (TextUtils.isEmpty(advertiserName)) {
            moveToNextAd("name null");
            return;
        }
        // showAd and countLoadedAds look adapters up by this stored name and skip items whose name
        // is empty.
        adItem.setAdvertiserName(advertiserName);
        AdAdapter adapter = PluginLocator.instance.getPlugin(advertiserName);
        if (adapter == null || !adapter.check()) {
            moveToNextAd(advertiserName + " 插件为空");
            return;
        }
        AppLog.biapLog("初始化 " + advertiserName + " 广告");
        // Read into locals before posting so the Runnable uses this item's values, not whatever
        // currentIndex points to when it runs.
        String appId = adItems.get(currentIndex).getAdAppId();
        String pos = adItems.get(currentIndex).getAdUnitId();
        String bannerSize = adItems.get(currentIndex).getAdFormat();
        // The init report below is sent right after posting, before init has actually run on the
        // UI thread.
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.init(InterstitialAdLoader.this, appId, pos, bannerSize);
            }
        });
        sendInitAdReport(advertiserName);
    }

    /**
     * In the EU region types 18, 8, 17 and 16 are blocked, leaving 15 as the only mapped type;
     * outside it nothing is blocked. showAd repeats this check.
     */
    public boolean isAdTypeUnavailable(String advertiserType) {
        if (RegionUtils.isInEuRegion() && (
                "18".equals(advertiserType)
                        || "8".equals(advertiserType)
                        || "17".equals(advertiserType)
                        || "16".equals(advertiserType))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Raising currentIndex before recursing bounds the recursion depth by the number of items left
     * in the list.
     */
    private void moveToNextAd(String message) {
        currentIndex++;
        AppLog.biapLog(message);
        initNextAd();
    }

    private boolean hasAdItems() {
        return adItems != null && adItems.size() > 0;
    }

    /**
     * Starts the remaining items up front instead of waiting for load failures; with adItems null
     * the body never runs, yet the loop initializer still raises currentIndex by one.
     */
    void initAllAds() {
        // Starts at the item after the current one and runs to the end of adItems; initNextAd's
        // own skips also raise currentIndex.
        for (currentIndex++; currentIndex < (adItems == null ? 0 : adItems.size()); currentIndex++) {
            initNextAd();
        }
    }

    /**
     * Checks the adapters of the built-in list, not the server list, logging and toasting each
     * missing or failing one; continue keeps check() from being called on null.
     */
    static void checkPlugins() {
        for (AdItemBean itemBean : buildAdItems()) {
            String advertiserName = AdNetworkNames.getAdName(itemBean.getAdvertiserType());
            AdAdapter adapter = PluginLocator.instance.getPlugin(advertiserName);
            if (adapter == null) {
                AppLog.biapLog(advertiserName + "  插件为空");
                ToastUtil.show(advertiserName + "  null");
                continue;
            }
            if (!adapter.check()) {
                AppLog.biapLog(advertiserName + "  插件异常");
                ToastUtil.show(advertiserName + "  error");
            }
        }
    }

    /**
     * Times the gap since the previous call, then in the posted task shows the first loaded
     * adapter in list order among items 0..currentIndex, so an earlier item wins even if it loaded
     * later.
     */
    void showAd() {
        reportLoadDuration();
        sendRequestReport();
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                if (!hasAdItems()) {
                    sendShowStateReport("空");
                    AppLog.biapLog("广告数据为空");
                    return;
                }
                sendShowStateReport("非空");
                for (int index = 0; index <= currentIndex && index < adItems.size(); index++) {
                    String advertiserName = adItems.get(index).getAdvertiserName();
                    if (TextUtils.isEmpty(advertiserName)) {
                        AppLog.biapLog(index + "name null");
                    } else if (isAdTypeUnavailable(adItems.get(index).getAdvertiserType())) {
                        AppLog.biapLog(index + " adtype can't use");
                    } else {
                        String pos = adItems.get(index).getAdUnitId();
                        AdAdapter adapter = PluginLocator.instance.getPlugin(advertiserName);
                        if (adapter != null && adapter.isLoaded()) {
                            AppLog.biapLog("展示 " + advertiserName + " 广告");
                            sendShowReport(advertiserName);
                            sendInitReport();
                            sendShowCountryReport(advertiserName);
                            // The stored show count rises only after show has been called with
                            // this item's unit id.
                            adapter.show(pos);
                            incrementShowCount();
                            return;
                        }
                    }
                }
                // With nothing loaded, the next item starts loading for a later call; if
                // currentIndex is already the last item, initNextAd pulls it back and nothing new
                // starts.
                sendNoAdReport();
                moveToNextAd("展示失败,初始化下一个广告");
            }
        });
    }

    private void incrementShowCount() {
        int showCount = SpUtil.getInt("BIAP_ST", 0);
        SpUtil.putInt("BIAP_ST", showCount + 1);
    }

    /**
     * Used for the fallback and by checkPlugins, with a new list on each call: BIAP_LEVEL 1 keeps
     * only type 15, and any other value (default 0) gives types 15, 8, 18, 16, 17 in that order.
     */
    private static List<AdItemBean> buildAdItems() {
        List<AdItemBean> itemBeans = new ArrayList<>();
        int level = App.getPrefs().getInt("BIAP_LEVEL", 0);
        if (level == 1) {
            itemBeans.add(new AdItemBean("15", "2"));
        } else {
            itemBeans.add(new AdItemBean("15", "2"));
            itemBeans.add(new AdItemBean("8", "2"));
            itemBeans.add(new AdItemBean("18", "4"));
            itemBeans.add(new AdItemBean("16", "2"));
            itemBeans.add(new AdItemBean("17", "2"));
        }
        return itemBeans;
    }

    /**
     * Returns -1 for a null or empty list, else the count of loaded adapters among items
     * 0..currentIndex, without the EU check; three items tried with two loaded gives 2.
     */
    private int countLoadedAds() {
        if (!hasAdItems()) {
            return -1;
        }
        int loadedCount = 0;
        for (int index = 0; index <= currentIndex && index < adItems.size(); index++) {
            String advertiserName = adItems.get(index).getAdvertiserName();
            if (TextUtils.isEmpty(advertiserName)) {
                continue;
            }
            AdAdapter adapter = PluginLocator.instance.getPlugin(advertiserName);
            if (adapter != null && adapter.isLoaded()) {
                loadedCount++;
            }
        }
        return loadedCount;
    }

    private void sendInitReport() {
        EventReporter.getInstance().recordKeyValue(
                "493105C437C103979946F17CB6F01AF5",
                "jalnoren",
                Locale.getDefault().getCountry());
    }

    private void sendRequestReport() {
        EventReporter.getInstance().recordKeyValue("3BD5F1B48EC5244459BA190C413D4EAD",
                "jalnoren", Locale.getDefault().getCountry());
    }

    private void sendLoadSuccessReport(String alias) {
        EventReporter.getInstance().recordKeyValue("4718E143B026FF1239AFFD0392866270",
                alias, Locale.getDefault().getCountry());
    }

    private void sendLoadFailureReport(String name) {
        EventReporter.getInstance().recordKeyValue("E891E6659308543DA24BE4E7EA975219",
                name, Locale.getDefault().getCountry());
    }

    private void sendLoadFailureNetworkInfo(String name) {
        EventReporter.getInstance().recordKeyValue("EA564EB50B6EF20DAAFCDFF20960ED52",
                name, NetworkUtil.getNetworkType());
    }

    private void sendLoadIndexReport(String name) {
        EventReporter.getInstance().recordKeyValue("EA2F169075CEBBFC9F15FFE74F420A4D",
                name, currentIndex + "");
    }

    private void sendShowReport(String advertiserName) {
        EventReporter.getInstance().recordKeyValue("38B59E55D54C4CD5E0B0348313192153",
                advertiserName, countLoadedAds() + "");
    }

    private void sendShowCountryReport(String advertiserName) {
        EventReporter.getInstance().recordKeyValue("93843073FB1C7603363585CFF6C9390B",
                advertiserName, Locale.getDefault().getCountry());
    }

    private void sendNoAdReport() {
        EventReporter.getInstance().recordKeyValue("41639B8C5A4499788CFC596F7143C59E",
                currentIndex + "", Locale.getDefault().getCountry());
    }

    private void sendInitAdReport(String advertiserName) {
        EventReporter.getInstance().recordKeyValue("A691A224369E4FB3446A5AED00ACF08E",
                advertiserName, Locale.getDefault().getCountry());
    }

    private void sendRequestStartReport() {
        EventReporter.getInstance().recordValue("32B4C3FF5A9DDFE41C17095C63631811",
                Locale.getDefault().getCountry());
    }

    /**
     * -99 is tested first because the <= -3 branch would also take it; 7 gives the five-or-more
     * label, -2 gives "-2", 0 gives "0", and -3 or lower gives "-3".
     */
    private void sendPluginRequestResult(int size) {
        String eventResult;
        if (size == -99) {
            eventResult = "无网络";
        } else if (size >= 5) {
            eventResult = "5个以上";
        } else if (size <= -3) {
            eventResult = "-3";
        } else {
            eventResult = size + "";
        }
        EventReporter.getInstance().recordKeyValue("751E88C390BB72A97172521B511200BF", eventResult, Locale.getDefault().getCountry());
        AppLog.biapLog("插屏请求数据结果:" + eventResult);
    }

    private void sendShowStateReport(String eventResult) {
        EventReporter.getInstance().recordValue("BA70D83D33E73630643EE446FB6F554E", eventResult);
    }

    private void reportLastShowStat() {
        // Default -1 means the key was never written, so nothing is reported; the reset to 0
        // happens either way, so each count is reported once.
        int lastShowCount = SpUtil.getInt("BIAP_ST", -1);
        if (lastShowCount >= 0) {
            EventReporter.getInstance().recordValue("7BEB0A71F3DD1342988249210621C023", lastShowCount + "");
        }
        SpUtil.putInt("BIAP_ST", 0);
    }

    private void reportLoadDuration() {
        // Starting at -1, the first call only sets the baseline; later calls reuse the field for
        // the milliseconds since the previous showAd, so 45 000 ms gives the 30–60 s label, and
        // zero or less keeps "error".
        if (requestStartTime > 0) {
            requestStartTime = System.currentTimeMillis() - requestStartTime;
            String duration = "error";
            if (requestStartTime > 0 && requestStartTime <= 10 * 1000) {
                duration = "0-10秒";
            } else if (requestStartTime > 10 * 1000 && requestStartTime <= 30 * 1000) {
                duration = "10-30秒";
            } else if (requestStartTime > 30 * 1000 && requestStartTime <= 60 * 1000) {
                duration = "30-60秒";
            } else if (requestStartTime > 60 * 1000 && requestStartTime <= 120 * 1000) {
                duration = "1-2分钟";
            } else if (requestStartTime > 120 * 1000 && requestStartTime <= 180 * 1000) {
                duration = "2-3分钟";
            } else if (requestStartTime > 180 * 1000 && requestStartTime <= 240 * 1000) {
                duration = "3-4分钟";
            } else if (requestStartTime > 240 * 1000 && requestStartTime <= 300 * 1000) {
                duration = "4-5分钟";
            } else if (requestStartTime > 300 * 1000) {
                duration = "5分钟以上";
            }
            EventReporter.getInstance().recordValue("67FF2103A2A26ED1487F223F1C479227", duration);
        }
        requestStartTime = System.currentTimeMillis();
    }
}
