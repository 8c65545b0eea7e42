/*
 * Declares the user account contract: login through QQ, WeChat, a code or a token, logout, profile
 * and binding queries, VIP and level checks, and device listing.
 */
package com.jalnoren.modules.api;

import android.app.Activity;

import com.jalnoren.bean.DeviceInfoBean;
import com.jalnoren.bean.UserInfoBean;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;

import java.util.List;

public interface UserService {

    void clearUser();

    void refreshToken();

    List<DeviceInfoBean> getDevices();

    void setNotify(boolean notify);

    int getLevel();

    String getNickName();

    String getPlatform();

    void bindAccount(String account);

    boolean isLoggedIn();

    boolean isBound();

    boolean isRegistered();

    String getCountry();

    String getSessionKey();

    UserInfoBean getUserInfo();

    boolean isVip();

    void loginQq(Activity activity);

    void loginWeChat(Activity activity);

    void logout();

    void loginWithCode(String code);

    String getUserId();

    String getChannelId();

    String getAvatarUrl();

    void setLanguage(String language);

    void loginWithToken(String token);

    /**
     * Takes the WeChat SDK's SubscribeMessage.Resp type directly, so every implementation depends
     * on that SDK.
     */
    void onWechatResponse(SubscribeMessage.Resp response);

    void updateProfile(String nickname, String gender, String country, String countryCode);

    void setNickname(String nickname);
}
