// Stand-in for WeChat Pay (OpenSDK) behind "WeChatPay": orders are placed but never paid, as no WeChat app is present.
package com.jalnoren.plugin.wechatpay;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.f.service.SecondaryAccountApi;
import com.jalnoren.helper.AppLog;
import com.jalnoren.modules.api.Reporter;

public class PluginWeChatPay extends BasePlugin implements Reporter {
    private SecondaryAccountApi callback;
    private boolean started;
    private String pendingOrder;

    /** WeChatPayProxy.startPay. */
    @Override
    public void init() {
        started = true;
    }

    /** WeChatPayProxy.payOrder(p, d, s): the order waits for a WeChat payment that never comes. */
    @Override
    public void report(String product, String description, String price) {
        pendingOrder = product;
        AppLog.testLog("WeChatPay stand-in: order " + product + " (" + description + ", " + price + ") unpaid, started="
                + started + ", callback=" + (callback != null));
    }

    /** WeChatPayProxy.cancelPay. */
    @Override
    public void release() {
        started = false;
        pendingOrder = null;
    }

    @Override
    public void setCallback(SecondaryAccountApi callback) {
        this.callback = callback;
    }
}
