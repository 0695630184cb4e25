/*
 * One timestamped sleep-state sample; its type marks a segment boundary that SleepAlgorithmF8 uses
 * to sort and split samples. The two-argument constructor leaves type as end.
 */
package com.f4c.base.framework.lenoveUI.sleepF8;

import java.util.Date;

public class DSBLESleepBlock {

    DSBLESleepType value = DSBLESleepType.awake; // 当前状态
    DSBLESleepBlockType type = DSBLESleepBlockType.end;
    Date time; // 当前时间

    public DSBLESleepBlock(Date time, DSBLESleepType value) {
        this.time = time;
        this.value = value;
    }

    public DSBLESleepBlock(Date time, DSBLESleepType value,
                           DSBLESleepBlockType type) {
        this.time = time;
        this.value = value;
        this.type = type;
    }
}
