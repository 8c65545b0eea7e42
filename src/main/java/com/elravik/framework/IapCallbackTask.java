/*
 * A Runnable that, when run, logs and then forwards a purchase result code and payload to native
 * code through IAPWrapper.nativeOnPayResult.
 */
package com.elravik.framework;

import android.util.Log;

// Posts an in-app purchase result back to native code on the main thread.
final class IapCallbackTask implements Runnable {
    IapCallbackTask(PayListener listener, int resultCode, String payload) {
        this.listener = listener;
        this.resultCode = resultCode;
        this.payload = payload;
    }

    @Override
    public final void run() {
        Log.i("IAPWrapper", "call back invoked on main thread");
        // Native code receives a slash-separated class name with "3" appended; for example,
        // listener class a.b.Pay becomes "a/b/Pay3".
        IAPWrapper.nativeOnPayResult(
            (this.listener.getClass().getName() + "3").replace('.', '/'),
            resultCode,
            payload
        );
    }

    final PayListener listener;
    final int resultCode;
    final String payload;
}
