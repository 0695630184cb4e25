/*
 * Carries a username and a passwd string, both null until set and stored exactly as given, with no
 * hashing or checks.
 */
package com.f4c.base.framework.models.newwork.request;

public class Login {
    private String username;
    private String passwd;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPasswd() {
        return passwd;
    }

    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }
}
