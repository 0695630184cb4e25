/*
 * Wraps a request as an rqdata string plus a SysData holding a manufCode; generateSysData builds
 * the SysData part.
 */
package com.f4c.base.framework.models.newwork.request;

import android.content.Context;

public class RequestEntity {
    private String rqdata;
    private SysData sysdata;

    public String getRqdata() {
        return rqdata;
    }

    public void setRqdata(String rqdata) {
        this.rqdata = rqdata;
    }

    public SysData getSysdata() {
        return sysdata;
    }

    public void setSysdata(SysData sysdata) {
        this.sysdata = sysdata;
    }

    public static class SysData {
        private String manufCode;

        public String getManufCode() {
            return manufCode;
        }

        public void setManufCode(String manufCode) {
            this.manufCode = manufCode;
        }
    }

    /**
     * Does not read the context and returns a new SysData whose manufCode is null, so a caller
     * wanting a code must set it afterwards.
     */
    public static SysData generateSysData(Context context) {
        return new SysData();
    }
}
