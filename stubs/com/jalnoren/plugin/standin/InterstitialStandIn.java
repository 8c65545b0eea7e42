// Stand-in base for the interstitial ad-network SDK adapters (IronSource, Admob, Vungle, Mobvista, UnityAds):
// init loads an ad (which needs the network and an app id), reports back through the AdCallback it was given,
// and show puts a plain full-screen view over the top activity that a tap closes.
package com.jalnoren.plugin.standin;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.jalnoren.ads.AdAdapter;
import com.jalnoren.ads.AdCallback;
import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.helper.AppLog;
import com.jalnoren.helper.NetworkUtil;
import com.jalnoren.helper.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class InterstitialStandIn extends BasePlugin implements AdAdapter {

    /** The network names in the order their init was called, over all stand-ins. */
    private static final List<String> INIT_ORDER = new ArrayList<>();

    private final String name;
    private AdCallback callback;
    private String appId;
    private boolean loaded;
    private int shownCount;

    protected InterstitialStandIn(String name) {
        this.name = name;
    }

    public static List<String> initOrder() {
        return INIT_ORDER;
    }

    @Override
    public boolean check() {
        return true;
    }

    @Override
    public void init(AdCallback callback, String appId, String slotId, String adJson) {
        this.callback = callback;
        this.appId = appId;
        INIT_ORDER.add(name);
        AppLog.testLog(name + " stand-in init app=" + appId + " slot=" + slotId + " format=" + adJson);
        load();
    }

    /** The SDK answers later, on the main thread, as a network load would. */
    private void load() {
        ThreadUtil.post(new Runnable() {
            @Override
            public void run() {
                if (!NetworkUtil.isNetworkAvailable()) {
                    failLoad("no network");
                } else if (TextUtils.isEmpty(appId)) {
                    failLoad("no app id");
                } else {
                    loaded = true;
                    callback.onLoaded(name);
                }
            }
        });
    }

    private void failLoad(String reason) {
        loaded = false;
        callback.onError(name, reason);
        callback.onLoadFailed(name);
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    public int getShownCount() {
        return shownCount;
    }

    @Override
    public void show(String placement) {
        Activity activity = App.get().getTopActivity() != null ? App.get().getTopActivity() : App.get().getMainActivity();
        if (!loaded || activity == null) {
            if (callback != null) {
                callback.onError(name, "not ready");
            }
            return;
        }
        loaded = false;
        shownCount++;
        final View ad = new View(activity);
        ad.setBackgroundColor(Color.DKGRAY);
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ViewGroup) ad.getParent()).removeView(ad);
                callback.onClosed(name);
                // Like the SDKs, the next ad is loaded once this one is closed.
                load();
            }
        });
        activity.addContentView(ad, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        callback.onShown(name);
    }
}
