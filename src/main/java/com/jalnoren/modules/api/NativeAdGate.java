/*
 * Declares one check returning whether a native ad should show.
 */
package com.jalnoren.modules.api;

public interface NativeAdGate {

    boolean showNative();
}
