// Stand-in for the native side of the user wrapper (JNI in the game): keeps the results it gets.
package com.elravik.framework;

import com.jalnoren.helper.ThreadUtil;

public class UserWrapper {
    // Hands a user plugin's result to native code on the main thread.
    static void notifyResult(UserCallback plugin, int code, String msg) {
        ThreadUtil.runOnUiThread(new UserCallbackTask(plugin, code, msg));
    }

    static void nativeOnActionResult(String cls, int code, String msg) {
        NativeResults.add("nativeOnActionResult", cls, code, msg);
    }
}
