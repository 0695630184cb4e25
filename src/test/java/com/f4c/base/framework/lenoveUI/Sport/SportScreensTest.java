/*
 * Stores sport records for the test user through SportServer, opens the sport detail and history
 * screens with plain intents, and checks the step chart and text figures they show. ScreenTest's
 * time zone makes it early afternoon, so records at 8 and 9 today are already past and count as
 * today's. The expected figures follow from the step counts, with type 2 as walk and type 3 as
 * run.
 */
package com.f4c.base.framework.lenoveUI.Sport;

import android.content.Intent;
import android.view.View;

import com.f4c.base.framework.R;
import com.f4c.base.framework.lenoveUI.Sport.sporthistory.SportHistoryActivity;
import com.f4c.base.framework.constant.SystemContant;
import com.f4c.base.framework.lenoveUI.ScreenTest;
import com.f4c.base.framework.models.database.servers.SportServer;
import com.f4c.base.framework.servers.DBUserApi;
import com.f4c.base.framework.utils.TimeUtil1;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Today's sport detail and the sport history, opened as SportFragment and MainActivity open them. */
@RunWith(RobolectricTestRunner.class)
public class SportScreensTest extends ScreenTest {

    /** 20 minutes of steps of the band's type (2 walk, 3 run) from the given time. */
    private void sport(Date start, int steps, int type) throws Exception {
        // The trailing false is passed as it stands, and the end time is the start plus 1200000
        // ms.
        new SportServer(context).createSport(user, start, new Date(start.getTime() + 1200000), steps, type, false);
    }

    @Test
    public void todaysSportDetailShowsHourlyStepsAndFigures() throws Exception {
        // A 1000-step walk at 8 and a 2000-step run at 9; a sync time of 10 o'clock is what the
        // sync line must show.
        sport(day(0, 8), 1000, 2);
        sport(day(0, 9), 2000, 3);
        DBUserApi.setSyncTime(context, day(0, 10));
        SportContentActivity activity = Robolectric.buildActivity(SportContentActivity.class,
                new Intent(context, SportContentActivity.class)).setup().get();

        BarChart chart = activity.findViewById(R.id.chart1);
        assertEquals(25, chart.getXValCount());
        // Entry 9 is a stacked bar whose two values add up to that hour's 2000 steps.
        BarEntry nine = (BarEntry) chart.getData().getDataSets().get(0).getEntryForIndex(9);
        assertEquals(2000f, nine.getVals()[0] + nine.getVals()[1], 0f);
        assertEquals(2000f, nine.getVals()[1], 0f); // more than 1500 steps: aerobic
        // 3000 is 1000 walked plus 2000 run.
        assertEquals("3000", text(activity, R.id.sport_today_step));
        // 180 cm: 0.6 m a step; walk 600 m, run 1200 m; the aerobic row is the rest of the total.
        assertEquals("600.00", text(activity, R.id.tv_sport_walk_dis));
        assertEquals("1200.00", text(activity, R.id.tv_sport_run_dis));
        // 20 minutes is the run record's span; 40 and 1800 are the two records together, 20+20
        // minutes and 600+1200 m.
        assertEquals("20", text(activity, R.id.tv_sport_run_min));
        assertEquals("0.00", text(activity, R.id.tv_sport_o2_dis));
        assertEquals("40", text(activity, R.id.tv_sport_rest_min));
        assertEquals("1800.00", text(activity, R.id.tv_rest_dis));
        // Only the formatted 10 o'clock time is checked, so the wording around it can change
        // without breaking the test.
        assertTrue(text(activity, R.id.tv_sync_time).contains(SystemContant.timeFormat0.format(day(0, 10))));

        // 9.5/25 of the width is the middle of the tenth of 25 slots, the bar of entry 9.
        tap(chart, 9.5f / 25); // the bar of nine o'clock opens that hour's detail
        idle();
        assertEquals("2000", text(activity, R.id.tv_sport_aerobic_step));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_o2).getVisibility());
    }

    @Test
    public void sportHistoryZoomsFromDaysToWeeksAndMonthsAndATapShowsThatDay() throws Exception {
        // Yesterday has a 1000-step walk and today a 3000-step run, so the day chart has two bars.
        sport(day(-1, 9), 1000, 2);
        sport(day(0, 9), 3000, 3);
        SportHistoryActivity activity = Robolectric.buildActivity(SportHistoryActivity.class,
                new Intent(context, SportHistoryActivity.class)).setup().get();
        idle();
        assertEquals("3000", text(activity, R.id.sport_today_step));

        BarChart days = activity.findViewById(R.id.chart1);
        assertEquals(2, days.getXValCount());
        // A quarter of the width is the middle of the first of two bars, yesterday, so the figures
        // switch to its 1000 steps and 600 m.
        tap(days, 0.25f);
        assertEquals("1000", text(activity, R.id.sport_today_step));
        assertEquals("600.00", text(activity, R.id.tv_sport_walk_dis));

        // Each btn_minus click zooms out one level, from days to weeks and then to months.
        activity.findViewById(R.id.btn_minus).performClick();
        idle();
        assertEquals(activity.getString(R.string.toweek), text(activity, R.id.tv_time_length));
        // Weeks as the stored statistics group them (the locale's weeks).
        Calendar yesterday = Calendar.getInstance();
        yesterday.setTime(day(-1, 9));
        boolean sameWeek = yesterday.get(Calendar.WEEK_OF_YEAR) == Calendar.getInstance().get(Calendar.WEEK_OF_YEAR);
        // When both days share a week the field shows 2000, which is the 4000 total spread over
        // the two days with records; otherwise it shows today's 3000 alone.
        assertEquals(sameWeek ? "2000" : "3000", text(activity, R.id.sport_today_step));

        activity.findViewById(R.id.btn_minus).performClick();
        idle();
        assertEquals(activity.getString(R.string.tomonth), text(activity, R.id.tv_time_length));
        // At the start of a month, yesterday falls in the previous month and only today's 3000
        // counts, both per day and in total.
        boolean sameMonth = TimeUtil1.isSameMonth(day(-1, 9), day(0, 9));
        assertEquals(sameMonth ? "2000" : "3000", text(activity, R.id.sport_today_step));
        assertEquals(sameMonth ? "4000" : "3000", text(activity, R.id.tv_sport_step));

        // Two plus clicks undo the two minus clicks, back to the day view, where today's 3000
        // shows again.
        activity.findViewById(R.id.btn_plus).performClick();
        activity.findViewById(R.id.btn_plus).performClick();
        assertEquals(activity.getString(R.string.today), text(activity, R.id.tv_time_length));
        assertEquals("3000", text(activity, R.id.sport_today_step));
    }
}
