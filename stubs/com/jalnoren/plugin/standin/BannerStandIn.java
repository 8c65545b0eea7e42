// Stand-in base for the banner ad SDKs behind plugin keys (BaiduMobAds, QihooAd, Gdt, GdtNative, Skydex, Appodeal,
// OppoAd, Chartboost, NativeBanner, CustomBanner): a plain banner view registered with BannerAdManager under the
// key it is selected by, shown (loading needs the network) and hidden; it reports show, click and duration there.
package com.jalnoren.plugin.standin;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.jalnoren.ads2.BannerAdManager;
import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.helper.AdRequestUtils;
import com.jalnoren.helper.NetworkUtil;
import com.jalnoren.modules.api.Gate;

public abstract class BannerStandIn extends BasePlugin implements Gate, BannerAdManager.BannerAd {

    private final String bannerKey;
    private final String bannerId;
    private View bannerView;

    /**
     * @param bannerKey the key BannerAdManager selects the banner by (third_banner_state code or plugin key)
     * @param bannerId  the id the banner events are reported under
     */
    protected BannerStandIn(String bannerKey, String bannerId) {
        this.bannerKey = bannerKey;
        this.bannerId = bannerId;
    }

    @Override
    public void onCreate() {
        BannerAdManager.getInstance().registerBanner(bannerKey, this);
    }

    @Override
    public String getBannerId() {
        return bannerId;
    }

    @Override
    public View getBannerView() {
        return bannerView;
    }

    /** Loads the banner and has BannerAdManager show it at the position; false offline or without an activity. */
    @Override
    public boolean isAllowed(int position) {
        Activity activity = App.get().getMainActivity();
        BannerAdManager manager = BannerAdManager.getInstance();
        if (activity == null || !NetworkUtil.isNetworkAvailable()) {
            manager.reportBannerError("no network");
            return false;
        }
        if (bannerView == null) {
            bannerView = createView(activity);
            bannerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                    BannerAdManager.getInstance().onBannerShow();
                    BannerAdManager.getInstance().countBannerShow();
                    BannerAdManager.getInstance().showCloseButton();
                }

                @Override
                public void onViewDetachedFromWindow(View view) {
                    BannerAdManager.getInstance().reportShowDuration();
                }
            });
            bannerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BannerAdManager.getInstance().reportBannerClick(bannerId);
                    onBannerClick(view);
                }
            });
        }
        bindView(bannerView);
        manager.selectBannerAd(bannerKey);
        manager.reportBannerLoad();
        manager.showBanner(position);
        return true;
    }

    /** Hides the banner. */
    @Override
    public void open() {
        BannerAdManager.getInstance().removeBanner();
    }

    /** For the NativeAdGate networks: the banner at the fixed banner position. */
    public boolean showNative() {
        return isAllowed(AdRequestUtils.fixedBannerPosition);
    }

    protected boolean isBannerLoaded() {
        return bannerView != null;
    }

    /** Drops the loaded banner, so the next show loads a new one. */
    protected void releaseBanner() {
        open();
        bannerView = null;
    }

    protected View createView(Activity activity) {
        View view = new View(activity);
        view.setBackgroundColor(Color.LTGRAY);
        return view;
    }

    /** Puts the current ad into the view; the plain banner shows the same one each time. */
    protected void bindView(View view) {
    }

    protected void onBannerClick(View view) {
    }
}
