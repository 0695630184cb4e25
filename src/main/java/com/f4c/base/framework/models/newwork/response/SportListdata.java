/*
 * Holds one step span: start and end time strings plus int step and state, which read 0 when
 * unset. Unlike SportListDataReal, it has no calorie, distance, heart-rate or location data.
 */
package com.f4c.base.framework.models.newwork.response;

public class SportListdata {
    private String startTime;
    private String endTime;
    private int step;
    private int state;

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

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
