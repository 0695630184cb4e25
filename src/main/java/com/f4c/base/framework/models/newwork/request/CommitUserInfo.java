/*
 * Holds a user profile to send: username, nickname, sex code, birthday, height, weight, address
 * and portrait url, each behind a plain getter and setter.
 */
package com.f4c.base.framework.models.newwork.request;

public class CommitUserInfo {
    private String username;
    private String nickname;
    /**
     * A primitive int, so it reads 0 when never set, while the boxed height and weight read null.
     */
    private int sexCode;
    private String birthday;
    /**
     * Typed Integer and Float here, whereas UserInfodata holds height and weight as strings, so
     * moving values between the two needs a conversion.
     */
    private Integer height;
    private Float weight;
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

    public int getSexCode() {
        return sexCode;
    }

    public void setSexCode(int sexCode) {
        this.sexCode = sexCode;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public Float getWeight() {
        return weight;
    }

    public void setWeight(Float weight) {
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
