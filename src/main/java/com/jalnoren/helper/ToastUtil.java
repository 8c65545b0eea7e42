/*
 * Shows a short toast on the application context through ThreadUtil.runOnUiThread, so a
 * main-thread caller sees it at once and any other caller has it posted.
 */
package com.jalnoren.helper;

import android.widget.Toast;

import com.jalnoren.app.App;

/**
 * Describe:短提示，任何线程都可调用（在主线程显示）。
 */
public class ToastUtil {

    public static void showToast(final String message) {
        ThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(App.get(), message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The same job as showToast under a shorter name.
     */
    public static void show(String message) {
        showToast(message);
    }
}
