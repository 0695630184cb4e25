/*
 * Result of one sleep analysis: the span's begin and end, whole minutes per state, and its list of
 * state runs. The constructor sets only the span; the analyzer fills the rest.
 */
package com.f4c.base.framework.lenoveUI.sleepF8;

import java.util.Date;
import java.util.List;

public class DSBLESleepInfo {
    // 睡眠开始时间
    public Date beginTime;
    // 睡眠结束时间
    public Date endTime;
    // 深度睡眠时长, 单位（分钟）
    public int deepSleepDuration;
    // 浅度睡眠时长, 单位（分钟）
    public int lightSleepDuration;
    // 清醒时长, 单位（分钟）
    public int awakeDuration;
    // 睡眠块
    public List<DSBLESleepState> sleepStates;

    public DSBLESleepInfo(Date beginTime, Date endTime) {
        super();
        this.beginTime = beginTime;
        this.endTime = endTime;

    }

}
