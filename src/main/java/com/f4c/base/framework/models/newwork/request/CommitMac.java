/*
 * Pairs a username with a mac string; the two-argument constructor fills both at once, while the
 * no-argument one leaves both null for the setters to fill.
 */
package com.f4c.base.framework.models.newwork.request;

public class CommitMac {
    private String username;
    private String mac;

    public CommitMac() {
    }

    public CommitMac(String username, String mac) {
        this.username = username;
        this.mac = mac;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
