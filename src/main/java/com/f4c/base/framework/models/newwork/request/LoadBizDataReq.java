/*
 * Asks for data by username and a date range, with the start and end dates kept as plain strings.
 */
package com.f4c.base.framework.models.newwork.request;

public class LoadBizDataReq {
    private String username;
    /**
     * No format check is done here, so the caller must pass whatever date form the receiver
     * expects, and nothing ensures the start comes before the end.
     */
    private String startDate;
    private String endDate;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
