/*
 * Stores nights as server responses through DataTest's night(), then checks how DBSleepApi picks a
 * day's main sleep and groups nights by day, week and month. A night's states are one-hour slots
 * from its start, so a night can run longer than its states cover.
 */
package com.f4c.base.framework.models.database;

import com.f4c.base.framework.models.database.entity.Sleep;
import com.f4c.base.framework.models.database.entity.SleepState;
import com.f4c.base.framework.servers.DBSleepApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The main sleep of a day, its states, and the sleep statistics by day and week.
 */
@RunWith(RobolectricTestRunner.class)
public class SleepTest extends DataTest {

    @Test
    public void mainSleepIsTheLongestEndingBeforeNoon() throws Exception {
        // 23:00 to 07:00 is 480 minutes, while the four one-hour states cover only its first four
        // hours.
        night(at(-1, 23, 0), at(0, 7, 0), "2", "3", "0", "4");
        night(at(0, 9, 0), at(0, 10, 0), "2");
        night(at(0, 13, 0), at(0, 16, 0), "2", "2", "3");

        Sleep main = DBSleepApi.getMainSleep(context, at(0, 20, 0));
        assertEquals(480, main.getTotalDuration().intValue());
        // Two of the three stored nights count for this day, and of those the 480-minute night is
        // the main one.
        assertEquals(2, DBSleepApi.getAllSleep(context, at(0, 20, 0)).size());
        List<SleepState.State> states = new ArrayList<>();
        for (SleepState state : DBSleepApi.getSleepByID(context, main.getId()).getSleepStates()) {
            states.add(state.getState());
        }
        assertEquals(4, states.size());
        assertEquals(SleepState.State.deep, states.get(1));
        // Code "4" maps to the dream state.
        assertEquals(SleepState.State.dream, states.get(3));
        // The single "0" hour gives 60 minutes awake.
        assertEquals(60, main.getWakeDuration().intValue());
        // No night belongs to the next day, so there is no main sleep.
        assertNull(DBSleepApi.getMainSleep(context, at(1, 20, 0)));
    }

    @Test
    public void statisticsByDayAndWeek() throws Exception {
        night(at(-2, 23, 0), at(-1, 7, 0), "2");
        night(at(-1, 23, 0), at(0, 5, 0), "3");
        night(at(5, 23, 0), at(6, 6, 0), "2");

        List<Sleep> days = DBSleepApi.getStatSleepByDay(context, at(-2, 0, 0), at(7, 0, 0));
        // The first two entries are the two early nights in order: 23:00 to 07:00 is 480 and 23:00
        // to 05:00 is 360.
        assertEquals(480, days.get(0).getTotalDuration().intValue());
        assertEquals(360, days.get(1).getTotalDuration().intValue());

        // The first week averages its two nights; score counts them.
        List<Sleep> weeks = DBSleepApi.getStatSleepByWeek(context, at(-2, 0, 0), at(7, 0, 0));
        // (480 + 360) / 2 = 420. The later night alone, 23:00 to 06:00, is also 420.
        assertEquals(420, weeks.get(0).getTotalDuration().intValue());
        assertEquals(2, weeks.get(0).getScore().intValue());
        assertEquals(420, weeks.get(1).getTotalDuration().intValue());
        assertEquals(1, weeks.get(1).getScore().intValue());
    }

    @Test
    public void aNightAYearOldIsNotInThisWeekOrMonth() throws Exception {
        night(at(-365, 23, 0), at(-364, 7, 0), "2");
        night(at(-1, 23, 0), at(0, 5, 0), "3");
        // Had the year-old 480-minute night shared a bucket with the recent one, the value would
        // be (480 + 360) / 2 = 420. get(1) holds 360, the recent night alone.
        assertEquals(360, DBSleepApi.getStatSleepByWeek(context, at(-365, 0, 0), at(1, 0, 0)).get(1).getTotalDuration().intValue());
        assertEquals(360, DBSleepApi.getStatSleepByMonth(context, at(-365, 0, 0), at(1, 0, 0)).get(1).getTotalDuration().intValue());
    }
}
