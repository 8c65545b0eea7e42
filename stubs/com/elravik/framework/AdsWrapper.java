// Stand-in for the native side of the ads wrapper (JNI in the game): keeps the results it gets.
package com.elravik.framework;

public class AdsWrapper {
    static void nativeOnAdsResult(String cls, int code, String msg) {
        NativeResults.add("nativeOnAdsResult", cls, code, msg);
    }

    static void nativeOnPlayerGetPoints(String cls, int points) {
        NativeResults.add("nativeOnPlayerGetPoints", cls, points, "");
    }
}
