/*
 * Passes verification inputs to the "Verify" listener: verifyCode calls onEvent with two ints and
 * a string, and verifyWithFlag calls onResult with the boolean added third. Both do nothing when
 * the listener is absent.
 */
package com.jalnoren.f.proxy;

import com.jalnoren.modules.api.StatsListener;

// 校验器
public class VerifyProxy extends ServiceProxyBase {

    public static void verifyCode(int a, int b, String s) {
        StatsListener statsService = lookupService("Verify");
        if (statsService == null) return;
        statsService.onEvent(a, b, s);
    }

    public static void verifyWithFlag(int a, int b, boolean c, String s) {
        StatsListener statsService = lookupService("Verify");
        if (statsService == null) return;
        statsService.onResult(a, b, c, s);
    }
}
