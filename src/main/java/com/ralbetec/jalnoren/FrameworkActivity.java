/*
 * Adds device and system behaviour around the engine activity. It registers itself as the app's
 * main and current activity, locks landscape when configured, routes volume keys to music, keeps
 * the screen awake or raises the system screen timeout, hides system bars, and asks for storage
 * permission two seconds after creation. Two broadcast receivers turn screen, unlock and
 * call-state broadcasts into hook methods that subclasses override. Receivers and the APK download
 * and install helpers are registered at the end of onCreate and released from both finish and
 * onDestroy.
 */
package com.ralbetec.jalnoren;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import com.jalnoren.ads2.BannerManager;
import com.jalnoren.analytics.EventReporter;
import com.jalnoren.app.App;
import com.jalnoren.helper.AdBlacklist;
import com.jalnoren.helper.AppLog;
import com.jalnoren.helper.PermissionUtil;
import com.jalnoren.helper.SpUtil;
import com.jalnoren.helper.ThreadUtil;
import com.jalnoren.download.ApkDownloader;
import com.jalnoren.download.ApkInstallManager;
import com.jalnoren.f.proxy.HuaweiDrmBridge;

public class FrameworkActivity extends EngineActivity {

    /**
     * One receiver instance serves all three screen actions; registerScreenReceiver registers it
     * once per action.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {// 开屏
                FrameworkActivity.this.onScreenOn();
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {// 锁屏
                FrameworkActivity.this.onScreenOff();
            } else if (Intent.ACTION_USER_PRESENT.equals(action)) {// 解锁
                // 判断应用是否在当前界面
                if (FrameworkActivity.this.hasWindowFocus()) {
                    FrameworkActivity.this.onUserPresent();
                }
            }
        }
    };

    /**
     * Reads the current call state from TelephonyManager rather than the broadcast extras; any
     * other state is ignored.
     */
    private BroadcastReceiver phoneReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            doReceivePhone(context, intent);
        }

        public void doReceivePhone(Context context, Intent intent) {
            if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(intent.getAction())) {
                // 拿到手机实例
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(
                        Context.TELEPHONY_SERVICE);
                switch (telephonyManager.getCallState()) {
                    case TelephonyManager.CALL_STATE_RINGING://电话响铃
                        FrameworkActivity.this.onCallRinging();
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK://电话接通
                        FrameworkActivity.this.onCallOffhook();
                        break;
                    case TelephonyManager.CALL_STATE_IDLE://电话挂断
                        FrameworkActivity.this.onCallIdle();
                        break;
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The engine's onCreate runs first, then this activity binds itself to App before
        // orientation, volume and permission setup.
        super.onCreate(savedInstanceState);
        bindAppActivity();
        App.get().attachActivity(this);
        lockLandscape();
        setVolumeStreamControl();
        // Blacklisted devices do not get the keep-screen-on flag; for them onResume raises the
        // system screen timeout instead and onPause restores it.
        if (!AdBlacklist.isBlacklisted()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        //权限的获取
        if (!App.get().skipStoragePermissionRequest) {
            // Both branches wait 2000 ms on ThreadUtil. Request code 8453 is the one
            // reportPermissionResult records.
            ThreadUtil.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PermissionUtil.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, 8453);
                }
            }, 2000);
        } else {
            ThreadUtil.postDelayed(new Runnable() {
                @Override
                public void run() {
                    PermissionUtil.checkPermissions();
                }
            }, 2000);
        }
        // When IS_HUAWEI_DRM is true in the app meta-data, the DRM bridge is initialised and
        // setRootView is not called here. A missing key counts as false.
        if (App.get().metaData.getBoolean("IS_HUAWEI_DRM", false)) {
            HuaweiDrmBridge.initDrm();
        } else {
            setRootView();
        }
        // Registered last; unregisterReceivers releases them from both finish and onDestroy.
        registerReceivers();
    }

    @Override
    public void init() {
        super.init();
        // System bars are hidden right after the engine layout is built.
        hideSystemUi();
    }

    /**
     * 与安卓交互
     */
    private void bindAppActivity() {
        // onResume sets both references again, so they point back at this activity after another
        // one was current.
        App.get().mainActivity = this;
        App.get().currentActivity = this;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // Flags are reapplied each time the window regains focus, restoring the full-screen
            // state.
            hideSystemUi();
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onResume() {
        super.onResume();
        bindAppActivity();
        hideSystemUi();
        if (AdBlacklist.isBlacklisted()) {
            // Only blacklisted devices take this path, pairing with restoreScreenTimeout in
            // onPause.
            applyScreenTimeout();
        }
        BannerManager.getInstance().resumeBanner();
    }

    /**
     * 设置屏幕超时时间
     */
    private void applyScreenTimeout() {
        // Changes nothing unless WRITE_SETTINGS is held; on API 23 and up Settings.System.canWrite
        // must also be true.
        if (!PermissionUtil.hasPermission(Manifest.permission.WRITE_SETTINGS)) {
            return;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.System.canWrite(this)) {
                    // The user's timeout is saved under USER_TIMEOUT before being overwritten with
                    // 300000 ms (five minutes). If the setting is missing, getInt throws and the
                    // catch leaves everything unchanged.
                    SpUtil.putInt("USER_TIMEOUT", Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
                    Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 300000);
                }
            } else {
                SpUtil.putInt("USER_TIMEOUT", Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 300000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        // The timeout is restored before the base classes pause.
        if (AdBlacklist.isBlacklisted()) {
            restoreScreenTimeout();
        }
        super.onPause();
    }

    /**
     * 还原正常屏幕超时时间
     */
    private void restoreScreenTimeout() {
        if (!PermissionUtil.hasPermission(Manifest.permission.WRITE_SETTINGS)) {
            return;
        }
        // With no saved value the timeout falls back to 300000 ms, the same value
        // applyScreenTimeout sets.
        int lastTimeOut = SpUtil.getInt("USER_TIMEOUT",
                300000);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(this)) {
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, lastTimeOut);
            }
        } else {
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, lastTimeOut);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // finish and onDestroy both unregister. The screen and phone receiver fields are nulled
        // after the first pass, so a second pass skips them.
        unregisterReceivers();
        super.onDestroy();
    }

    @Override
    public void finish() {
        unregisterReceivers();
        super.finish();
    }

    private void hideSystemUi() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Runs only on API 19 and up; earlier versions keep the default system bars.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            | 0x00001000 // SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            );
        }
    }

    private void lockLandscape() {
        // Landscape is forced only when isLandscape is set and isPortrait is not; otherwise the
        // requested orientation is left alone.
        if (!App.get().isPortrait && App.get().isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void setVolumeStreamControl() {
        // Hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    @RequiresApi(api = 23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first permission and result are read. An empty result array, as for a cancelled
        // request, reports nothing.
        if (grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // "是" (yes) or "否" (no) is reported for the request code.
                reportPermissionResult(requestCode, "是");
            } else {
                reportPermissionResult(requestCode, "否");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // When a denied permission no longer needs a rationale, the denial is logged
                    // under the Permission tag.
                    if (!FrameworkActivity.this.shouldShowRequestPermissionRationale(permissions[0])) {
                        AppLog.errorWithTag("Permission",
                                permissions[0] + "权限被禁止");
                    }
                }
            }
        }
    }

    private void reportPermissionResult(int requestCode, String reportResult) {
        // Only request code 8453, the storage request from onCreate, is recorded; other codes
        // report nothing.
        switch (requestCode) {
            case 8453:
                EventReporter.getInstance().recordValue("b90b858468b548539acc0079a9f7f269", reportResult);
                break;
        }
    }

    private void registerScreenReceiver(){
        // 开屏
        IntentFilter filterOn = new IntentFilter(Intent.ACTION_SCREEN_ON);
        // Each action gets its own filter and priority, and the same receiver object is registered
        // with all three.
        filterOn.setPriority(65520);
        // 锁屏
        IntentFilter filterOff = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filterOff.setPriority(65521);
        // 解锁
        IntentFilter filterUser = new IntentFilter(Intent.ACTION_USER_PRESENT);
        filterUser.setPriority(65522);
        registerReceiver(screenReceiver, filterOn);
        registerReceiver(screenReceiver, filterOff);
        registerReceiver(screenReceiver, filterUser);
    }

    private void unregisterScreenReceiver(){
        // Nulling the field makes later calls no-ops, since unregistering a receiver that is not
        // registered throws.
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
            screenReceiver = null;
        }
    }

    private void registerPhoneReceiver() {
        // Once unregisterPhoneReceiver has nulled the field, this skips registration.
        if (phoneReceiver != null) {
            IntentFilter phoneFilter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            registerReceiver(phoneReceiver, phoneFilter);
        }
    }

    private void unregisterPhoneReceiver(){
        if (phoneReceiver != null) {
            unregisterReceiver(phoneReceiver);
            phoneReceiver = null;
        }
    }

    private void registerReceivers(){
        registerScreenReceiver();
        registerPhoneReceiver();
        // Download and install helpers share the receivers' lifetime: started here and released in
        // unregisterReceivers.
        ApkDownloader.getInstance().init();
        ApkInstallManager.getInstance().register();
    }

    private void unregisterReceivers(){
        unregisterScreenReceiver();
        unregisterPhoneReceiver();
        ApkDownloader.getInstance().release();
        ApkInstallManager.getInstance().unregister();
    }

}
