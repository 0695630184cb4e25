/*
 * Holds a user profile as eight strings, from username to portraitUrl, each behind a plain getter
 * and setter, and serves as the base of Logindata.
 */
package com.f4c.base.framework.models.newwork.response;

public class UserInfodata {
    private String username;
    private String nickname;
    /**
     * sexCode, height and weight are strings here, unlike the int and boxed numbers in
     * CommitUserInfo, so a height of 175 arrives as the text "175" and must be parsed before any
     * arithmetic.
     */
    private String sexCode;
    private String birthday;
    private String height;
    private String weight;
    private String address;
    private String portraitUrl;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSexCode() {
        return sexCode;
    }

    public void setSexCode(String sexCode) {
        this.sexCode = sexCode;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }
}
