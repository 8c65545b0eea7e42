/*
 * Keeps one selected banner ad for the app, attaches its view to the main activity with an
 * optional close button, and reports banner events through EventReporter. Ads are registered by
 * mode key; selectBannerAd picks one only while none is chosen and copies its id, showBanner
 * fetches its view through ThreadUtil.execute, addBannerView attaches it on the UI thread, and
 * removeBanner detaches it. Container, close button, view and id are shared fields, and most
 * reports return early while the id is empty. With no view and third-party state "3", ads that
 * also implement BannerAdListener get fallback or removal callbacks.
 */
package com.jalnoren.ads2;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnoren.R;
import com.jalnoren.analytics.EventReporter;
import com.jalnoren.app.App;
import com.jalnoren.f.proxy.PayProxy;
import com.jalnoren.helper.AdRequestUtils;
import com.jalnoren.helper.AppLog;
import com.jalnoren.helper.SpUtil;
import com.jalnoren.helper.ThreadUtil;
import com.jalnoren.helper.TimeUtils;

import java.util.HashMap;
import java.util.Map;

public class BannerAdManager {

    /**
     * Epoch second set by onBannerShow; 0 means no open display interval, which makes
     * reportShowDuration return at once.
     */
    private long showStartTime;

    /**
     * Built once by createCloseButton and reused on later shows; while it is null, showCloseButton
     * and hideCloseButton do nothing.
     */
    private TextView closeButton;
    private View bannerView;
    /**
     * Non-null means a container has been added to the activity: addBannerView then only makes it
     * visible again, and removeBanner detaches it and sets it back to null so the next show builds
     * a new one.
     */
    private LinearLayout bannerContainer;

    /**
     * Set only by selectBannerAd and never cleared in this class, so once chosen it stays for the
     * life of the process.
     */
    private BannerAd currentBannerAd;
    private String bannerId;

    /**
     * In-memory count starting at zero in each process; countBannerShow writes it to storage as
     * text.
     */
    private int showCount;

    private static class BannerAdManagerHolder {
        private static final BannerAdManager INSTANCE = new BannerAdManager();
    }

    public static BannerAdManager getInstance() {
        return BannerAdManagerHolder.INSTANCE;
    }

    private BannerAdManager() {
    }

    /**
     * Elapsed whole seconds since onBannerShow, e.g. start 1000 and now 1090 gives 90 for
     * formatDuration. The start is reset to 0 only after a non-empty formatted value is recorded,
     * so a call within the same second leaves the interval open for a later call.
     */
    public void reportShowDuration() {
        if (showStartTime <= 0) {
            return;
        }
        long time = System.currentTimeMillis() / 1000 - showStartTime;
        if (time > 0) {
            String timeStr = TimeUtils.formatDuration(time);
            if (!TextUtils.isEmpty(timeStr)) {
                EventReporter.getInstance().recordKeyValue("8C10839FFCB5D8C86FD861E09730D30B", bannerId, timeStr);
                showStartTime = 0;
            }
        }

    }

    /**
     * Only ads that also implement BannerAdListener are notified; a plain BannerAd is ignored.
     */
    public void refreshBanner() {
        if (currentBannerAd != null && currentBannerAd instanceof BannerAdListener) {
            BannerAdListener bannerAdListener = (BannerAdListener) currentBannerAd;
            bannerAdListener.onBannerShown();
        }
    }

    public void onBannerShow() {
        EventReporter.getInstance().recordValue("33DE1D87070B9E0140AF214CC504B8B8", bannerId);
        // A second call without reportShowDuration in between overwrites the start, so the earlier
        // interval is never reported.
        showStartTime = System.currentTimeMillis() / 1000;
    }

    public interface BannerAd {
        String getBannerId();

        View getBannerView();
    }

    public interface BannerAdListener extends BannerAd {
        void onBannerShown();

        void onBannerFallback();

        void onBannerRemoved();
    }

    /**
     * Keyed by ad mode; registering the same key again replaces the earlier ad.
     */
    private Map<String, BannerAd> bannerAds = new HashMap<>();

    public void registerBanner(String key, BannerAd bannerAd) {
        bannerAds.put(key, bannerAd);
    }

    /**
     * Does nothing once an ad is chosen. Map keys are unique, so at most one entry matches; if
     * none does, no ad is chosen and showBanner stays a no-op.
     */
    public void selectBannerAd(String adMode) {
        if (currentBannerAd != null) {
            return;
        }
        if (bannerAds != null && bannerAds.size() > 0) {
            for (Map.Entry<String, BannerAd> entry : bannerAds.entrySet()) {
                if (adMode.equals(entry.getKey())) {
                    currentBannerAd = entry.getValue();
                    bannerId = currentBannerAd.getBannerId();
                }
            }
        }
    }

    /**
     * Overrides the id copied from the selected ad; every later report uses this value.
     */
    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    /**
     * Skipped entirely when no ad was selected; the view is fetched on whatever thread
     * ThreadUtil.execute uses, and all view work is handed to the UI thread.
     */
    public void showBanner(final int showPosition) {
        if (currentBannerAd != null) {
            ThreadUtil.execute(new Runnable() {
                @Override
                public void run() {
                    addBannerView(currentBannerAd.getBannerView(), showPosition);
                }
            });
        }
    }

    /**
     * The field is overwritten with the passed view even when it is null, which is what sends
     * control to the fallback branch.
     */
    private void addBannerView(final View bannerView, final int showPosition) {
        final Activity activity = App.get().getMainActivity();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BannerAdManager.this.bannerView = bannerView;
                if (BannerAdManager.this.bannerView != null) {
                    // When a container already exists, it is only made visible again; the newly
                    // passed view is stored in the field but not added to it.
                    if (bannerContainer == null) {
                        bannerContainer = new LinearLayout(activity);
                        bannerContainer.setOrientation(LinearLayout.HORIZONTAL);
                        // -2 is LayoutParams.WRAP_CONTENT for both width and height.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
                        bannerContainer.setLayoutParams(layoutParams);

                        LinearLayout.LayoutParams bannerLayoutParams = new LinearLayout.LayoutParams(
                            ThreadUtil.scale(320), ThreadUtil.scale(50));
                        bannerContainer.addView(BannerAdManager.this.bannerView, bannerLayoutParams);

                        if (BannerManager.getInstance().canShowBanner()) {
                            // The button is added in GONE state; it appears only after
                            // showCloseButton.
                            bannerContainer.addView(createCloseButton(activity));
                        }
                        bannerContainer.bringToFront();
                        activity.addContentView(bannerContainer, AdRequestUtils.getBannerLayoutParams(showPosition));
                    } else {
                        bannerContainer.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Any other state value leaves the missing view unhandled.
                    if ("3".equals(BannerManager.getInstance().getThirdBannerState())) {
                        if (currentBannerAd != null && currentBannerAd instanceof BannerAdListener) {
                            final BannerAdListener bannerAdListener = (BannerAdListener) currentBannerAd;
                            bannerAdListener.onBannerFallback();
                        }
                    }
                }
            }
        });
    }

    /**
     * Built only once, so the activity matters only on the first call. Defaults give a square of
     * scale(50) with a scale(4) left margin; on a non-tablet in portrait the width shrinks by
     * 50/60 with no margin and a portrait image. Clicking hides the pay view through PayProxy, not
     * the banner.
     */
    private TextView createCloseButton(final Activity activity) {
        if (closeButton == null) {
            closeButton = new TextView(activity);
            closeButton.setVisibility(View.GONE);

            AppLog.testLog("isTablet = " + ThreadUtil.isTablet());

            // 关闭按钮高度
            int closeHeight = ThreadUtil.scale(50);
            // 关闭按钮宽度，默认与高度相同
            int closeWidth = closeHeight;
            // 根据屏幕尺寸设置关闭按钮是否紧贴banner
            int margin = ThreadUtil.scale(4);
            // 根据屏幕尺寸设置关闭按钮图片
            ThreadUtil.setBackground(closeButton, R.mipmap.ic_close_ad);

            if (App.get().isScreenVertical) {
                if (!ThreadUtil.isTablet()) {
                    // Integer math, e.g. a height of 150 px gives 150 * 50 / 60 = 125 px.
                    closeWidth = (closeHeight * 50) / 60;
                    margin = 0;
                    ThreadUtil.setBackground(closeButton, R.mipmap.ic_close_ad_v);
                }
            }

            // banner高度 50
            LinearLayout.LayoutParams closeLayoutParams = new LinearLayout.LayoutParams(closeWidth, closeHeight);
            closeLayoutParams.setMargins(margin, 0, 0, 0);
            closeButton.setLayoutParams(closeLayoutParams);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PayProxy.hidePayView();
                }
            });
        }
        return closeButton;
    }

    /**
     * Records an exposure event on every call, even when the button is already visible.
     */
    public void showCloseButton() {
        if (closeButton != null) {
            EventReporter.getInstance().recordValue("637A2D2C65347CC1C042479171C272AB", "\u5173\u95ed\u5e7f\u544a\u6309\u94ae\u66dd\u5149");
            closeButton.setVisibility(View.VISIBLE);
        }
    }

    public void hideCloseButton() {
        if (closeButton != null) {
            closeButton.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on the UI thread. The container is hidden, emptied and detached from its parent, then
     * dropped so the next addBannerView rebuilds it; bannerView itself is not cleared.
     */
    public void removeBanner() {
        App.get().getMainActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (bannerView != null && bannerContainer != null) {
                    bannerContainer.setVisibility(View.GONE);
                    bannerContainer.removeAllViews();
                    ((ViewGroup) bannerContainer.getParent()).removeView(bannerContainer);
                    bannerContainer.destroyDrawingCache();
                    bannerContainer = null;
                } else {
                    // Reached when either the view or the container is missing; only state "3"
                    // with a listener ad gets the removal callback.
                    if ("3".equals(BannerManager.getInstance().getThirdBannerState())) {
                        if (currentBannerAd != null && currentBannerAd instanceof BannerAdListener) {
                            final BannerAdListener bannerAdListener = (BannerAdListener) currentBannerAd;
                            bannerAdListener.onBannerRemoved();
                        }
                    }
                }
            }
        });
    }

    public void logBannerExpose() {
        // Uses the same event key as showCloseButton but a different label, so the two are told
        // apart by value.
        EventReporter.getInstance().recordValue("637A2D2C65347CC1C042479171C272AB", "banner\u5e7f\u544a\u66dd\u5149");
    }

    /**
     * The stored id is rewritten only when it is empty or differs from the current one; the load
     * event is uploaded on every call.
     */
    public void reportBannerLoad() {
        if (TextUtils.isEmpty(bannerId)) {
            return;
        }
        String storedBannerId = SpUtil.getString("SDK_BANNER_STR", "");
        if (TextUtils.isEmpty(storedBannerId) || !storedBannerId.equals(bannerId)) {
            SpUtil.putString("SDK_BANNER_STR", bannerId);
        }
        EventReporter.getInstance().recordValueWithUpload("BAF5DC3512EEC5E31230E09EAD0D6EDC", bannerId, true);
    }

    /**
     * Empty: no field is reset, so the selected ad, id and container all survive a call.
     */
    public void reset() {
    }

    public void reportBannerClick(final String ext3) {
        if (TextUtils.isEmpty(bannerId)) {
            return;
        }
        EventReporter.getInstance().recordKeyValueWithUpload("9B07EEC1A9D78734F633DEE5675C8081", bannerId, ext3, true);
    }

    public void countBannerShow() {
        if (TextUtils.isEmpty(bannerId)) {
            return;
        }
        // The third call in a process writes "3"; after a restart counting starts again from 1
        // while the stored value stays until reportBannerEvent removes it.
        showCount++;
        SpUtil.putString("SDK_BANNER_SHOW_TIME", showCount + "");
        EventReporter.getInstance().recordValueWithUpload("1374BD8FA92B13386F73D39DF83D4E50", bannerId, true);
    }

    public void reportBannerError(String error) {
        // Both the id and the error text must be non-empty, or nothing is sent.
        if (TextUtils.isEmpty(bannerId) || TextUtils.isEmpty(error)) {
            return;
        }
        EventReporter.getInstance().recordKeyValueWithUpload("AF37C250D090E528FA2EAA6E83265FDD", bannerId, error, true);
    }

    public void reportBannerTime() {
        if (TextUtils.isEmpty(bannerId)) {
            return;
        }
        // Sends the current time from TimeUtils alongside the id.
        EventReporter.getInstance().recordKeyValueWithUpload("D74734E4275C126B3F1B7FD14BF7E07A", bannerId, TimeUtils.getCurrentTime(), true);
    }

    /**
     * The id only gates the call: the event carries the caller's key and value, then the stored
     * show count is removed while the in-memory showCount keeps counting.
     */
    public void reportBannerEvent(String key, String value) {
        if (TextUtils.isEmpty(bannerId)) {
            return;
        }
        EventReporter.getInstance().recordKeyValueWithUpload("5405830B6B3E23685E1277F7C88A8396", key, value, true);
        SpUtil.remove("SDK_BANNER_SHOW_TIME");
    }

    public void reportBannerDisplay() {
        // Requires an id like the other upload reports.
        if (TextUtils.isEmpty(bannerId)) {
            return;
        }
        EventReporter.getInstance().recordValueWithUpload("B444D804DA3DB954DE0A3051287311D2", bannerId, true);
    }

}
