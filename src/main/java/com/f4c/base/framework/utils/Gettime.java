/*
 * Produces the current UTC time as fixed-width digit strings, measures gaps in seconds between
 * such strings, shifts them by minutes, and turns a UTC stamp into a local date. Most getters pair
 * a String.format pattern with a matching SimpleDateFormat and pass both to getUTCTimeStr, which
 * builds the string and then parses it back as a check. Failures are printed and come back as an
 * empty string, null or zero rather than as an exception.
 */
package com.f4c.base.framework.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class Gettime
{
    /**
     * The number of %d placeholders in each pattern must equal the argcnt passed with it (3, 5 or
     * 6), and its digit widths match the SimpleDateFormat its caller supplies.
     */
    private static String format_standard = "%04d-%02d-%02d %02d:%02d:%02d";
    private static String format_arg6_nobar = "%04d%02d%02d %02d:%02d:%02d";
    private static String format_arg3_nosymbol = "%04d%02d%02d";
    private static String format_arg5_nosymbol = "%04d%02d%02d%02d%02d";
    private static String format_arg6_nosymbol = "%04d%02d%02d%02d%02d%02d";

    public static String getTS() {
        String strDate = "";
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        strDate = getUTCTimeStr(format_standard,6,df);

        return strDate;
    }

    public static String getGainTS() {
        String strDate = "";
        DateFormat df = new SimpleDateFormat("yyyyMMdd HH:mm:ss");
        strDate = getUTCTimeStr(format_arg6_nobar,6,df);

        return strDate;
    }

    public static String getLastUpdate() {
        String strDate = "";
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        strDate = getUTCTimeStr(format_arg6_nosymbol,6,df);

        return strDate;
    }

    /**
     * Unlike getLastUpdate, this formats the device's local time directly, with no UTC shift, and
     * returns null if formatting throws.
     */
    public static String getLastUpdateLocale() {
        String strDate = "";
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date();
        try
        {
            strDate = df.format(date);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            strDate = null;
        }
        return strDate;
    }

    public static String getDATETS() {
        String strDate = "";
        DateFormat df = new SimpleDateFormat("yyyyMMdd");
        strDate = getUTCTimeStr(format_arg3_nosymbol,3,df);
        return strDate;
    }

    public static String getDATET_Hour() {
        String strDate = "";
        DateFormat df = new SimpleDateFormat("yyyyMMddHHmm");
        strDate = getUTCTimeStr(format_arg5_nosymbol,5,df);

        return strDate;
    }

    /**
     * Parses both stamps as yyyyMMddHHmm in the default zone and returns the absolute gap in
     * seconds, so argument order does not matter; stamps 90 minutes apart give 5400. If either
     * stamp fails to parse, the result stays 0, the same as for equal times.
     */
    public static long difftime(String starttime, String endtime) {
        long between = 0;
        SimpleDateFormat d = new SimpleDateFormat("yyyyMMddHHmm");
        try {
            Date begin = d.parse(starttime);
            Date end = d.parse(endtime);
            between = (Math.abs(begin.getTime() - end.getTime())) / 1000;//转化成秒
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return between;
    }

    /**
     * Subtracts the local zone and daylight offsets from the default-zone calendar, so the fields
     * read back are UTC wall-clock values; at +8h and a local time of 10:00, the fields read
     * 02:00. argcnt picks how many of year, month, day, hour, minute and second feed fmt.
     */
    public static String getUTCTimeStr(String fmt, int argcnt, DateFormat df)
    {
        Calendar cal = Calendar.getInstance();

        int zoneOffset = cal.get(java.util.Calendar.ZONE_OFFSET);     // Get timezone offset
        int dstOffset = cal.get(java.util.Calendar.DST_OFFSET);

        cal.add(java.util.Calendar.MILLISECOND, -(zoneOffset + dstOffset) );

        int dateYear = cal.get(Calendar.YEAR );
        int dateMonth = cal.get(Calendar.MONTH) + 1;
        int dateDay = cal.get(Calendar.DAY_OF_MONTH);
        int dateHour = cal.get(Calendar.HOUR_OF_DAY);
        int dateMin = cal.get(Calendar.MINUTE);
        int dateSec = cal.get(Calendar.SECOND);

        String strDate = "";

        try
        {
            // Any argcnt other than 3, 5 or 6 leaves strDate empty, which the parse below rejects,
            // so the method returns an empty string.
            switch(argcnt) {
                case 3:
                    strDate = String.format(fmt, dateYear, dateMonth, dateDay);
                    break;
                case 5:
                    strDate = String.format(fmt, dateYear, dateMonth, dateDay, dateHour, dateMin);
                    break;
                case 6:
                    strDate = String.format(fmt, dateYear, dateMonth, dateDay, dateHour, dateMin, dateSec);
                    break;
            }

            // Validates the built string against the expected pattern
            Date formatDate = df.parse(strDate);
        }
        catch (Exception e)
        {
            // A string that df cannot parse is discarded and reported as empty.
            e.printStackTrace();
            strDate = "";
        }
        return strDate;
    }

    /**
     * Compares the real current instant with endtime read as local yyyyMMddHHmmss, returning
     * absolute seconds, or 0 if endtime does not parse.
     */
    public static long difftimeFromNow(String endtime) {
        long between = 0;
        SimpleDateFormat d = new SimpleDateFormat("yyyyMMddHHmmss");
        try {
            Date begin = new Date();
            Date end = d.parse(endtime);
            between = (Math.abs(begin.getTime() - end.getTime())) / 1000;//转化成秒
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return between;
    }

    /**
     * The current UTC stamp is parsed back with the same formatter and default zone as endtime, so
     * both sides get the same zone shift and it cancels out; endtime is therefore expected in UTC.
     * The current side is cut to whole seconds.
     */
    public static long difftimeFromNowUTC(String endtime) {
        long between = 0;
        SimpleDateFormat d = new SimpleDateFormat("yyyyMMddHHmmss");
        try {
            String strDate = getUTCTimeStr(format_arg6_nosymbol,6,d);
            Date begin = d.parse(strDate);

            Date end = d.parse(endtime);
            between = (Math.abs(begin.getTime() - end.getTime())) / 1000;//转化成秒
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return between;
    }

    /**
     * Same comparison as difftimeFromNowUTC, but for dash-and-colon stamps of the getTS shape.
     */
    public static long difftimeFromNow2(String endtime) {
        long between = 0;
        SimpleDateFormat d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {

            String strDate = getUTCTimeStr(format_standard,6,d);
            Date begin = d.parse(strDate);
            Date end = d.parse(endtime);
            between = (Math.abs(begin.getTime() - end.getTime())) / 1000;//转化成秒
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return between;
    }

    /**
     * Adds min minutes to a yyyyMMddHHmm stamp; a negative min subtracts them. Calendar carries
     * into hour, day, month and year, so 2350 plus 20 minutes gives 0010 of the next day. Returns
     * null if the input does not parse.
     */
    public static String timeAddMin(String currenttime, int min) {
        SimpleDateFormat d = new SimpleDateFormat("yyyyMMddHHmm");
        String strTime = null;
        try {
            Date date = d.parse(currenttime);
            Calendar c = Calendar.getInstance();
            c.setTime(date);
            c.add(Calendar.MINUTE, min);
            date = c.getTime();
            strTime = d.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strTime;
    }

    /**
     * Turns a UTC yyyyMMddHHmmss stamp into the yyyyMMdd date in the zone named by TimeZone_min,
     * using that zone's offset at the current moment rather than at the stamp's own time.
     * TimeZone.getTimeZone falls back to GMT for an unrecognised ID, which gives no shift. Returns
     * an empty string if anything throws.
     */
    public static String ConvertUTC2LocaleS(String TimeZone_min, String utcTime) {
        SimpleDateFormat d = new SimpleDateFormat("yyyyMMddHHmmss");
        String strDate = "";
        try {
            Calendar localC = Calendar.getInstance(java.util.TimeZone.getTimeZone(TimeZone_min));

            int zoneOffset = localC.get(java.util.Calendar.ZONE_OFFSET);     // Get timezone offset
            int dstOffset = localC.get(java.util.Calendar.DST_OFFSET);

            Calendar c = Calendar.getInstance();
            c.setTime(d.parse(utcTime));

            c.add(java.util.Calendar.MILLISECOND,  (zoneOffset + dstOffset) );

            int dateYear = c.get(Calendar.YEAR );
            int dateMonth = c.get(Calendar.MONTH) + 1;
            int dateDay = c.get(Calendar.DAY_OF_MONTH);

            strDate = String.format(format_arg3_nosymbol, dateYear, dateMonth, dateDay);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return strDate;
    }

    /**
     * Same conversion, but for a yyyyMMddHHmm input; the output is still only the yyyyMMdd date.
     */
    public static String ConvertUTC2LocaleM(String TimeZone_min, String utcTime) {
        SimpleDateFormat d = new SimpleDateFormat("yyyyMMddHHmm");
        String strDate = "";
        try {

            Calendar localC = Calendar.getInstance(java.util.TimeZone.getTimeZone(TimeZone_min));

            int zoneOffset = localC.get(java.util.Calendar.ZONE_OFFSET);     // Get timezone offset
            int dstOffset = localC.get(java.util.Calendar.DST_OFFSET);

            Calendar c = Calendar.getInstance();
            c.setTime(d.parse(utcTime));

            c.add(java.util.Calendar.MILLISECOND,  (zoneOffset + dstOffset) );

            int dateYear = c.get(Calendar.YEAR );
            int dateMonth = c.get(Calendar.MONTH) + 1;
            int dateDay = c.get(Calendar.DAY_OF_MONTH);

            strDate = String.format(format_arg3_nosymbol, dateYear, dateMonth, dateDay);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return strDate;
    }
}
