/*
 * Wraps just a username; the one-argument constructor sets it, and the empty one leaves it null
 * for setUsername.
 */
package com.f4c.base.framework.models.newwork.request;

public class Common {
    private String username;

    public Common() {
    }

    public Common(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
