/*
 * Formats exercise figures (heights, distances, calories, durations, pace) as display strings and
 * builds a localized last-sync label. The distance methods read the global
 * UnitUtil.unit_length_Metric flag to choose a metric or an imperial conversion, and the time
 * methods split integer counts with division and modulus. The Context parameter is read only by
 * the methods that add resource strings.
 */
package com.f4c.base.framework.utils;

import android.content.Context;

import com.f4c.base.framework.R;
import com.f4c.base.framework.constant.SystemContant;
import com.f4c.base.framework.lenoveUI.setting.UnitUtil;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Date;

/**
 * 主要用于格式化一些数据(运动数据的格式化)
 */
public class StringFormatUtil {

    /**
     * 格式化高度，单位为米，英制时转换成英尺
     */
    public static String formatFtAndMDistanceToString(Context
        context, float distance) {
        String distanceStr = "";
        // DecimalFormat rounds half-even by default, so a value sitting exactly at the midpoint of
        // the second decimal rounds toward an even digit.
        DecimalFormat df = new DecimalFormat("0.00");
        if (UnitUtil.unit_length_Metric) {
            distanceStr += df.format(distance);
        } else {
            // Uses 3.281 feet per metre, so 10 m shows as 32.81.
            distanceStr += df.format((distance * 3.281));
        }
        return distanceStr;
    }

    /**
     * 输入单位为米，公制时转换成公里
     * 如果是英制标准，自动转换成英里
     */
    public static String formatDistanceToString(Context
                                                    context, float distance) {
        String distanceStr = "";
        DecimalFormat df = new DecimalFormat("0.00");
        if (UnitUtil.unit_length_Metric) {
            // Metres to kilometres: 1500 gives 1.50.
            distanceStr += df.format(distance / 1000.0);
        } else {
            // Uses 1609.344 m per mile, so 1609.344 gives 1.00.
            distanceStr += df.format(distance / 1609.344);
        }
        return distanceStr;
    }

    /**
     * Gives the same output as formatDistanceToString.
     */
    public static String formatDistanceToStringForShare(Context
                                                    context, float distance) {
        String distanceStr = "";
        DecimalFormat df = new DecimalFormat("0.00");
        if (UnitUtil.unit_length_Metric) {
            distanceStr += df.format(distance / 1000.0);
        } else {
            distanceStr += df.format(distance / 1609.344);
        }
        return distanceStr;

    }
    
    /**
     * 格式化消耗的热量，单位为Kcal
     */
    public static String formatCalorieToString(Context context, float calorie) {
        String calorieStr = "";
        DecimalFormat df = new DecimalFormat("0.00");
        calorieStr += df.format(calorie);
        return calorieStr;
    }
    
    public static String formatCalorieToStringNew(Context context, float calorie) {
        String calorieStr = "";
        DecimalFormat df = new DecimalFormat("0");
        calorieStr += df.format(calorie);
        return calorieStr;
    }

    public static String formatTimeToString(Context context, int second) {
        String secondStr = "";
        DecimalFormat df = new DecimalFormat("0");
        // Seconds to whole minutes with half-even rounding: 90 s (1.5 minutes) gives 2, and 150 s
        // (2.5 minutes) also gives 2.
        secondStr += df.format((second / 60.0));
        return secondStr;
    }
    
    /**
     * Splits minutes into zero-padded hours and minutes with resource unit labels; 125 gives 02
     * and 05 next to the labels.
     */
    public static String formatTimeToString1(Context context, int minute) {
    	int hour = minute / 60;
    	int min = minute % 60;
        DecimalFormat df = new DecimalFormat("00");
        return df.format(hour) + context.getString(R.string.h) + df.format(min) +context.getString(R.string.time_m);
    }
    
    public static String formatTimeToString5(Context context, int minute) {    
        DecimalFormat df = new DecimalFormat("0");
        return df.format(minute) +context.getString(R.string.time_m);
    }
    
    /**
     * Same split without padding, so 125 gives 2 and 5.
     */
    public static String formatTimeToString3(Context context, int minute) {
    	int hour = minute / 60;
    	int min = minute %60;
        
        return hour + context.getString(R.string.h) + min +context.getString(R.string.time_m);
    }
    
    /**
     * Seconds to hh:mm:ss: 3725 gives 01:02:05. Hours above 99 print all their digits.
     */
    public static String formatTimeToString2(Context context, int second) {
    	int hour = second / 60 / 60 ;
    	int min = (second / 60) % 60;
    	int sec = second % 60;

        DecimalFormat df = new DecimalFormat("00");	        
        return df.format(hour) + ":" + df.format(min) + ":" + df.format(sec);
    }
    
    /**
     * hour holds the whole minutes and min the leftover seconds, so 125 gives 02:05.
     */
    public static String formatTimeToString4(Context context, int second) {
    	int hour = second / 60 ;
    	int min = second % 60;

        DecimalFormat df = new DecimalFormat("00");	        
        return df.format(hour) + ":" + df.format(min);
    }
    
    /**
     * Seconds as decimal minutes: 90 gives 1.50.
     */
    public static String formatTimeToString6(Context context, int second) {
    	double hour = (double)second / 60 ;

        DecimalFormat df = new DecimalFormat("0.00");	        
        return df.format(hour)  ;
    }
    
    public static String formatPaceToString(Context context, double pace) {
        String paceStr = "";
        DecimalFormat df = new DecimalFormat("0.00");
        paceStr += df.format(pace);
        return paceStr;
    }

    /**
     * Reads the stored SYNC_TIME, parses it with SystemContant.timeFormat7, and formats it again
     * with timeFormat0 or timeFormat0s, depending on the checkbox_inch_time flag in the config
     * preferences. In Chinese the sync label goes after the time; in other languages the
     * sport_today_sync_time label goes before it. The not_sync text, the default when nothing is
     * stored, comes back unchanged.
     */
    public static String getSyncTime(Context ctx) {
        String sync_time = SharePreferencesUtil.getValueByKey(ctx,
                "SYNC_TIME", ctx.getString(R.string.not_sync));
        Date synctime = null;
        boolean timeTw = ctx.getSharedPreferences("config", 0)
                .getBoolean("checkbox_inch_time", false);
        if (!sync_time.equals(ctx.getString(R.string.not_sync))) {
            try {
                synctime = SystemContant.timeFormat7
                        .parse(sync_time);
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            sync_time = timeTw ? (LocaleUtil.isChinese(ctx)) ? SystemContant.timeFormat0
                    .format(synctime) + ctx.getString(R.string.sync)
                    : ctx.getString(R.string.sport_today_sync_time) + " "
                    + SystemContant.timeFormat0.format(synctime)
                    : (LocaleUtil.isChinese(ctx)) ? SystemContant.timeFormat0s
                    .format(synctime) + ctx.getString(R.string.sync)
                    : ctx.getString(R.string.sport_today_sync_time) + " "
                    + SystemContant.timeFormat0s.format(synctime);
        }
        return sync_time;
    }
}
