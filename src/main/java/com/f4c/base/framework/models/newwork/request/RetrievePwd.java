/*
 * Holds a username, a new password under the field newPasswrod and a pin, all strings kept as
 * given and null until set.
 */
package com.f4c.base.framework.models.newwork.request;

public class RetrievePwd {
    private String username;
    private String newPasswrod;
    private String pin;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNewPasswrod() {
        return newPasswrod;
    }

    public void setNewPasswrod(String newPasswrod) {
        this.newPasswrod = newPasswrod;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }
}
