/*
 * Static facade over the "ParentCenter" UserService, where each method looks the service up again
 * and forwards exactly one call to it. When the lookup yields null, every method returns a fixed
 * default or does nothing. The booleans then read false, getParentStatus gives -1, getParentRegion
 * an empty string and getParentPoints "0"; the other getters give null, so their callers must
 * null-check. No state is kept between calls, so nothing has to be called first, and the service
 * may appear or vanish between any two calls.
 */
package com.jalnoren.f.proxy;

import android.app.Activity;

import com.jalnoren.bean.DeviceInfoBean;
import com.jalnoren.bean.UserInfoBean;
import com.jalnoren.modules.api.UserService;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;

import java.util.List;

public class ParentCenterProxy extends ServiceProxyBase {
    private static final String SERVICE_NAME = "ParentCenter";

    /**
     * False both when the service is absent and when isRegistered() is false, so callers cannot
     * tell these cases apart.
     */
    public static boolean isParentCenterOpen() {
        UserService userService = lookupService("ParentCenter");
        return userService != null && userService.isRegistered();
    }

    public static boolean isParentLogin() {
        UserService userService = lookupService("ParentCenter");
        return userService != null && userService.isVip();
    }

    public static boolean isParentVerified() {
        UserService userService = lookupService("ParentCenter");
        return userService != null && userService.isLoggedIn();
    }

    public static boolean hasParentPassword() {
        UserService userService = lookupService("ParentCenter");
        return userService != null && userService.isBound();
    }

    /**
     * -1 stands for an absent service; otherwise the result is whatever getLevel() returns.
     */
    public static int getParentStatus() {
        UserService userService = lookupService("ParentCenter");
        return userService == null ? -1 : userService.getLevel();
    }

    /**
     * Gives an empty string rather than null when the service is absent, as getParentPoints also
     * does with "0".
     */
    public static String getParentRegion() {
        UserService userService = lookupService("ParentCenter");
        return userService == null ? "" : userService.getNickName();
    }

    /**
     * Returns the service's getCountry() value, or null when the service is absent.
     */
    public static String getParentId() {
        UserService userService = lookupService("ParentCenter");
        return userService == null ? null : userService.getCountry();
    }

    public static String getParentSessionKey() {
        UserService userService = lookupService("ParentCenter");
        return userService == null ? null : userService.getPlatform();
    }

    public static String getParentPhone() {
        UserService userService = lookupService("ParentCenter");
        return userService == null ? null : userService.getChannelId();
    }

    public static String getParentToken() {
        UserService userService = lookupService("ParentCenter");
        return userService == null ? null : userService.getSessionKey();
    }

    public static String getParentEmail() {
        UserService userService = lookupService("ParentCenter");
        return userService == null ? null : userService.getAvatarUrl();
    }

    /**
     * Defaults to the string "0", not null, when the service is absent; otherwise returns
     * getUserId().
     */
    public static String getParentPoints() {
        UserService userService = lookupService("ParentCenter");
        return userService == null ? "0" : userService.getUserId();
    }

    /**
     * Gives null, not an empty list, when the service is absent; otherwise the list from
     * getDevices() is handed back with no checks here.
     */
    public static List<DeviceInfoBean> getDeviceList() {
        UserService userService = lookupService("ParentCenter");
        return userService == null ? null : userService.getDevices();
    }

    public static UserInfoBean getUserInfo() {
        UserService userService = lookupService("ParentCenter");
        return userService == null ? null : userService.getUserInfo();
    }

    /**
     * The Activity goes to loginQq unchanged; nothing runs without the service.
     */
    public static void openParentCenter(Activity activity) {
        UserService userService = lookupService("ParentCenter");
        if (userService == null) return;
        userService.loginQq(activity);
    }

    /**
     * Hands the Activity to loginWeChat unchanged.
     */
    public static void openParentVerify(Activity activity) {
        UserService userService = lookupService("ParentCenter");
        if (userService == null) return;
        userService.loginWeChat(activity);
    }

    /**
     * Calls clearUser() on the service.
     */
    public static void showParentCenter() {
        UserService userService = lookupService("ParentCenter");
        if (userService == null) return;
        userService.clearUser();
    }

    /**
     * Calls logout() on the service.
     */
    public static void resetParentCenter() {
        UserService userService = lookupService("ParentCenter");
        if (userService == null) return;
        userService.logout();
    }

    public static void setParentCenterVisible(boolean visible) {
        UserService userService = lookupService("ParentCenter");
        if (userService == null) return;
        userService.setNotify(visible);
    }

    public static void recordParentEvent(String event) {
        UserService userService = lookupService("ParentCenter");
        if (userService == null) return;
        userService.setLanguage(event);
    }

    /**
     * The string is handed to loginWithToken as is.
     */
    public static void setParentSetting(String content) {
        UserService userService = lookupService("ParentCenter");
        if (userService == null) return;
        userService.loginWithToken(content);
    }

    /**
     * Each string goes to its own updateProfile slot (country to country), with no checks here.
     */
    public static void bindParentAccount(String nickname, String country, String gender, String countryCode) {
        UserService userService = lookupService("ParentCenter");
        if (userService == null) return;
        // The arguments go out in the order nickname, gender, country, countryCode, which differs
        // from this method's parameter order.
        userService.updateProfile(nickname, gender, country, countryCode);
    }

    public static void refreshParentData() {
        UserService userService = lookupService("ParentCenter");
        if (userService == null) return;
        userService.refreshToken();
    }

    public static void setParentNickname(String nickname) {
        UserService userService = lookupService("ParentCenter");
        if (userService == null) return;
        userService.setNickname(nickname);
    }

    /**
     * The string goes to loginWithCode unchanged.
     */
    public static void updateParentPassword(String password) {
        UserService userService = lookupService("ParentCenter");
        if (userService == null) return;
        userService.loginWithCode(password);
    }

    /**
     * Passes the WeChat open SDK SubscribeMessage.Resp on to onWechatResponse; the response is
     * dropped if the service is absent.
     */
    public static void onWechatAuthResponse(SubscribeMessage.Resp resp) {
        UserService userService = lookupService("ParentCenter");
        if (userService == null) return;
        userService.onWechatResponse(resp);
    }
}
