/*
 * Holds a reply as three strings: stateCode, msg and data. Because data is itself a string, any
 * structure in it has to be read from that text in a separate step.
 */
package com.f4c.base.framework.models.newwork.response;

public class ResponseEntity {
    private String stateCode;
    private String msg;
    private String data;

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
