/*
 * Plain holder for one stored sleep span: start and end dates, a quantity and a state string, each
 * set as given by the constructor with no checks.
 */
package com.f4c.base.framework.lenoveUI.sleep;

import java.util.Date;

/**
 * Description：睡眠存储信息<br>
 */
public class SleepSaveData {

    public float quantity=0;

    public Date startTime;

    public Date endTime;

    public String States;

    public SleepSaveData(Date startTime,Date endTime,float quantity,String States){
        this.startTime=startTime;
        this.endTime=endTime;
        this.quantity=quantity;
        this.States=States;
    }

}
