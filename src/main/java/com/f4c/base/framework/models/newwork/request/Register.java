/*
 * Holds four strings, username, passwd, email and pin, each null until its setter runs and stored
 * as given.
 */
package com.f4c.base.framework.models.newwork.request;

public class Register {
    private String username;
    private String passwd;
    private String email;
    /**
     * Kept as a String, so a pin with leading zeros such as 0042 keeps them.
     */
    private String pin;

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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }
}
