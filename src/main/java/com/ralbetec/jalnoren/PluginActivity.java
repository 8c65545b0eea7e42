/*
 * Forwards lifecycle events, activity and permission results, and screen and call events to
 * PluginManager, so plugins follow this activity. It also counts the app's started activities to
 * report foreground and background transitions. After the framework setup, onCreate initialises
 * the event reporter, dispatches create and starts the token, share key and default ad managers.
 * For request code 8402 it checks whether the package named in App.uninstallPackageName is still
 * installed and reports that back.
 */
package com.ralbetec.jalnoren;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.jalnoren.ads2.DefaultAdManager;
import com.jalnoren.ads2.PluginManager;
import com.jalnoren.ads2.RestManager;
import com.jalnoren.ads2.ShareKeyLoader;
import com.jalnoren.ads2.TokenManager;
import com.jalnoren.analytics.BackgroundTask;
import com.jalnoren.analytics.EventReporter;
import com.jalnoren.app.App;
import com.jalnoren.helper.AdBlacklist;
import com.jalnoren.helper.NativeBridge;

public class PluginActivity extends FrameworkActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventReporter.getInstance().initSdk();
        PluginManager.getInstance().dispatchCreate();
        initManagers();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // activityCount counts started activities across the app. Going from 0 to 1 reports
        // foreground, and onStop reports background when it drops back to 0.
        App.get().activityCount++;
        if (App.get().activityCount == 1) {
            BackgroundTask.onForeground();
        }
        PluginManager.getInstance().dispatchStart();
    }

    @Override
    protected void onResume() {
        // Plugins are resumed and the rest timer started before the framework's onResume, which
        // hides system bars and resumes the banner.
        notifyPluginsResume();
        RestManager.getInstance().startRestTimer();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // The rest timer is stopped (stopRestTimer) before plugins are paused, and plugins pause
        // before the framework does.
        RestManager.getInstance().stopRestTimer();
        notifyPluginsPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Example: with two activities started, stopping one leaves 1 and reports nothing;
        // stopping the second reaches 0 and calls onBackground.
        App.get().activityCount--;
        if (App.get().activityCount == 0) {
            BackgroundTask.onBackground();
        }
        notifyPluginsStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Plugins are destroyed before the framework unregisters its receivers and releases the
        // download helpers.
        notifyPluginsDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Plugins see every result before the base class and before the uninstall check below.
        notifyPluginsActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 8402:
                try {
                    if (!TextUtils.isEmpty(App.get().uninstallPackageName)) {
                        // Sends UNINSTALL_OK "0" while the package is still installed and "1" once
                        // it is gone. Nothing is sent when no package name is set or the check
                        // throws.
                        boolean packageExists =
                                AdBlacklist.isAppInstalled(App.get().uninstallPackageName);
                        if (packageExists) {
                            //应用仍存在，未卸载
                            NativeBridge.sendKeyValueNotification("UNINSTALL_CALLBACK",
                                    "UNINSTALL_OK", "0");
                        } else {
                            //已卸载
                            NativeBridge.sendKeyValueNotification("UNINSTALL_CALLBACK",
                                    "UNINSTALL_OK", "1");
                        }
                    }
                } catch (Exception e) {

                }
                break;
        }
    }


    @Override
    public void finish() {
        // Plugins are told to finish before the framework unregisters receivers in its own finish.
        notifyPluginsFinish();
        super.finish();
    }

    @Override
    protected void onScreenOff() {
        // Screen off pauses plugins, but screen on does not resume them; that waits for unlock,
        // which the receiver forwards only while the window has focus.
        notifyPluginsPause();
        super.onScreenOff();
    }

    @Override
    protected void onScreenOn() {
        super.onScreenOn();
    }

    @Override
    protected void onUserPresent() {
        notifyPluginsResume();
        super.onUserPresent();
    }

    @Override
    protected void onCallIdle() {
        // Ringing pauses plugins and idle resumes them while the app is in front, as in
        // onUserPresent; off-hook changes nothing here.
        if (hasWindowFocus()) {
            notifyPluginsResume();
        }
        super.onCallIdle();
    }

    @Override
    protected void onCallOffhook() {
        super.onCallOffhook();
    }

    @Override
    protected void onCallRinging() {
        notifyPluginsPause();
        super.onCallRinging();
    }

    private void initManagers() {
        // Runs once per onCreate, after plugins have received dispatchCreate.
        TokenManager.getInstance().refresh();
        ShareKeyLoader.getInstance().requestShareKey();
        DefaultAdManager.getInstance().init();
    }

    private void notifyPluginsResume() {
        PluginManager.getInstance().dispatchResume();
    }

    private void notifyPluginsPause() {
        PluginManager.getInstance().dispatchPause();
    }

    private void notifyPluginsStop() {
        PluginManager.getInstance().dispatchStop();
    }

    private void notifyPluginsDestroy() {
        PluginManager.getInstance().dispatchDestroy();
    }

    private void notifyPluginsActivityResult(int requestCode, int resultCode, Intent data) {
        PluginManager.getInstance().dispatchActivityResult(requestCode, resultCode, data);
    }

    @Override
    @RequiresApi(api = 23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The framework reports the storage permission result first, then plugins receive the same
        // arrays.
        PluginManager.getInstance().dispatchPermissionsResult(requestCode, permissions, grantResults);
    }

    private void notifyPluginsFinish() {
        PluginManager.getInstance().dispatchFinish();
    }
}
