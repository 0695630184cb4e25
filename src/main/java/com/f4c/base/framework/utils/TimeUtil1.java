package com.f4c.base.framework.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * Day, week and month ranges in local time. A week starts on the calendar's first day of the week.
 */
public class TimeUtil1 {

    public static Date getDateStart(Date date) {
        // Uses the default time zone, as all methods here do.
        return getDateStart(toCalendar(date)).getTime();
    }

    /**
     * A new calendar at 00:00:00.000 of the given one's day; the given calendar is left as it is.
     */
    public static Calendar getDateStart(Calendar calendar) {
        Calendar c = (Calendar) calendar.clone();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /**
     * 23:59:59.999 of the given day.
     */
    public static Date getDateEnd(Date date) {
        // Start of the next day minus 1 ms. Adding a calendar day stays correct on days that are
        // 23 or 25 hours long.
        return new Date(getDateForOffset(getDateStart(date), Calendar.DAY_OF_MONTH, 1).getTime() - 1);
    }

    /**
     * [0] the first day 00:00 and [1] the last day 23:59:59.999 of the week holding the date, the
     * week starting on the calendar's first day of the week, as its WEEK_OF_YEAR does.
     */
    public static Date[] getWeekDateRange(Date date) {
        Calendar c = getDateStart(toCalendar(date));
        // Steps back to the first day of the week; the +7 keeps the value non-negative, because
        // Java's % keeps the sign. With Monday first (2), a Sunday (1) gives (1 - 2 + 7) % 7 = 6
        // days back.
        c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) - c.getFirstDayOfWeek() + 7) % 7));
        Date first = c.getTime();
        return new Date[]{first, new Date(getDateForOffset(first, Calendar.DAY_OF_MONTH, 7).getTime() - 1)};
    }

    /**
     * [0] the 1st 00:00 and [1] the last day 23:59:59.999 of the month holding the date.
     */
    public static Date[] getMonthDateRange(Date date) {
        Calendar c = getDateStart(toCalendar(date));
        // The day is set after the time is cleared, so first is the 1st at 00:00 and one month on
        // is always the next 1st.
        c.set(Calendar.DAY_OF_MONTH, 1);
        Date first = c.getTime();
        return new Date[]{first, new Date(getDateForOffset(first, Calendar.MONTH, 1).getTime() - 1)};
    }

    /**
     * The date moved by amount units of a Calendar field, e.g. (date, Calendar.MONTH, -6).
     */
    public static Date getDateForOffset(Date date, int calendarField, int amount) {
        Calendar c = toCalendar(date);
        c.add(calendarField, amount);
        return c.getTime();
    }

    /**
     * Elapsed seconds as "HH:mm:ss"; hours go past 24 rather than wrap.
     */
    public static String formatTimeString1(int seconds) {
        // For example, 90061 seconds gives "25:01:01".
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    public static boolean isSameDay(Date d1, Date d2) {
        return getDateStart(d1).equals(getDateStart(d2));
    }

    public static boolean isSameWeek(Date d1, Date d2) {
        // Depends on the default locale's first day of the week, so the same two dates can differ
        // per locale.
        return getWeekDateRange(d1)[0].equals(getWeekDateRange(d2)[0]);
    }

    public static boolean isSameMonth(Date d1, Date d2) {
        return getMonthDateRange(d1)[0].equals(getMonthDateRange(d2)[0]);
    }

    /**
     * Start of the night whose sleep counts for the given day: 17:00 of the day before, the same
     * window start as SleepServer's raw sleep codes.
     */
    public static Date getSleepChipsDateStart(Date date) {
        // 00:00 minus 7 hours is 17:00 of the previous day.
        return getDateForOffset(getDateStart(date), Calendar.HOUR_OF_DAY, -7);
    }

    /**
     * End of that night: noon of the given day. A sleep that ends before noon belongs to this day.
     */
    public static Date getSleepChipsDateEnd(Date date) {
        return getDateForOffset(getDateStart(date), Calendar.HOUR_OF_DAY, 12);
    }

    private static Calendar toCalendar(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }
}
