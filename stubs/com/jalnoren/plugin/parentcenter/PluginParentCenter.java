// Stand-in for the parent-centre account SDK (QQ/WeChat/code/token sign-in) behind "ParentCenter": signed out until signed in, never VIP.
package com.jalnoren.plugin.parentcenter;

import android.app.Activity;
import android.os.Build;

import com.jalnoren.app.App;
import com.jalnoren.base.BasePlugin;
import com.jalnoren.bean.DeviceInfoBean;
import com.jalnoren.bean.UserInfoBean;
import com.jalnoren.helper.device.DeviceInfo;
import com.jalnoren.modules.api.UserService;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Sign-in state is kept in memory only: each login records its platform, takes the given code or
 * token as the user id (a random UUID when none or empty is given), and issues a random session
 * key.
 */
public class PluginParentCenter extends BasePlugin implements UserService {
    private String platform;
    private String userId;
    private String sessionKey;
    private String boundAccount;
    private boolean registered;
    private boolean notify;
    private String language;
    private SubscribeMessage.Resp lastWechatResponse;
    private UserInfoBean profile = new UserInfoBean(null, null, null, null);

    private void signIn(String platform, String credential) {
        this.platform = platform;
        userId = credential != null && !credential.isEmpty() ? credential : UUID.randomUUID().toString();
        sessionKey = UUID.randomUUID().toString();
        registered = true;
    }

    @Override
    public void loginQq(Activity activity) {
        signIn("qq", null);
    }

    @Override
    public void loginWeChat(Activity activity) {
        signIn("wechat", null);
    }

    @Override
    public void loginWithCode(String code) {
        signIn("code", code);
    }

    @Override
    public void loginWithToken(String token) {
        signIn("token", token);
    }

    /**
     * registered stays true after logout and after clearUser.
     */
    @Override
    public void logout() {
        platform = null;
        userId = null;
        sessionKey = null;
    }

    @Override
    public void clearUser() {
        logout();
        boundAccount = null;
        profile = new UserInfoBean(null, null, null, null);
    }

    @Override
    public void refreshToken() {
        if (isLoggedIn()) {
            sessionKey = UUID.randomUUID().toString();
        }
    }

    @Override
    public boolean isLoggedIn() {
        return userId != null;
    }

    @Override
    public boolean isBound() {
        return boundAccount != null;
    }

    @Override
    public boolean isRegistered() {
        return registered;
    }

    /** VIP is a purchase; no billing store is reachable, so nobody is VIP. */
    @Override
    public boolean isVip() {
        return false;
    }

    @Override
    public void bindAccount(String account) {
        boundAccount = account;
    }

    @Override
    public int getLevel() {
        // The level is fixed: 1 while signed in, 0 otherwise.
        return isLoggedIn() ? 1 : 0;
    }

    @Override
    public List<DeviceInfoBean> getDevices() {
        List<DeviceInfoBean> devices = new ArrayList<>();
        if (isLoggedIn()) {
            devices.add(new DeviceInfoBean(DeviceInfo.getDeviceUniqueId(App.get()), Build.MODEL));
        }
        return devices;
    }

    @Override
    public void setNotify(boolean notify) {
        this.notify = notify;
    }

    @Override
    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public void onWechatResponse(SubscribeMessage.Resp response) {
        lastWechatResponse = response;
    }

    @Override
    public void updateProfile(String nickname, String gender, String country, String countryCode) {
        profile = new UserInfoBean(nickname, gender, country, countryCode);
    }

    @Override
    public void setNickname(String nickname) {
        profile.setNickname(nickname);
    }

    @Override
    public UserInfoBean getUserInfo() {
        return profile;
    }

    @Override
    public String getNickName() {
        return profile.getNickname();
    }

    @Override
    public String getCountry() {
        return profile.getCountry();
    }

    @Override
    public String getPlatform() {
        return platform;
    }

    @Override
    public String getSessionKey() {
        return sessionKey;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    /**
     * The channel id is given only while signed in; otherwise it is null.
     */
    @Override
    public String getChannelId() {
        return isLoggedIn() ? App.get().channelId : null;
    }

    /** Neither sign-in here brings a picture, and the profile has no avatar slot. */
    @Override
    public String getAvatarUrl() {
        return null;
    }
}
