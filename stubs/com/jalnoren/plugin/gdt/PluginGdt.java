// Stand-in for the Tencent GDT banner ad SDK (third_banner_state 4): a plain banner view registered with BannerAdManager under "4" (see BannerStandIn).
package com.jalnoren.plugin.gdt;

import android.text.TextUtils;

import com.jalnoren.modules.api.GdtApi;
import com.jalnoren.modules.api.NativeAdGate;
import com.jalnoren.plugin.standin.BannerStandIn;

public class PluginGdt extends BannerStandIn implements NativeAdGate, GdtApi {

    public PluginGdt() {
        super("4", "Gdt");
    }

    /** GdtBridge.loadAd: the SDK needs the publisher and zone ids, then shows what it loaded. */
    @Override
    public boolean loadAd(String publisherId, String adZoneId, String style, String type) {
        return !TextUtils.isEmpty(publisherId) && !TextUtils.isEmpty(adZoneId) && showNative();
    }
}
