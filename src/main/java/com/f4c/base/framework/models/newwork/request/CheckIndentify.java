/*
 * A request body with a username, a pin and an int gtype, exposed through plain getters and
 * setters.
 */
package com.f4c.base.framework.models.newwork.request;

public class CheckIndentify {
    private String username;
    private String pin;
    /**
     * A primitive int, so it is 0 until set.
     */
    private int gtype;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public int getGtype() {
        return gtype;
    }

    public void setGtype(int gtype) {
        this.gtype = gtype;
    }
}
