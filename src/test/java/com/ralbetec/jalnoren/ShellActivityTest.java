/*
 * Drives Main through Robolectric to check the three shell layers in turn: view layout and key
 * routing, then broadcast, settings and permission handling, then plugin, session and native
 * notifications. setUp puts a Probe plugin into PluginManager's shared map so every fan-out call
 * is recorded, and tearDown takes it out again. Effects are read back from CallNative,
 * Cocos2dxLuaJavaBridge, the Um plugin, system settings and Robolectric shadows. Tasks that Main
 * posts to the main looper run only when a test calls idle() or idleFor(), so each assertion about
 * deferred work comes after one of them.
 */
package com.ralbetec.jalnoren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalnoren.ads2.PluginManager;
import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.bbmodule.system.jni.CallNative;
import com.jalnoren.f.proxy.TimerProxy;
import com.jalnoren.helper.PluginLocator;
import com.jalnoren.helper.SpUtil;
import com.jalnoren.plugin.um.PluginUm;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The game shell EngineActivity -> FrameworkActivity -> PluginActivity, run as Main.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellActivityTest {

    /** A plugin that notes the calls PluginManager fans out to it. */
    static class Probe extends BasePlugin {
        /**
         * Calls are kept in arrival order, so tests can assert both what was dispatched and how
         * often.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void onResume() {
            calls.add("resume");
        }

        @Override
        public void onPause() {
            calls.add("pause");
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            calls.add("permission " + requestCode);
        }
    }

    private final Probe probe = new Probe();
    /**
     * The default locale when the test object is built; tearDown restores it because the
     * rest-timer test changes it.
     */
    private final Locale locale = Locale.getDefault();
    private App app;

    @Before
    public void setUp() {
        app = App.get();
        CallNative.reset();
        // The bridge records Lua calls across tests, so it is emptied before each one.
        Cocos2dxLuaJavaBridge.clearCalls();
        // PluginManager and its plugins outlive each test's App: every test starts paused.
        PluginManager.getInstance().dispatchPause();
        // Registered under "Probe" so PluginManager's fan-out reaches it the same way it reaches a
        // manifest plugin.
        PluginManager.getInstance().getPlugins().put("Probe", probe);
    }

    @After
    public void tearDown() {
        // Without this the shared map would keep the probe, and its recorded calls, for later
        // tests.
        PluginManager.getInstance().getPlugins().remove("Probe");
        Locale.setDefault(locale);
    }

    /**
     * Runs the main-looper tasks that are due now, without moving the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Advances the main looper's clock by ms and runs delayed tasks as they come due; the timer
     * and permission tests rely on this for their delays.
     */
    private static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // ---- EngineActivity

    @Test
    @Config(qualifiers = "w800dp-h400dp-mdpi")
    public void wideScreenGetsFramesLeftAndRightOfTheGlView() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        LinearLayout root = (LinearLayout) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(LinearLayout.HORIZONTAL, root.getOrientation());
        ImageView left = (ImageView) root.getChildAt(0);
        FrameLayout gl = (FrameLayout) root.getChildAt(1);
        assertTrue(gl.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
        // 400 px high at 16:9 gives 711 px of game, 44 px of frame each side.
        assertEquals(711, gl.getLayoutParams().width);
        assertEquals(400, gl.getLayoutParams().height);
        // (800 - 711) / 2 = 44.5 ends up as 44 per frame, so the frames and the game view together
        // fill 799 of the 800 px.
        assertEquals(44, left.getLayoutParams().width);
        assertEquals(44, ((ImageView) root.getChildAt(2)).getLayoutParams().width);
    }

    @Test
    public void keysReachLuaOnTheGlThreadWithEnterAs23() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // KEYCODE_ENTER (66) must reach Lua as 23, the value of KEYCODE_DPAD_CENTER, while
        // DPAD_LEFT keeps its own 21.
        main.onKeyDown(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        main.onKeyUp(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT));
        // Nothing reaches Lua inside onKeyDown or onKeyUp: the calls are queued and run only once
        // the looper idles.
        assertTrue(Cocos2dxLuaJavaBridge.getCalls().isEmpty());
        idle();
        // Both events were queued before one frame: each keeps its own code.
        assertEquals(Arrays.asList("game_global_event_handler(GLOBAL_EVENT_KEY_DOWN_23)",
                "game_global_event_handler(GLOBAL_EVENT_KEY_UP_21)"), Cocos2dxLuaJavaBridge.getCalls());
    }

    // ---- FrameworkActivity

    @Test
    public void screenAndCallBroadcastsPauseAndResumePluginsOncePerChange() {
        // Granted before setup(), so the permission is already held when Main is created.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        idle();
        // Drops whatever start-up dispatched, so the list holds only the reactions to the
        // broadcasts below.
        probe.calls.clear();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        // A ringing call while already paused adds no second "pause": plugins hear only changes of
        // state.
        call(TelephonyManager.CALL_STATE_RINGING);
        assertEquals(Arrays.asList("pause"), probe.calls);

        // With the window unfocused, USER_PRESENT must not resume the plugins.
        controller.windowFocusChanged(false);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle();
        assertEquals(Arrays.asList("pause"), probe.calls);
        controller.windowFocusChanged(true);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle();
        // By this point focus is back, the user is present and the call has ended, so exactly one
        // "resume" follows.
        call(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(Arrays.asList("pause", "resume"), probe.calls);
        // A second ring and hang-up, starting from resumed, gives exactly one more pause and one
        // more resume.
        call(TelephonyManager.CALL_STATE_RINGING);
        call(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(Arrays.asList("pause", "resume", "pause", "resume"), probe.calls);
    }

    /**
     * Sets the state on the TelephonyManager shadow and then broadcasts a bare PHONE_STATE_CHANGED
     * with no extras, so the shell must read the state from the manager; idle() lets the receiver
     * run.
     */
    private void call(int state) {
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setCallState(state);
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        idle();
    }

    @Test
    public void screenTimeoutIsRaisedForBlacklistedAppsOnlyWithWriteSettings() throws Exception {
        // A known starting timeout, so both a raise and a restore can be told apart from it.
        Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        ActivityController<Main> plain = Robolectric.buildActivity(Main.class).setup();
        // Without a blacklist entry the shell keeps the screen on through the window flag and
        // leaves the system setting alone.
        assertTrue((plain.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(60000, timeout());
        // Each activity is ended before the next is built, so each timeout read follows the newest
        // one.
        plain.pause().stop().destroy();

        // Listing the app's own channel id under AD_BLACKLIST switches the shell to changing the
        // system timeout instead of the window flag.
        app.metaData.putString("AD_BLACKLIST", app.channelId);
        try {
            ActivityController<Main> denied = Robolectric.buildActivity(Main.class).setup();
            // Without WRITE_SETTINGS the timeout stays at 60000.
            assertEquals(60000, timeout());
            denied.pause().stop().destroy();

            shadowOf(app).grantPermissions(Manifest.permission.WRITE_SETTINGS);
            ActivityController<Main> allowed = Robolectric.buildActivity(Main.class).setup();
            // With the permission, the flag is cleared and the system timeout is raised to 300000,
            // after the user's 60000 has been saved under USER_TIMEOUT.
            assertEquals(0, allowed.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            assertEquals(300000, timeout());
            assertEquals(60000, SpUtil.getInt("USER_TIMEOUT", 0));
            allowed.pause();
            // pause() alone is enough to put the saved 60000 back.
            assertEquals(60000, timeout());
        } finally {
            // Removed in finally, so the entry is gone whether or not an assertion failed.
            app.metaData.remove("AD_BLACKLIST");
        }
    }

    private int timeout() throws Settings.SettingNotFoundException {
        return Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
    }

    @Test
    public void storagePermissionIsAskedTwoSecondsAfterCreateAndPluginsHearTheAnswer() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // At 1.9 s nothing has been requested yet; another 200 ms carries the clock past the 2 s
        // delay.
        idleFor(1900);
        assertNull(shadowOf(main).getLastRequestedPermission());
        idleFor(200);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(8453, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        probe.calls.clear();
        // Um's call list is shared, so only entries added after this point are compared.
        int before = um().getCalls().size();
        // A denied answer reaches the probe and is reported to Um once.
        main.onRequestPermissionsResult(8453, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // An empty answer (a cancelled request) is passed on to plugins but not reported.
        main.onRequestPermissionsResult(8453, request.requestedPermissions, new int[0]);
        assertEquals(Arrays.asList("permission 8453", "permission 8453"), probe.calls);
        List<String> reported = um().getCalls().subList(before, um().getCalls().size());
        assertEquals(Arrays.asList("trackEventLabel|b90b858468b548539acc0079a9f7f269|\u5426"), reported);
    }

    @Test
    public void drmBuildWithholdsTheGameView() {
        // Set before the activity is built, so the flag is in place when onCreate runs.
        app.metaData.putBoolean("IS_HUAWEI_DRM", true);
        try {
            Main main = Robolectric.buildActivity(Main.class).setup().get();
            // The content view stays empty: neither the layout nor the GL view is attached.
            assertEquals(0, ((ViewGroup) main.findViewById(android.R.id.content)).getChildCount());
        } finally {
            app.metaData.remove("IS_HUAWEI_DRM");
        }
    }

    @Test
    public void receiversAreRegisteredOnceAndReleasedOnce() {
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        // setup() registers four receivers of FrameworkActivity's nested classes.
        assertEquals(4, shellReceivers());
        // finish() alone releases all four; the later destroy must leave the count at 0.
        controller.get().finish();
        assertEquals(0, shellReceivers());
        controller.pause().stop().destroy();
        assertEquals(0, shellReceivers());
    }

    private int shellReceivers() {
        int n = 0;
        for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            BroadcastReceiver receiver = w.getBroadcastReceiver();
            // Counting by enclosing class leaves out receivers registered by Robolectric or by
            // plugins.
            if (FrameworkActivity.class.equals(receiver.getClass().getEnclosingClass())) {
                n++;
            }
        }
        return n;
    }

    // ---- PluginActivity

    @Test
    public void nativeSideHearsStartAndStopAndSessionFollowsFirstStartAndLastStop() {
        ActivityController<Main> first = Robolectric.buildActivity(Main.class).setup();
        // The first activity to start opens the Um session.
        assertTrue(um().isSessionActive());
        ActivityController<Main> second = Robolectric.buildActivity(Main.class).setup();
        // Stopping one of two started activities keeps the session open; only the last stop ends
        // it.
        first.pause().stop();
        assertTrue(um().isSessionActive());
        second.pause().stop();
        assertFalse(um().isSessionActive());
        // Each start and each stop posts its own notification, four in all, in lifecycle order.
        assertEquals(Arrays.asList("APP_ON_START", "APP_ON_START", "APP_ON_STOP", "APP_ON_STOP"),
                CallNative.getNotifications());
    }

    private static PluginUm um() {
        // Looked up by name on every call, so the test always sees the instance the shell uses.
        return PluginLocator.INSTANCE.getPlugin("Um");
    }

    @Test
    public void uninstallResultTellsNativeSideWhetherThePackageIsGone() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(app.getPackageManager()).installPackage(other);
        // Clears the notifications posted during setup(), so only the uninstall callbacks remain.
        CallNative.reset();

        // An empty package name means no uninstall is pending: the result is ignored and nothing
        // is posted.
        app.uninstallPackageName = "";
        main.onActivityResult(8402, Activity.RESULT_OK, null);
        assertTrue(CallNative.getNotifications().isEmpty());

        app.uninstallPackageName = "com.example.other";
        // The package is still installed at this point, so the callback carries "0"; after
        // removePackage the same result gives "1".
        main.onActivityResult(8402, Activity.RESULT_OK, null);
        shadowOf(app.getPackageManager()).removePackage("com.example.other");
        main.onActivityResult(8402, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("UNINSTALL_CALLBACK {\"UNINSTALL_OK\":\"0\"}",
                "UNINSTALL_CALLBACK {\"UNINSTALL_OK\":\"1\"}"), CallNative.getNotifications());
    }

    @Test
    public void restTimerRunsWhileResumedAndKeepsItsValueAcrossAPauseExceptForEnglish() {
        // Chinese locale, under which the rest timer counts.
        Locale.setDefault(Locale.CHINA);
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        int before = TimerProxy.getTimerValue();
        // 3000 ms of looper time adds 3, one per second.
        idleFor(3000);
        assertEquals(before + 3, TimerProxy.getTimerValue());
        controller.pause();
        int paused = TimerProxy.getTimerValue();
        // pause() freezes the timer at its current value rather than resetting it.
        assertEquals(before + 3, paused);
        idleFor(3000);
        assertEquals(paused, TimerProxy.getTimerValue());
        controller.resume();
        idleFor(2000);
        // resume() continues from the kept value: 2000 ms more adds exactly 2.
        assertEquals(paused + 2, TimerProxy.getTimerValue());
        controller.pause();

        // Under Locale.US the resumed activity does not advance the timer at all.
        Locale.setDefault(Locale.US);
        controller.resume();
        idleFor(3000);
        assertEquals(paused + 2, TimerProxy.getTimerValue());
    }
}
