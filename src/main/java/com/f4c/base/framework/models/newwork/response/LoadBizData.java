/*
 * Gathers loaded data in five lists: sports, rtsports, dayHeartrates, sleeps and bpLD. The first
 * four use this package's response types, while bpLD reuses the request type CommitBp. No list
 * here is initialized, so each getter returns null until its setter runs, unlike the inner lists
 * of HeartDay or SleepListdata, which start empty.
 */
package com.f4c.base.framework.models.newwork.response;

import com.f4c.base.framework.models.newwork.request.CommitBp;

import java.util.List;

public class LoadBizData {
    private List<SportListdata> sports;
    private List<SportListDataReal> rtsports;
    private List<HeartDay> dayHeartrates;
    private List<SleepListdata> sleeps;
    private List<CommitBp> bpLD;

    public List<SportListdata> getSports() {
        return sports;
    }

    public void setSports(List<SportListdata> sports) {
        this.sports = sports;
    }

    public List<SportListDataReal> getRtsports() {
        return rtsports;
    }

    public void setRtsports(List<SportListDataReal> rtsports) {
        this.rtsports = rtsports;
    }

    public List<HeartDay> getDayHeartrates() {
        return dayHeartrates;
    }

    public void setDayHeartrates(List<HeartDay> dayHeartrates) {
        this.dayHeartrates = dayHeartrates;
    }

    public List<SleepListdata> getSleeps() {
        return sleeps;
    }

    public void setSleeps(List<SleepListdata> sleeps) {
        this.sleeps = sleeps;
    }

    public List<CommitBp> getBpLD() {
        return bpLD;
    }

    public void setBpLD(List<CommitBp> bpLD) {
        this.bpLD = bpLD;
    }
}
