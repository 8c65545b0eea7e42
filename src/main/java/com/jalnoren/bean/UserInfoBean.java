/*
 * Holds a profile as four strings set once by the constructor; only the nickname can change
 * afterwards, through setNickname.
 */
package com.jalnoren.bean;

/**
 * The signed-in parent's profile, in the slots of UserService.updateProfile.
 */
public class UserInfoBean {
    private String nickname;
    private String gender;
    private String country;
    private String countryCode;

    /**
     * Arguments go in declaration order: nickname, gender, country, countryCode; null values are
     * stored as given.
     */
    public UserInfoBean(String nickname, String gender, String country, String countryCode) {
        this.nickname = nickname;
        this.gender = gender;
        this.country = country;
        this.countryCode = countryCode;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getGender() {
        return gender;
    }

    public String getCountry() {
        return country;
    }

    public String getCountryCode() {
        return countryCode;
    }
}
