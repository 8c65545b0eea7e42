/*
 * Runs the whole start-up once against a local StubServer and prints a report instead of asserting
 * anything. The server starts first so Main's start-up calls find it, and it is stopped in finally
 * even if Main fails to build. The report prints, in order, the decor view tree, CallNative's user
 * defaults and notifications, PluginManager's plugins and the server's call log.
 */
package com.ralbetec.jalnoren;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.jalnoren.ads2.PluginManager;
import com.jalnoren.bbmodule.system.jni.CallNative;
import com.jalnoren.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The README's start command (not a test; surefire leaves it out): starts the server stand-in on the
 * manifest's SERVER_URL port with stubs/server-data, runs Main through onCreate, onStart and onResume
 * under Robolectric, lets its start-up work finish and prints what the app did.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer(StubServer.DEFAULT_PORT, new File("stubs/server-data")).start();
        try {
            Main main = Robolectric.buildActivity(Main.class).setup().get();
            // Fifty rounds of idle plus a 40 ms sleep give about 2 s of wall time, so work on
            // other threads can post back to the main looper and still run before the report.
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(40);
            }
            System.out.println("== view tree");
            print(main.getWindow().getDecorView(), "");
            System.out.println("== native user defaults: " + CallNative.getUserDefaults());
            System.out.println("== native notifications: " + CallNative.getNotifications());
            System.out.println("== plugins loaded");
            PluginManager.getInstance().getPlugins().forEach((key, plugin) ->
                    System.out.println(key + " -> " + plugin.getClass().getName()));
            System.out.println("== server calls");
            server.calls().forEach(System.out::println);
        } finally {
            server.stop();
        }
    }

    /**
     * Prints one line per view, depth first, with each child indented two spaces more than its
     * parent; views that are not VISIBLE are marked hidden.
     */
    private static void print(View view, String indent) {
        System.out.println(indent + view.getClass().getSimpleName() + " " + view.getWidth() + "x" + view.getHeight()
                + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
