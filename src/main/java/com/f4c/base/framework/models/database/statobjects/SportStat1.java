package com.f4c.base.framework.models.database.statobjects;

import java.util.Date;

/**
 * Sport totals of an hour, a day or a merged week or month, with the per-day averages of a merged
 * period; times in seconds, distances in metres.
 */
public class SportStat1 {
    /**
     * Number of days merged into this period. Per-day averages refer to it.
     */
    public int dayCount;
    public Date startTime;
    public Date endTime;

    public int allstep;
    public int runstep;
    public int walkstep;
    public int aerobicsstep;

    public int time;
    public int runtime;
    public int walktime;
    public int aerobicstime;

    public int distance;
    public int rundistance;
    public int walkdistance;
    public int aerobicsdistance;

    public float calorie;
    public float runcalorie;
    public float walkcalorie;
    public float aerobicscalorie;

    /**
     * Averages are whole numbers. A per-day mean of 10000.6 steps cannot be held exactly.
     */
    public int avgstep;
    public int avgrunstep;
    public int avgwalkstep;
    public int avgaerobicsstep;

    public int avgtime;
    public int avgruntime;
    public int avgwalktime;
    public int avgaerobicstime;

    public int avgdistance;
    public int avgrundistance;
    public int avgwalkdistance;
    public int avgaerobicsdistance;

    /**
     * Calories are fractional, so the calorie totals and averages are floats.
     */
    public float avgcalorie;
    public float avgruncalorie;
    public float avgwalkcalorie;
    public float avgaerobicscalorie;
}
