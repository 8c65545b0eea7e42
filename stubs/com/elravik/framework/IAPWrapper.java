// Stand-in for the native side of the IAP wrapper (JNI in the game): keeps the results it gets.
package com.elravik.framework;

public class IAPWrapper {
    static void nativeOnPayResult(String cls, int code, String msg) {
        NativeResults.add("nativeOnPayResult", cls, code, msg);
    }
}
