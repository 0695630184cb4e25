/*
 * Groups a username with a list of sport records; each record holds detail segments, and each
 * segment carries summary figures, heart-rate samples and location points. Only the outer class
 * has accessors, while the nested classes expose public fields directly.
 */
package com.f4c.base.framework.models.newwork.request;

import java.util.List;

public class CommitRealSport {
    String username;
    List<RTsportdata> rtsportdata;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public List<RTsportdata> getRtsportdata() {
        return rtsportdata;
    }

    public void setRtsportdata(List<RTsportdata> rtsportdata) {
        this.rtsportdata = rtsportdata;
    }

    /**
     * One position point; direct and speed are boxed, so either can be left null.
     */
    public static class Location {
        public double latitude, longitude;
        public String time;
        public Integer direct;
        public Integer speed;
    }

    public static class HeartRate {
        public String gt;
        public String gv;
        public int type;
    }

    public static class Detail {
        public String endTime;
        /**
         * These summary figures are boxed types, so each can stay null rather than defaulting to
         * zero.
         */
        public Integer step;//步数
        public Float calorie;//卡路里
        public Integer distance;//距离
        public Integer freq;//平均节奏值
        public Integer speed;//平均速度
        public Integer foreland;//平均前着地时间
        public Integer pace;//平均步幅
        public String startTime;
        public List<HeartRate> heartrates;
        public List<Location> location;
    }

    public static class RTsportdata {
        public List<Detail> detail;
    }


}
