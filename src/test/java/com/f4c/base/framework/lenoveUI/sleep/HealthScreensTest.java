/*
 * Seeds the database with sleep nights, heart-rate readings and blood-pressure rows for the
 * inherited user, then starts the health screens through Robolectric and checks the text their
 * views show. Each test writes its data before it builds an activity, because the screens read the
 * database while they are set up. Expected durations go through the same formatting utility the
 * screens use, so the checks follow the current locale rather than fixed strings. Where a screen
 * loads in the background, the test calls idle() until the pager or list holds what the checks
 * need.
 */
package com.f4c.base.framework.lenoveUI.sleep;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.f4c.base.framework.R;
import com.f4c.base.framework.constant.SystemContant;
import com.f4c.base.framework.lenoveUI.ScreenTest;
import com.f4c.base.framework.lenoveUI.blood.BloodPressureHistoryActivity;
import com.f4c.base.framework.lenoveUI.component.PullToRefresh.XListView;
import com.f4c.base.framework.lenoveUI.heartRate.HeartRateActivity;
import com.f4c.base.framework.lenoveUI.heartRate.HeartRateHistoryActivity;
import com.f4c.base.framework.models.database.DatabaseHelper;
import com.f4c.base.framework.models.database.entity.BloodPressure;
import com.f4c.base.framework.models.database.entity.HeartRate;
import com.f4c.base.framework.servers.DBSleepApi;
import com.f4c.base.framework.utils.StringFormatUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Sleep detail and history, heart-rate detail and history, blood-pressure history, on stored data. */
@RunWith(RobolectricTestRunner.class)
public class HealthScreensTest extends ScreenTest {

    /**
     * Writes one all-day reading straight through the heart-rate DAO for the inherited user, with
     * no server class in between. The screens later find it by its time.
     */
    private void heart(Date time, int value) throws Exception {
        HeartRate heart = new HeartRate();
        heart.setUser(user);
        heart.setTime(time);
        heart.setType(HeartRate.TPYE_ALLDAY);
        heart.setValue(value);
        DatabaseHelper.getDataBaseHelper(context).getHeartRateDao().create(heart);
    }

    /**
     * Formats a number of minutes the way the screens do, so hours(120) is two hours in whatever
     * form the locale gives.
     */
    private String hours(int minutes) {
        return StringFormatUtil.formatTimeToString1(context, minutes);
    }

    @Test
    public void sleepDetailShowsTheSleepItIsGivenAndTheHistoryLastNight() throws Exception {
        // The older night has four one-hour states: light, deep, deep, awake. That makes 120
        // minutes deep, 60 light and 60 awake.
        night(day(-3, 0), day(-3, 4), "2", "3", "3", "0");
        // Last night has one deep hour and four light ones, 300 minutes in all. The history screen
        // opens on this night.
        night(day(0, 0), day(0, 5), "3", "2", "2", "2", "2");
        // Both readings fall 30 and 90 minutes into the older night, so they lie inside it. Their
        // mean, (60 + 64) / 2 = 62, is the expected 62bpm.
        heart(new Date(day(-3, 0).getTime() + 1800000), 60);
        heart(new Date(day(-3, 0).getTime() + 5400000), 64);
        // Finds the older night's id through a query at midday of its day. It is the only night
        // stored on that day, so get(0) is that night.
        int older = DBSleepApi.getAllSleep(context, day(-3, 12)).get(0).getId();

        // As SleepFragment and the main list open it.
        Intent intent = new Intent(context, SleepContentActivity.class);
        // The detail activity takes the night's database id as its "sleep_id" extra and shows that
        // night instead of the latest one.
        intent.putExtra("sleep_id", older);
        SleepContentActivity detail = Robolectric.buildActivity(SleepContentActivity.class, intent).setup().get();
        assertEquals(SystemContant.timeFormat0.format(day(-3, 0)), text(detail, R.id.tv_sleep_start));
        assertEquals(hours(120), text(detail, R.id.tv_deep_sleep));
        assertEquals(hours(60), text(detail, R.id.tv_light_sleep));
        assertEquals(hours(60), text(detail, R.id.tv_sober));
        assertEquals("62bpm", text(detail, R.id.tv_dream)); // the average heart rate of that night

        SleepHistoryActivity history = Robolectric.buildActivity(SleepHistoryActivity.class,
                new Intent(context, SleepHistoryActivity.class)).setup().get();
        // With nothing selected, the history shows the newest night: 300 minutes in total and 60
        // deep.
        assertEquals(hours(300), text(history, R.id.tv_sleep_dur));
        assertEquals(hours(60), text(history, R.id.tv_deep_sleep));
        // A tap on the first night's bar shows it, under its date as this language writes dates.
        tap(history.findViewById(R.id.chart1), 0.1f);
        // Touching at 0.1 of the chart width hits the leftmost bar, the older night. This switches
        // both the date label and the deep figure, now 120 minutes.
        assertEquals(SystemContant.timeFormat13.format(day(-3, 0)), text(history, R.id.tv_time_length));
        assertEquals(hours(120), text(history, R.id.tv_deep_sleep));
    }

    @Test
    public void heartRateDetailShowsTodayAndTheHistoryEachDay() throws Exception {
        // The readings of 120, 160 and 190 land one in each zone. The 72 reading at noon lands in
        // none, so each zone total is a single reading's slot.
        heart(day(0, 9), 120);
        heart(day(0, 10), 160);
        heart(day(0, 11), 190);
        heart(day(0, 12), 72);
        // A lone reading two days back, to be found later on the history pager.
        heart(day(-2, 9), 81);

        HeartRateActivity detail = Robolectric.buildActivity(HeartRateActivity.class,
                new Intent(context, HeartRateActivity.class)).setup().get();
        // 72 is both the last and the lowest of today's readings.
        assertEquals("72", text(detail, R.id.resting_heart_rate));
        // The chart begins at the earliest reading of the day, 09:00.
        assertEquals(SystemContant.timeFormat0.format(day(0, 9)), text(detail, R.id.chart_start_time));
        // 15 minutes a reading in each zone: 111-152, 153-184, 185 and up.
        assertEquals("00:15", text(detail, R.id.tv_time1));
        assertEquals("00:15", text(detail, R.id.tv_time2));
        assertEquals("00:15", text(detail, R.id.tv_time3));

        HeartRateHistoryActivity history = Robolectric.buildActivity(HeartRateHistoryActivity.class,
                new Intent(context, HeartRateHistoryActivity.class)).setup().get();
        ViewPager pager = history.findViewById(R.id.viewpager);
        int pages = pager.getAdapter().getCount();
        // The pager opens on its last page, which is today.
        assertEquals(pages - 1, pager.getCurrentItem());
        // Going back two pages reaches the day of the 81 reading. idle() lets the pager build that
        // page before its views are read.
        pager.setCurrentItem(pages - 3);
        idle();
        // The header date comes from the real clock, two days of milliseconds before now, in the
        // format the screen uses.
        assertEquals(SystemContant.timeFormat10.format(new Date(System.currentTimeMillis() - 2 * 86400000L)),
                text(history, R.id.tv_time_length));
        // Searches the pager's child views, which hold the pages it has built, instead of asking
        // the adapter for a position.
        assertTrue(shown(pager, "81"));
    }

    /** Whether one of the pages holds a view showing this text as its resting heart rate. */
    private static boolean shown(ViewGroup pager, String value) {
        // Walks only the pages the pager currently holds as children. Each child must contain a
        // resting_heart_rate view, because the result of the lookup is cast and read without a
        // check.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (value.equals(((TextView) page.findViewById(R.id.resting_heart_rate)).getText().toString())) {
                // Stops at the first page whose text matches.
                return true;
            }
        }
        return false;
    }

    @Test
    public void bloodPressureHistoryPagesTwentyDaysAtATime() throws Exception {
        // Stores twenty-five days, with day -i getting systolic 100 + i. Today reads 100/70 and
        // the oldest day reads 124/70.
        for (int i = 0; i < 25; i++) {
            BloodPressure bp = new BloodPressure();
            bp.setUser(user);
            bp.setTime(day(-i, 9));
            bp.setSystolic(100 + i);
            bp.setDiastolic(70);
            DatabaseHelper.getDataBaseHelper(context).getBloodPressureDaoDao().create(bp);
        }
        BloodPressureHistoryActivity history = Robolectric.buildActivity(BloodPressureHistoryActivity.class,
                new Intent(context, BloodPressureHistoryActivity.class)).setup().get();
        ListView list = history.findViewById(R.id.listView);
        // One ten-second deadline is shared by both waiting loops below, so the second loop gets
        // whatever time the first one left.
        long end = System.currentTimeMillis() + 10000;
        // The list fills in the background. 20 + 2 is one page of twenty rows plus the header and
        // footer entries.
        while (list.getAdapter().getCount() < 20 + 2 && System.currentTimeMillis() < end) {
            idle();
        }
        // The newest day first; header and footer around the rows.
        View first = list.getAdapter().getView(1, null, list);
        // Position 0 is the header, so position 1 is the newest day, 100/70.
        assertEquals("100/70", ((TextView) first.findViewById(R.id.textView_value)).getText().toString());
        // Exactly one page is loaded before the footer is tapped.
        assertEquals(22, list.getAdapter().getCount());

        // A tap on the footer loads the next page: the last five days.
        ((XListView) list).getmFooterView().performClick();
        // After the second page, the adapter holds all 25 rows plus the header and footer, 27
        // entries.
        while (list.getAdapter().getCount() < 25 + 2 && System.currentTimeMillis() < end) {
            idle();
        }
        // Position 25 is the 25th row, i = 24, so systolic is 100 + 24 = 124.
        View last = list.getAdapter().getView(25, null, list);
        assertEquals("124/70", ((TextView) last.findViewById(R.id.textView_value)).getText().toString());
    }
}
