/*
 * Answers whether ads are suppressed by delegating to PayProxy.isAdRemoved.
 */
package com.jalnoren.helper;

import com.jalnoren.f.proxy.PayProxy;

/**
 * Describe:无广告模式：用户已付费去广告时为真。
 */
public class AdManager {

    public static boolean isNoAd() {
        return PayProxy.isAdRemoved();
    }
}
