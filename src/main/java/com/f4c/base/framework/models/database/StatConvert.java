/*
 * Builds and combines daily sport and sleep statistics. parseStatData3 turns one row of ten string
 * columns into a one-day SportStat1, deriving distances and calories from the user's height and
 * weight through FBDBTools. The mergeDays overloads fold a later day into an earlier record in
 * place. The SportStat1 overload also recomputes every average, while the Sleep overload only sums
 * and counts days in score, so avgDays must be called once after all Sleep merges. Both take the
 * end time from the merged record, so days are expected in time order.
 */
package com.f4c.base.framework.models.database;

import com.f4c.base.framework.models.database.entity.Sleep;
import com.f4c.base.framework.models.database.entity.User;
import com.f4c.base.framework.models.database.statobjects.SportStat1;

import dolphin.tools.util.LogUtil;

import java.text.ParseException;
import java.util.Date;

public class StatConvert {

    public static SportStat1 parseStatData3(User mUser, String[] columnValues) throws ParseException {
        String stepCount;
        String runstepCount;
        String walkstepCount;
        String aerobicsCount;
        String alltime;
        String runtime;
        String walktime;
        String aerobicstime;
        String startTime;
        String endTime;
        // Columns 0 and 1 hold epoch milliseconds as text; columns 2 to 5 are step counts and 6 to
        // 9 times, each for all, run, walk and aerobics in that order.
        startTime = columnValues[0];
        endTime = columnValues[1];

        stepCount = columnValues[2];
        runstepCount = columnValues[3];
        walkstepCount = columnValues[4];
        aerobicsCount = columnValues[5];

        alltime = columnValues[6];
        runtime = columnValues[7];
        walktime = columnValues[8];
        aerobicstime = columnValues[9];

        SportStat1 sp = new SportStat1();

        // A parsed row always counts as one day, which mergeDays later uses as the divisor for
        // averages.
        sp.dayCount = 1;

        sp.startTime = new Date(Long.valueOf(startTime));
        sp.endTime = new Date(Long.valueOf(endTime));

        LogUtil.i("parseStatData 1 = " + startTime + " 2 = " + sp.startTime + " 3 = " + stepCount);

        // Counts are parsed as float and rounded, so "12.6" becomes 13; text that is not a number
        // throws NumberFormatException.
        sp.allstep = Math.round(Float.valueOf(stepCount));
        sp.runstep = Math.round(Float.valueOf(runstepCount));
        sp.walkstep = Math.round(Float.valueOf(walkstepCount));
        sp.aerobicsstep = Math.round(Float.valueOf(aerobicsCount));

        sp.time = Math.round(Float.valueOf(alltime));
        sp.runtime = Math.round(Float.valueOf(runtime));
        sp.walktime = Math.round(Float.valueOf(walktime));
        sp.aerobicstime = Math.round(Float.valueOf(aerobicstime));

        // Distances come from the rounded step counts and are truncated to int.
        sp.distance = (int) FBDBTools.getDistanceByStep(sp.allstep, mUser.getHeight());
        sp.rundistance = (int) FBDBTools.getDistanceByStep(sp.runstep, mUser.getHeight());
        sp.walkdistance = (int) FBDBTools.getDistanceByStep(sp.walkstep, mUser.getHeight());
        sp.aerobicsdistance = (int) FBDBTools.getDistanceByStep(sp.aerobicsstep, mUser.getHeight());

        // Weight is truncated to an int before use, so 65.8 counts as 65, and calories are
        // computed from the truncated distance.
        sp.calorie = (int) FBDBTools.getCalorie(mUser.getWeight().intValue(), sp.distance);
        sp.runcalorie = (int) FBDBTools.getCalorie(mUser.getWeight().intValue(), sp.rundistance);
        sp.walkcalorie = (int) FBDBTools.getCalorie(mUser.getWeight().intValue(), sp.walkdistance);
        sp.aerobicscalorie = (int) FBDBTools.getCalorie(mUser.getWeight().intValue(), sp.aerobicsdistance);

        return sp;
    }

    public static void mergeDays(Sleep data1, Sleep data2) {
        //累加一天的数据，score 记录天数
        data1.setScore(data1.getScore() + 1);
        // data1 is changed in place; it keeps its own start time but takes data2's end time.
        data1.setEndTime(data2.getEndTime());
        int totalDuration = data1.getTotalDuration() + data2.getTotalDuration();
        int deepDuration = data1.getDeepDuration() + data2.getDeepDuration();
        int dreamDuration = data1.getDreamDuration() + data2.getDreamDuration();
        int shallowDuration = data1.getShallowDuration() + data2.getShallowDuration();
        int wakeDuration = data1.getWakeDuration() + data2.getWakeDuration();
        data1.setTotalDuration(totalDuration);
        data1.setDeepDuration(deepDuration);
        data1.setDreamDuration(dreamDuration);
        data1.setShallowDuration(shallowDuration);
        data1.setWakeDuration(wakeDuration);
    }

    public static void avgDays(Sleep data1) {
        //求本合并周期一天平均值
        int totalDuration = data1.getTotalDuration();
        int deepDuration = data1.getDeepDuration();
        int dreamDuration = data1.getDreamDuration();
        int shallowDuration = data1.getShallowDuration();
        int wakeDuration = data1.getWakeDuration();

        // Divides each total by the day count held in score, truncating, so totals of 900 over a
        // score of 2 become 450. score must not be zero, and calling this twice divides the totals
        // again.
        data1.setTotalDuration(totalDuration / data1.getScore().intValue());
        data1.setDeepDuration(deepDuration / data1.getScore().intValue());
        data1.setDreamDuration(dreamDuration / data1.getScore().intValue());
        data1.setShallowDuration(shallowDuration / data1.getScore().intValue());
        data1.setWakeDuration(wakeDuration / data1.getScore().intValue());
    }

    public static void mergeDays(SportStat1 oldSS1, SportStat1 ss1) {
        //累加一天的数据
        oldSS1.dayCount++;

        // The merged span ends where ss1 ends, so ss1 should be the later day.
        oldSS1.endTime = ss1.endTime;

        oldSS1.allstep += ss1.allstep;
        oldSS1.runstep += ss1.runstep;
        oldSS1.walkstep += ss1.walkstep;
        oldSS1.aerobicsstep += ss1.aerobicsstep;

        oldSS1.time += ss1.time;
        oldSS1.runtime += ss1.runtime;
        oldSS1.walktime += ss1.walktime;
        oldSS1.aerobicstime += ss1.aerobicstime;

        oldSS1.distance += ss1.distance;
        oldSS1.rundistance += ss1.rundistance;
        oldSS1.walkdistance += ss1.walkdistance;
        oldSS1.aerobicsdistance += ss1.aerobicsdistance;

        oldSS1.calorie += ss1.calorie;
        oldSS1.runcalorie += ss1.runcalorie;
        oldSS1.walkcalorie += ss1.walkcalorie;
        oldSS1.aerobicscalorie += ss1.aerobicscalorie;

        //求本合并周期一天平均值
        oldSS1.avgstep = oldSS1.allstep / oldSS1.dayCount;
        oldSS1.avgrunstep = oldSS1.runstep / oldSS1.dayCount;
        oldSS1.avgwalkstep = oldSS1.walkstep / oldSS1.dayCount;
        oldSS1.avgaerobicsstep = oldSS1.aerobicsstep / oldSS1.dayCount;

        oldSS1.avgtime = oldSS1.time / oldSS1.dayCount;
        oldSS1.avgruntime = oldSS1.runtime / oldSS1.dayCount;
        oldSS1.avgwalktime = oldSS1.walktime / oldSS1.dayCount;
        oldSS1.avgaerobicstime = oldSS1.aerobicstime / oldSS1.dayCount;

        oldSS1.avgdistance = oldSS1.distance / oldSS1.dayCount;
        oldSS1.avgrundistance = oldSS1.rundistance / oldSS1.dayCount;
        oldSS1.avgwalkdistance = oldSS1.walkdistance / oldSS1.dayCount;
        oldSS1.avgaerobicsdistance = oldSS1.aerobicsdistance / oldSS1.dayCount;

        oldSS1.avgcalorie = oldSS1.calorie / oldSS1.dayCount;
        oldSS1.avgruncalorie = oldSS1.runcalorie / oldSS1.dayCount;
        oldSS1.avgwalkcalorie = oldSS1.walkcalorie / oldSS1.dayCount;
        oldSS1.avgaerobicscalorie = oldSS1.aerobicscalorie / oldSS1.dayCount;
    }

}
