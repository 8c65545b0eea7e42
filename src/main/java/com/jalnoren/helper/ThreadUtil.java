/*
 * Static helpers that move work between threads and convert display values. UI work goes to the
 * main Looper through a fresh Handler, background work to one shared cached thread pool, and the
 * rest reads the application's resources, configuration or meta-data through App.get().
 */
package com.jalnoren.helper;

import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.jalnoren.app.App;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Describe:线程与界面相关的小工具：主线程投递、后台执行、dp 换算、平板判断、请求时间戳与签名。
 */
public class ThreadUtil {

    /**
     * The cached pool reuses idle threads and creates new ones on demand with no upper bound, so
     * many long tasks each get their own thread.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private static Handler mainHandler() {
        // Each call makes a new Handler, but all of them post into the one main queue, so posts
        // keep their order.
        return new Handler(Looper.getMainLooper());
    }

    /**
     * Runs at once when already on the main thread, otherwise posts to the main Looper.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Runs synchronously, so on the main thread the task is done before this returns; post
            // always queues instead.
            runnable.run();
        } else {
            mainHandler().post(runnable);
        }
    }

    public static void post(Runnable runnable) {
        mainHandler().post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        mainHandler().postDelayed(runnable, delayMillis);
    }

    /**
     * Runs the task on a background thread.
     */
    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }

    /**
     * dp to px, e.g. 50 on a density-2 screen gives 100.
     */
    public static int scale(int dp) {
        float density = App.get().getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to nearest; for example, 33 dp at density 1.5 gives 49.5 + 0.5 = 50.
        return (int) (dp * density + 0.5f);
    }

    public static boolean isTablet() {
        int size = App.get().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Size classes are ordered, so both LARGE and XLARGE count as a tablet.
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static void setBackground(View view, int resId) {
        view.setBackgroundResource(resId);
    }

    /**
     * Seconds since the epoch, as text.
     */
    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * The banner sits at the fixed position when the app says so (App.isBannerFixed).
     */
    public static boolean needFixedBanner() {
        return App.get().isBannerFixed;
    }

    /**
     * Meta-data IGNORE_FIXED_BANNER turns the fixed banner position off.
     */
    public static boolean ignoreFixedBanner() {
        return App.get().metaData.getBoolean("IGNORE_FIXED_BANNER", false);
    }

    /**
     * A string resource looked up by name; "" when there is none.
     */
    public static String getStringByName(String name) {
        App app = App.get();
        int id = app.getResources().getIdentifier(name, "string", app.getPackageName());
        // getIdentifier returns 0 for an unknown name, which maps to "".
        return id == 0 ? "" : app.getString(id);
    }
}
