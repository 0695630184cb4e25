/*
 * Holds one sport session: start and end time strings, int step, distance and speed, a float
 * calorie, and two lists of HeartEntity readings and Location samples. The lists start as empty
 * ArrayLists, so their getters return empty lists, not null, until a setter swaps in another list,
 * which may then be null.
 */
package com.f4c.base.framework.models.newwork.response;

import java.util.ArrayList;
import java.util.List;

public class SportListDataReal {
    private String startTime;
    private String endTime;
    private int step;
    /**
     * Float, so a session's calorie total keeps a fraction, while step, distance and speed are
     * whole ints that read 0 when unset.
     */
    private float calorie;
    private int distance;
    private int speed;
    private List<HeartEntity> heartrates = new ArrayList<>();
    private List<Location> location = new ArrayList<>();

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

    public float getCalorie() {
        return calorie;
    }

    public void setCalorie(float calorie) {
        this.calorie = calorie;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public List<HeartEntity> getHeartrates() {
        return heartrates;
    }

    public void setHeartrates(List<HeartEntity> heartrates) {
        this.heartrates = heartrates;
    }

    public List<Location> getLocation() {
        return location;
    }

    public void setLocation(List<Location> location) {
        this.location = location;
    }
}
