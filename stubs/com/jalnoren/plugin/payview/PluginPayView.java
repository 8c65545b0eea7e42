// Stand-in for the billing SDK's pay screen behind "PayView": it opens for a product, but no payment can complete (unpaid).
package com.jalnoren.plugin.payview;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.helper.AppLog;
import com.jalnoren.modules.api.Messenger;

public class PluginPayView extends BasePlugin implements Messenger {
    private String shownProduct;
    private int cancelled;

    /** PayProxy.hidePayView: closing the screen cancels the purchase it showed. */
    @Override
    public void onCreate() {
        if (shownProduct != null) {
            cancelled++;
            AppLog.testLog("PayView stand-in: purchase of " + shownProduct + " cancelled, unpaid (" + cancelled + ")");
        }
        shownProduct = null;
    }

    /** PayProxy.showPayActivity(productId). */
    @Override
    public void onMessage(String productId) {
        shownProduct = productId;
        AppLog.testLog("PayView stand-in: pay screen for " + productId);
    }
}
