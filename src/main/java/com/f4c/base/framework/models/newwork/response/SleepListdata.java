/*
 * Holds one sleep record: sleep and wake-up time strings, two ints gtime and quantity, a list of
 * SleepState spans and a list of HeartEntity readings. Both lists start as empty ArrayLists, so
 * their getters return an empty list rather than null until a setter replaces them, and the ints
 * read 0 when unset.
 */
package com.f4c.base.framework.models.newwork.response;

import java.util.ArrayList;
import java.util.List;

public class SleepListdata {
    private String sleepTime;
    private String wakeupTime;
    private int gtime;
    private int quantity;
    private List<SleepState> sleepState = new ArrayList<>();
    /**
     * Uses the same HeartEntity type as HeartDay and SportListDataReal.
     */
    private List<HeartEntity> heartRates = new ArrayList<>();

    public String getSleepTime() {
        return sleepTime;
    }

    public void setSleepTime(String sleepTime) {
        this.sleepTime = sleepTime;
    }

    public String getWakeupTime() {
        return wakeupTime;
    }

    public void setWakeupTime(String wakeupTime) {
        this.wakeupTime = wakeupTime;
    }

    public int getGtime() {
        return gtime;
    }

    public void setGtime(int gtime) {
        this.gtime = gtime;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public List<SleepState> getSleepState() {
        return sleepState;
    }

    public void setSleepState(List<SleepState> sleepState) {
        this.sleepState = sleepState;
    }

    public List<HeartEntity> getHeartRates() {
        return heartRates;
    }

    public void setHeartRates(List<HeartEntity> heartRates) {
        this.heartRates = heartRates;
    }
}
