/*
 * Relays payment calls to the wallet service: a payment callback, a pay request with three
 * strings, a login and an order query. Each method looks the service up again and returns without
 * effect when it is absent. The proxy holds no state, so a callback set while the service was
 * missing is not kept anywhere.
 */
package com.jalnoren.f.proxy;

import com.jalnoren.modules.api.BaiduWalletService;
import com.jalnoren.f.service.HuaweiAccountApi;

public class BaiduWalletProxy extends ServiceProxyBase {

    public static void setPayCallback(HuaweiAccountApi payCallback) {
        BaiduWalletService walletService = lookupService("BaiduWallet");
        if (walletService == null) {
            return;
        }
        walletService.setPayCallback(payCallback);
    }

    public static void pay(String s, String s2, String s3) {
        BaiduWalletService walletService = lookupService("BaiduWallet");
        if (walletService == null) {
            return;
        }
        walletService.pay(s, s2, s3);
    }

    public static void login() {
        BaiduWalletService walletService = lookupService("BaiduWallet");
        if (walletService == null) {
            return;
        }
        walletService.login();
    }

    public static void queryOrder(String s) {
        BaiduWalletService walletService = lookupService("BaiduWallet");
        if (walletService == null) {
            return;
        }
        walletService.queryOrder(s);
    }
}
