package com.f4c.base.framework.models.database;

import com.f4c.base.framework.models.database.servers.SportServer;
import com.f4c.base.framework.models.database.statobjects.SportStat1;
import com.f4c.base.framework.servers.DBSportApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Sport statistics by hour, day, week and month (J10). */
@RunWith(RobolectricTestRunner.class)
public class SportTest extends DataTest {

    private void walk(Date start, int steps) throws Exception {
        new SportServer(context).createSport(user, start, new Date(start.getTime() + 1200000), steps, 2, false);
    }

    @Test
    public void statisticsByHourAndDay() throws Exception {
        walk(at(0, 10, 0), 2000);
        walk(at(0, 15, 0), 500);
        walk(at(-1, 10, 0), 1000);

        List<SportStat1> hours = DBSportApi.statSportByHour(context, at(0, 23, 0));
        assertEquals(2, hours.size());
        assertEquals(2000, hours.get(0).allstep);
        assertEquals(500, hours.get(1).allstep);

        List<SportStat1> days = DBSportApi.statSportByDay(context, at(-1, 0, 0), at(0, 23, 59));
        assertEquals(2500, days.get(1).allstep);
        assertEquals(1500, days.get(1).distance);
        assertEquals(2500, DBSportApi.getBestSportByDay(context, at(-1, 0, 0), at(0, 23, 59)).allstep);

        // Newest first, split at the gap of more than 10 minutes.
        List<DBSportApi.SportItem> items = DBSportApi.sliptSport(context, DBSportApi.getSportList(context, at(0, 0, 0), at(0, 23, 59)));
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

        List<SportStat1> weeks = DBSportApi.statSportByWeek(context, at(-2, 0, 0), at(27, 0, 0));
        assertEquals(3000, weeks.get(0).allstep);
        assertEquals(2, weeks.get(0).dayCount);
        assertEquals(1500, weeks.get(0).avgstep);
        assertEquals(at(0, 10, 20), weeks.get(0).endTime);
        assertEquals(3000, weeks.get(1).allstep);
        assertEquals(400, weeks.get(2).allstep);

        List<SportStat1> months = DBSportApi.statSportByMonth(context, at(-2, 0, 0), at(27, 0, 0));
        assertEquals(6000, months.get(0).allstep);
        assertEquals(3, months.get(0).dayCount);
        assertEquals(400, months.get(1).allstep);
    }
}
