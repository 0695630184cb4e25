/*
 * One run of a single sleep state between two times; the analyzer creates it with equal times and
 * moves endTime forward as samples arrive.
 */
package com.f4c.base.framework.lenoveUI.sleepF8;

import java.util.Date;

// 睡眠块
public class DSBLESleepState {
    // 睡眠开始时间
    public Date beginTime;
    // 睡眠结束时间
    public Date endTime;
    // 睡眠状态
    public DSBLESleepType state = DSBLESleepType.awake;

    public DSBLESleepState(Date beginTime, Date endTime, DSBLESleepType state) {
        super();
        this.beginTime = beginTime;
        this.endTime = endTime;
        this.state = state;
    }

}
