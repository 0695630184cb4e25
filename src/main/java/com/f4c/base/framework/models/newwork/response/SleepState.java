/*
 * Holds one span of a sleep record as start time, end time and stateCode, all three strings;
 * because stateCode is text, comparisons against it need equals rather than ==.
 */
package com.f4c.base.framework.models.newwork.response;

public class SleepState {
    private String startTime;
    private String endTime;
    private String stateCode;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getStateCode() {
        return stateCode;
    }

    public void setStateCode(String stateCode) {
        this.stateCode = stateCode;
    }
}
