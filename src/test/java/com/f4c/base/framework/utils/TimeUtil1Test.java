/*
 * Pins down TimeUtil1's day, week and month boundaries with exact times built in the default
 * calendar. Each boundary is checked at its edges. A range starts at midnight of its first day and
 * ends at the last millisecond of its last day. The isSame checks must split exactly between that
 * last millisecond and the next midnight. Week ranges follow the calendar's first day of the week,
 * and month offsets keep the day and the time of day.
 */
package com.f4c.base.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;

/**
 * The day, week and month buckets that every history screen and DB statistic is cut by.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeUtil1Test {

    private static Date date(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes every field, seconds and milliseconds included, so the result is exact to
        // the minute.
        c.clear();
        // Calendar months count from 0, so month 3 here is Calendar index 2.
        c.set(year, month - 1, day, hour, minute);
        return c.getTime();
    }

    private static Date lastMillisOf(int year, int month, int day) {
        // Midnight plus 86,400,000 ms minus one: the day's last millisecond.
        return new Date(date(year, month, day, 0, 0).getTime() + 24L * 3600 * 1000 - 1);
    }

    @Test
    public void dayRunsFromMidnightToItsLastMillisecondAndTheSleepDayFromFivePmBeforeToNoon() {
        // 12,345 ms past 13:45, so getDateStart has to drop seconds and milliseconds as well as
        // the hour and minute.
        Date afternoon = new Date(date(2026, 3, 1, 13, 45).getTime() + 12345);
        assertEquals(date(2026, 3, 1, 0, 0), TimeUtil1.getDateStart(afternoon));
        assertEquals(lastMillisOf(2026, 3, 1), TimeUtil1.getDateEnd(afternoon));

        Calendar given = Calendar.getInstance();
        given.setTime(afternoon);
        Calendar start = TimeUtil1.getDateStart(given);
        // The Calendar overload returns a new Calendar and leaves the given one at its original
        // time.
        assertNotSame(given, start);
        assertEquals(date(2026, 3, 1, 0, 0), start.getTime());
        assertEquals(afternoon, given.getTime());

        assertTrue(TimeUtil1.isSameDay(date(2026, 3, 1, 0, 0), lastMillisOf(2026, 3, 1)));
        assertFalse(TimeUtil1.isSameDay(lastMillisOf(2026, 3, 1), date(2026, 3, 2, 0, 0)));

        // For a 13:45 time, the sleep day runs from 17:00 the day before to 12:00 that day.
        assertEquals(date(2026, 2, 28, 17, 0), TimeUtil1.getSleepChipsDateStart(afternoon));
        assertEquals(date(2026, 3, 1, 12, 0), TimeUtil1.getSleepChipsDateEnd(afternoon));
    }

    @Test
    public void weekRunsFromTheCalendarsFirstDayAcrossMonthAndYearEnds() {
        // Robolectric's calendar is en_US: its weeks run from Sunday to Saturday.
        Date[] wednesday = TimeUtil1.getWeekDateRange(date(2026, 4, 1, 15, 30));
        // A Wednesday's week starts on the Sunday three days earlier, in the month before, and
        // ends on the Saturday after it.
        assertEquals(date(2026, 3, 29, 0, 0), wednesday[0]);
        assertEquals(lastMillisOf(2026, 4, 4), wednesday[1]);

        Date[] sunday = TimeUtil1.getWeekDateRange(date(2026, 3, 1, 0, 0));
        assertEquals(date(2026, 3, 1, 0, 0), sunday[0]);
        assertEquals(lastMillisOf(2026, 3, 7), sunday[1]);

        Date[] newYear = TimeUtil1.getWeekDateRange(date(2026, 1, 1, 9, 0));
        // The first day of the year falls in a week that begins in the year before.
        assertEquals(date(2025, 12, 28, 0, 0), newYear[0]);
        assertEquals(lastMillisOf(2026, 1, 3), newYear[1]);

        assertTrue(TimeUtil1.isSameWeek(date(2026, 3, 1, 0, 0), lastMillisOf(2026, 3, 7)));
        // The last millisecond of a Saturday and the next Sunday's midnight are in different
        // weeks.
        assertFalse(TimeUtil1.isSameWeek(lastMillisOf(2026, 2, 28), date(2026, 3, 1, 0, 0)));
    }

    @Test
    public void monthRunsFromTheFirstToTheLastMillisecondOfItsLastDay() {
        Date[] leapFebruary = TimeUtil1.getMonthDateRange(date(2024, 2, 10, 8, 0));
        assertEquals(date(2024, 2, 1, 0, 0), leapFebruary[0]);
        // A leap February ends on its 29th.
        assertEquals(lastMillisOf(2024, 2, 29), leapFebruary[1]);

        Date[] december = TimeUtil1.getMonthDateRange(lastMillisOf(2025, 12, 31));
        assertEquals(date(2025, 12, 1, 0, 0), december[0]);
        assertEquals(lastMillisOf(2025, 12, 31), december[1]);

        assertFalse(TimeUtil1.isSameMonth(lastMillisOf(2026, 1, 31), date(2026, 2, 1, 0, 0)));
        // The same month and day one year apart do not count as the same month, so the year is
        // compared too.
        assertFalse(TimeUtil1.isSameMonth(date(2025, 3, 5, 0, 0), date(2026, 3, 5, 0, 0)));
        // Going back 6 months crosses into the year before and keeps the day and the 10:00 time.
        assertEquals(date(2025, 9, 1, 10, 0), TimeUtil1.getDateForOffset(date(2026, 3, 1, 10, 0), Calendar.MONTH, -6));
    }
}
