/*
 * Holds one sleep record: a start time taken from the given DataTime, a type code from the static
 * constants, where the break code shares the sit code's value of 1, and a fixed length.
 */
package com.f4c.base.framework.lenoveUI.sleep;

import java.util.Date;
import java.util.TimeZone;

/**
 * 睡眠数据
 */
public class SleepData {

    public static int SLEEP_TYPE_SLEEP_NODE = 0;//入睡标记点

    public static int SLEEP_TYPE_WAKE_UP_SIT = 1;//静坐

    public static int SLEEP_TYPE_WAKE_UP_WALK = 2;//走动

    public static int SLEEP_TYPE_WAKE_UP_RUN = 3;//运动

    public static int SLEEP_TYPE_LIGHT_SLEEP = 11;//浅度睡眠

    public static int SLEEP_TYPE_DEEP_SLEEP = 12;//深度睡眠

    public static int SLEEP_TYPE_SLEEP_BREAK = SLEEP_TYPE_WAKE_UP_SIT;//睡眠中断，同静坐

    public int Sleep_Type = 0;//睡眠类型

    public int Sleep_Long = 0;//睡眠长度

    public Date Start_Time;//睡眠时间

    private int Time_offset = 10;

    long timediff = TimeZone.getDefault().getRawOffset() / 1000;


    public SleepData(DataTime dataTime, int Sleep_Type) {
        this.Start_Time = dataTime.time;
        this.Sleep_Type = Sleep_Type;
        // Time_offset is already 10 when the constructor body runs, so every record gets 10 * 60 *
        // 1000 = 600000 ms.
        this.Sleep_Long = Time_offset * 60 * 1000;
    }


}
