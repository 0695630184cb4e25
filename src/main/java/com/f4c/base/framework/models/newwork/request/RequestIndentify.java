/*
 * Pairs a username with an int gtype, which reads 0 until setGtype is called since it is a
 * primitive.
 */
package com.f4c.base.framework.models.newwork.request;

public class RequestIndentify {
    private String username;
    private int gtype;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getGtype() {
        return gtype;
    }

    public void setGtype(int gtype) {
        this.gtype = gtype;
    }
}
