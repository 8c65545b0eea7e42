/*
 * A payment contract whose result goes to a callback set separately with setPayCallback, alongside
 * login and order queries.
 */
package com.jalnoren.modules.api;

import com.jalnoren.f.service.HuaweiAccountApi;

/**
 * Baidu Wallet payment; the result callback has the HuaweiAccountApi shape.
 */
public interface BaiduWalletService {
    void setPayCallback(HuaweiAccountApi payCallback);

    void pay(String s, String s2, String s3);

    void login();

    void queryOrder(String s);
}
