/*
 * Holds only a username, behind one getter and one setter, null until set.
 */
package com.f4c.base.framework.models.newwork.request;

public class LoadVersion {
    private String username;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
