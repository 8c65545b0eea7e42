// Stand-in for the Baidu Wallet SDK behind "BaiduWallet": signed out until login, orders stay unpaid.
package com.jalnoren.plugin.baiduwallet;

import com.jalnoren.base.BasePlugin;
import com.jalnoren.f.service.HuaweiAccountApi;
import com.jalnoren.helper.AppLog;
import com.jalnoren.modules.api.BaiduWalletService;

import java.util.LinkedHashMap;
import java.util.Map;

public class PluginBaiduWallet extends BasePlugin implements BaiduWalletService {
    private HuaweiAccountApi payCallback;
    private boolean loggedIn;
    /** Order id to paid flag; no wallet is reachable, so nothing turns paid. */
    private final Map<String, Boolean> orders = new LinkedHashMap<>();

    @Override
    public void setPayCallback(HuaweiAccountApi payCallback) {
        this.payCallback = payCallback;
    }

    @Override
    public void pay(String orderId, String product, String price) {
        orders.put(orderId, Boolean.FALSE);
        AppLog.testLog("BaiduWallet stand-in: order " + orderId + " for " + product + " (" + price + ") unpaid, loggedIn="
                + loggedIn);
    }

    @Override
    public void login() {
        loggedIn = true;
    }

    @Override
    public void queryOrder(String orderId) {
        boolean paid = Boolean.TRUE.equals(orders.get(orderId));
        AppLog.testLog("BaiduWallet stand-in: order " + orderId + " paid=" + paid + ", callback=" + (payCallback != null));
    }
}
