/*
 * Checks runtime permissions against the application context and asks for them through whichever
 * activity App.currentActivity holds. A request therefore works only while an activity is in
 * front, and the answer goes to that activity, not here. checkPermissions only reports gaps in the
 * log.
 */
package com.jalnoren.helper;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.jalnoren.app.App;

/**
 * Runtime permission checks and requests for the activity in front (App.currentActivity).
 */
public class PermissionUtil {

    public static boolean hasPermission(String permission) {
        // Checked on the application context, so the result does not depend on any activity being
        // in front.
        return App.get().checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks the activity in front for one permission; the answer comes to its
     * onRequestPermissionsResult with requestCode. Nothing is asked when it is already granted,
     * before API 23, or when no activity is in front.
     */
    public static void requestPermission(String permission, int requestCode) {
        Activity activity = App.get().currentActivity;
        // requestPermissions exists only from API 23, so older versions return before the call.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M || hasPermission(permission)) {
            return;
        }
        activity.requestPermissions(new String[]{permission}, requestCode);
    }

    /**
     * Logs each permission the manifest asks for that is not granted, without asking the user.
     */
    public static void checkPermissions() {
        try {
            PackageInfo info = App.get().getPackageManager().getPackageInfo(
                    App.get().getPackageName(), PackageManager.GET_PERMISSIONS);
            // When the manifest requests no permissions, this array is null.
            if (info.requestedPermissions == null) {
                return;
            }
            for (String permission : info.requestedPermissions) {
                if (!hasPermission(permission)) {
                    AppLog.warn("permission not granted: " + permission);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.logException(e);
        }
    }
}
