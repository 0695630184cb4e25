/*
 * Holds a heart-rate upload: a username and a list of day entries, each with start and end time
 * strings and a list of readings made of gt, gv and type. Every field is a plain value set through
 * setters with no checks, and each list stays null until its setter runs.
 */
package com.f4c.base.framework.models.newwork.request;

import java.util.List;

public class CommitHeartRate {
    private String username;
    /**
     * Null until setDayHeartrates is called; the setter stores the given list itself, so later
     * changes to that list show through here.
     */
    private List<HeartRateDay> dayHeartrates;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public List<HeartRateDay> getDayHeartrates() {
        return dayHeartrates;
    }

    public void setDayHeartrates(List<HeartRateDay> dayHeartrates) {
        this.dayHeartrates = dayHeartrates;
    }

    public static class HeartRateDay {
        private String startTime;
        private String endTime;
        private List<HeartRate> heartrates;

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

        public List<HeartRate> getHeartrates() {
            return heartrates;
        }

        public void setHeartrates(List<HeartRate> heartrates) {
            this.heartrates = heartrates;
        }
    }

    public static class HeartRate {
        private String gt;
        /**
         * Boxed, unlike the int fields of the response HeartEntity, so an unset reading stays null
         * rather than 0.
         */
        private Integer gv;
        private Integer type;

        public String getGt() {
            return gt;
        }

        public void setGt(String gt) {
            this.gt = gt;
        }

        public Integer getGv() {
            return gv;
        }

        public void setGv(Integer gv) {
            this.gv = gv;
        }

        public Integer getType() {
            return type;
        }

        public void setType(Integer type) {
            this.type = type;
        }
    }
}
