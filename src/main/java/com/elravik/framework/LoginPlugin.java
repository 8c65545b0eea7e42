/*
 * Keeps its state in static fields so other classes such as SdkCore can read it: the constructor
 * stores the activity and instance, and it must run before getResourceId or showToast. The public
 * entry points only post work to the activity's UI thread. login(user, pwd, callback) sends its
 * request through SdkCore.postLogin, which takes server_url from ConfigStore.
 */
package com.elravik.framework;

import android.app.Activity;
import android.widget.Toast;

import java.util.Hashtable;

/**
 * The user plugin the native game drives: configDeveloperInfo(..), then login() shows the login
 * dialog and requestLogout() logs out. Results go back through UserWrapper: 2 logged in, 5 login
 * failed, 6 cancelled, 7 logged out, 8 not logged in.
 */
public class LoginPlugin implements UserCallback {
    static Activity activity;
    static LoginPlugin instance;
    static boolean initialized;
    static boolean logined;

    public LoginPlugin(Activity act) {
        activity = act;
        instance = this;
    }

    /**
     * Merges into the map shared with SdkCore, so a matching key overwrites the value either
     * plugin set before.
     */
    public void configDeveloperInfo(Hashtable<String, String> info) {
        ConfigStore.getConfig().putAll(info);
        initialized = true;
    }

    public void login() {
        activity.runOnUiThread(new LoginDialog(this));
    }

    public void requestLogout() {
        activity.runOnUiThread(new LogoutTask(this));
    }

    static int getResourceId(String name, String defType) {
        return activity.getResources().getIdentifier(name, defType, activity.getPackageName());
    }

    static void setLoggedIn(boolean loggedIn) {
        logined = loggedIn;
    }

    static void showToast(String msg) {
        Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    void login(String user, String pwd, AuthCallback callback) {
        SdkCore.postLogin(activity, user, pwd, new ExtResponseHandler(new LoginSession(callback)));
    }

    boolean isLoggedIn() {
        return logined;
    }

    void logout() {
        // The flag is cleared before the notification goes out, so the handler of result 7 already
        // sees the user as logged out.
        setLoggedIn(false);
        UserWrapper.notifyResult(this, 7, "logout success");
    }
}
