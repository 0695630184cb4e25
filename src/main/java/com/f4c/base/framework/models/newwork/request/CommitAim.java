/*
 * A request body pairing a username with a sportAim, both held as text behind plain getters and
 * setters.
 */
package com.f4c.base.framework.models.newwork.request;

public class CommitAim {
    private String username;
    private String sportAim;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSportAim() {
        return sportAim;
    }

    public void setSportAim(String sportAim) {
        this.sportAim = sportAim;
    }
}
