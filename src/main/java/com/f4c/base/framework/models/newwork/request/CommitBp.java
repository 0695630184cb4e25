/*
 * A request body pairing a username with a list of BloodPressure entries, each holding a gt text
 * and two Integer values, sp and dp.
 */
package com.f4c.base.framework.models.newwork.request;

import java.util.List;

public class CommitBp {
    private String username;
    private List<BloodPressure> bloodPressure;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public List<BloodPressure> getBloodPressure() {
        return bloodPressure;
    }

    /**
     * Keeps the given list reference, so later changes to that list show up in this request.
     */
    public void setBloodPressure(List<BloodPressure> bloodPressure) {
        this.bloodPressure = bloodPressure;
    }

    /**
     * Static nested, so entries are built without a CommitBp; sp and dp are boxed and may be null.
     */
    public static class BloodPressure {
        private String gt;
        private Integer sp;
        private Integer dp;

        public String getGt() {
            return gt;
        }

        public void setGt(String gt) {
            this.gt = gt;
        }

        public Integer getSp() {
            return sp;
        }

        public void setSp(Integer sp) {
            this.sp = sp;
        }

        public Integer getDp() {
            return dp;
        }

        public void setDp(Integer dp) {
            this.dp = dp;
        }
    }
}
