/*
 * Holds one reading as a gt string and two ints, gv and type; being primitives, both ints read 0
 * when a value never arrives.
 */
package com.f4c.base.framework.models.newwork.response;

public class HeartEntity {
    private String gt;
    private int gv;
    private int type;

    public String getGt() {
        return gt;
    }

    public void setGt(String gt) {
        this.gt = gt;
    }

    public int getGv() {
        return gv;
    }

    public void setGv(int gv) {
        this.gv = gv;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
