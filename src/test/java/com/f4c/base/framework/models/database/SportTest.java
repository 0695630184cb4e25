/*
 * Checks the step statistics that DBSportApi builds from stored sport records: sums by hour, day,
 * week and month, the best day, and a day split into separate walks. Each test first stores walks
 * through SportServer for the DataTest user. Their times come from DataTest's at, whose first
 * argument counts days. The test then reads the buckets back and checks their sums, day counts,
 * averages and order. Hours and weeks without records get no entry, so list indexes count only
 * buckets that hold records.
 */
package com.f4c.base.framework.models.database;

import com.f4c.base.framework.models.database.servers.SportServer;
import com.f4c.base.framework.models.database.statobjects.SportStat1;
import com.f4c.base.framework.servers.DBSportApi;
import com.f4c.base.framework.utils.TimeUtil1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Sport statistics by hour, day, week and month. */
@RunWith(RobolectricTestRunner.class)
public class SportTest extends DataTest {

    /**
     * Stores one walk of the given steps lasting 1,200,000 ms, that is 20 minutes, so a walk
     * starting at 10:00 ends at 10:20; the last two arguments are the same for every walk.
     */
    private void walk(Date start, int steps) throws Exception {
        new SportServer(context).createSport(user, start, new Date(start.getTime() + 1200000), steps, 2, false);
    }

    @Test
    public void statisticsByHourAndDay() throws Exception {
        walk(at(0, 10, 0), 2000);
        walk(at(0, 15, 0), 500);
        walk(at(-1, 10, 0), 1000);

        // Only hours that hold records come back, in time order: the 10:00 hour with 2000 and the
        // 15:00 hour with 500, while the walk of the day before is left out.
        List<SportStat1> hours = DBSportApi.statSportByHour(context, at(0, 23, 0));
        assertEquals(2, hours.size());
        assertEquals(2000, hours.get(0).allstep);
        assertEquals(500, hours.get(1).allstep);

        // Index 1 is the later day, whose two walks add up to 2000 + 500 = 2500 steps against 1000
        // for the day before, which also makes it the best day.
        List<SportStat1> days = DBSportApi.statSportByDay(context, at(-1, 0, 0), at(0, 23, 59));
        assertEquals(2500, days.get(1).allstep);
        assertEquals(1500, days.get(1).distance);
        assertEquals(2500, DBSportApi.getBestSportByDay(context, at(-1, 0, 0), at(0, 23, 59)).allstep);

        // Newest first, split at the gap of more than 10 minutes.
        List<DBSportApi.SportItem> items = DBSportApi.sliptSport(context, DBSportApi.getSportList(context, at(0, 0, 0), at(0, 23, 59)));
        // The 15:00 walk comes first as the newest, 4 h 40 min after the earlier walk ended; the
        // earlier walk's 20 minutes show as a duration of 1200, that is in seconds.
        assertEquals(2, items.size());
        assertEquals(500, items.get(0).step);
        assertEquals(1200, items.get(1).duration);
        assertEquals(1200f, items.get(1).distance, 0.5f);
    }

    @Test
    public void weeksAndMonthsMergeTheirDays() throws Exception {
        walk(at(-1, 10, 0), 1000);
        walk(at(0, 10, 0), 2000);
        walk(at(6, 10, 0), 3000);
        walk(at(26, 10, 0), 400);

        // The walks one day before and on the base day share a week: 1000 + 2000 = 3000 steps over
        // 2 days, averaging 1500, and the week ends where its last walk ends, 20 minutes after
        // 10:00. Days 6 and 26 fall in later weeks, and the empty weeks between them are left out,
        // so day 26's 400 steps sit at index 2.
        List<SportStat1> weeks = DBSportApi.statSportByWeek(context, at(-2, 0, 0), at(27, 0, 0));
        assertEquals(3000, weeks.get(0).allstep);
        assertEquals(2, weeks.get(0).dayCount);
        assertEquals(1500, weeks.get(0).avgstep);
        assertEquals(at(0, 10, 20), weeks.get(0).endTime);
        assertEquals(3000, weeks.get(1).allstep);
        assertEquals(400, weeks.get(2).allstep);

        // Days -1, 0 and 6 fall in one month, 1000 + 2000 + 3000 = 6000 steps over 3 days, and day
        // 26 falls in the next one.
        List<SportStat1> months = DBSportApi.statSportByMonth(context, at(-2, 0, 0), at(27, 0, 0));
        assertEquals(6000, months.get(0).allstep);
        assertEquals(3, months.get(0).dayCount);
        assertEquals(400, months.get(1).allstep);
    }

    @Test
    public void aDayAYearOldIsNotInThisWeekOrMonth() throws Exception {
        // 2023-03-08 and 2024-03-06: the same week of the year, and both in March.
        walk(at(-364, 10, 0), 9270);
        walk(at(0, 10, 0), 1000);
        // If buckets were matched by week or month number alone, the year-old 9270 steps would
        // join the base day; index 1 holding only 1000 shows the year is compared too.
        List<SportStat1> weeks = DBSportApi.statSportByWeek(context, at(-365, 0, 0), at(1, 0, 0));
        assertEquals(1000, weeks.get(1).allstep);
        List<SportStat1> months = DBSportApi.statSportByMonth(context, at(-365, 0, 0), at(1, 0, 0));
        assertEquals(1000, months.get(1).allstep);
    }

    @Test
    public void theHistorysMonthsReachAYearBackAndAverageEachOverItsOwnDays() throws Exception {
        // 10:00 on the 1st of the month before last, more than 17 days ago.
        Date first = TimeUtil1.getDateForOffset(TimeUtil1.getDateForOffset(
                TimeUtil1.getMonthDateRange(new Date())[0], Calendar.MONTH, -2), Calendar.HOUR_OF_DAY, 10);
        walk(TimeUtil1.getDateForOffset(first, Calendar.MONTH, -1), 1000);
        walk(first, 3000);
        walk(TimeUtil1.getDateForOffset(first, Calendar.DAY_OF_MONTH, 1), 4000);

        // No bounds, as the history screen asks.
        List<SportStat1> months = DBSportApi.statSportByMonth(context, null, null);
        // Even with null bounds the list reaches three months back, so index 0 is the month with
        // the single 1000-step walk; index 1 averages (3000 + 4000) / 2 = 3500 over the 2 days it
        // has records for, not over all its calendar days.
        assertEquals(2, months.get(1).dayCount);
        assertEquals(3500, months.get(1).avgstep);
    }

    @Test
    @Config(qualifiers = "en-rUS")
    public void aSundayIsInTheSameWeekInTheStatisticsAndInTheHistorysWeekRange() throws Exception {
        // 2024-03-03, a Sunday, starts an en_US week.
        walk(at(-3, 10, 0), 1000);
        walk(at(-2, 10, 0), 3000);

        // Under en_US the Sunday and the Monday after it land in one week of 1000 + 3000 = 4000
        // steps, and that week's range starts at the Sunday's midnight.
        List<SportStat1> weeks = DBSportApi.statSportByWeek(context, at(-4, 0, 0), at(0, 0, 0));
        assertEquals(4000, weeks.get(0).allstep);
        assertEquals(at(-3, 0, 0), TimeUtil1.getWeekDateRange(weeks.get(0).startTime)[0]);
        assertTrue(TimeUtil1.isSameWeek(at(-3, 10, 0), at(-2, 10, 0)));
    }
}
