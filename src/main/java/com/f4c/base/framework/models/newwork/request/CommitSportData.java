/*
 * Models a sport upload as a username and a list of Day objects, each holding a list of Detail
 * records. A Detail gives one span by start and end time strings, with step, calorie, distance,
 * mode, livenCode and state values. All numbers are boxed, so any of them can be null, and every
 * list is null until its setter runs.
 */
package com.f4c.base.framework.models.newwork.request;

import java.util.List;

public class CommitSportData {
    private String username;
    /**
     * Each Day holds nothing but its detail list, so days differ only by the spans inside them.
     */
    private List<Day> sportdata;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public List<Day> getSportdata() {
        return sportdata;
    }

    public void setSportdata(List<Day> sportdata) {
        this.sportdata = sportdata;
    }

    public static class Day {
        private List<Detail> detail;

        public List<Detail> getDetail() {
            return detail;
        }

        public void setDetail(List<Detail> detail) {
            this.detail = detail;
        }
    }

    public static class Detail {
        private String startTime;
        private String endTime;
        private Integer step;
        /**
         * Float, unlike the Integer step and distance counts, so a span's calorie value can keep a
         * fraction such as 12.5.
         */
        private Float calorie;
        private Integer distance;
        private Integer mode;
        private String livenCode;
        private Integer state;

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

        public Integer getStep() {
            return step;
        }

        public void setStep(Integer step) {
            this.step = step;
        }

        public Float getCalorie() {
            return calorie;
        }

        public void setCalorie(Float calorie) {
            this.calorie = calorie;
        }

        public Integer getDistance() {
            return distance;
        }

        public void setDistance(Integer distance) {
            this.distance = distance;
        }

        public Integer getMode() {
            return mode;
        }

        public void setMode(Integer mode) {
            this.mode = mode;
        }

        public String getLivenCode() {
            return livenCode;
        }

        public void setLivenCode(String livenCode) {
            this.livenCode = livenCode;
        }

        public Integer getState() {
            return state;
        }

        public void setState(Integer state) {
            this.state = state;
        }
    }
}
