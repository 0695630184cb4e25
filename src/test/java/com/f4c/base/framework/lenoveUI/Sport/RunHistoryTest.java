/*
 * Stores a user's runs, heart rates and GPS track in the database, then checks the run history and
 * the record screen opened from it. storeRunAndOpenHistory writes a 30-minute run from 8:00 today,
 * with 24 locations and 24 heart rates one minute apart, and then builds HistoryActivity, so any
 * run stored before the call also reaches the list. Tapping a row starts SportRecordActivity
 * through an Intent. The test takes that Intent from the application shadow's queue and builds the
 * screen itself, then checks the totals, the zone minutes, the map polyline and the script sent to
 * the chart WebView.
 */
package com.f4c.base.framework.lenoveUI.Sport;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import com.f4c.base.framework.R;
import com.f4c.base.framework.constant.Producter;
import com.f4c.base.framework.constant.SystemContant;
import com.f4c.base.framework.lenoveUI.ScreenTest;
import com.f4c.base.framework.lenoveUI.Sport.l1.runhistory_l1.HistoryActivity;
import com.f4c.base.framework.lenoveUI.Sport.runrecord.SportRecordActivity;
import com.f4c.base.framework.models.database.entity.HeartRate;
import com.f4c.base.framework.models.database.entity.Location1;
import com.f4c.base.framework.models.database.entity.SportReal;
import com.f4c.base.framework.models.database.servers.HeartRateServer;
import com.f4c.base.framework.models.database.servers.LocationServer;
import com.f4c.base.framework.models.database.servers.SportServer;
import com.f4c.base.framework.models.database.servers.UserInfoServer;
import com.f4c.base.framework.servers.DBDeviceApi;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The run history grouped by month, and one run's record with its track and heart-rate zones. */
@RunWith(RobolectricTestRunner.class)
public class RunHistoryTest extends ScreenTest {

    /**
     * Adds whole minutes to a date. The long literal makes the product long, so large minute
     * counts cannot overflow int.
     */
    private static Date minute(Date start, int minutes) {
        return new Date(start.getTime() + minutes * 60000L);
    }

    /** A stored half-hour run today from 8:00 with its track and heart rates; the history screen open on it. */
    private HistoryActivity storeRunAndOpenHistory() throws Exception {
        // A birthday is stored here; the second test clears it once the history screen is open.
        user.setBirthday("1990-01-01");
        new UserInfoServer(context).storeInfo(user);
        Date start = day(0, 8);
        SportReal run = new SportReal();
        run.setStartTime(start);
        run.setEndTime(minute(start, 30));
        run.setStepCount(4000);
        // The history total and the record show this distance of 5000 as "5.00". The calorie value
        // of 300000 shows as "300.00", so both values are shown divided by 1000.
        run.setDistance(5000);
        run.setCalorie(300000f);
        run.setAvgHeart(130);
        new SportServer(context).saveRealSport(user, run);
        List<Location1> track = new ArrayList<>();
        List<HeartRate> hearts = new ArrayList<>();
        // Each pass adds one location and one heart rate at minute i + 1, so both series fall
        // inside the 30-minute run. Latitude rises by 0.001 per point, which gives 24 distinct
        // points for the polyline.
        for (int i = 0; i < 24; i++) {
            Location1 point = new Location1();
            point.setUser(user);
            point.setTime(minute(start, i + 1));
            point.setX(113.9f);
            point.setY(22.5f + i * 0.001f);
            track.add(point);
            HeartRate heart = new HeartRate();
            heart.setUser(user);
            heart.setTime(minute(start, i + 1));
            heart.setType(HeartRate.TPYE_RUNTIME);
            // The record shows this 6/12/6 split as 1, 2 and 1 minutes, and 175 is the value the
            // chart script is later checked for.
            heart.setValue(i < 6 ? 100 : i < 18 ? 140 : 175); // 6 fat burning, 12 heart and lungs, 6 peak
            hearts.add(heart);
        }
        new LocationServer(context).saveLocations(track);
        new HeartRateServer(context).saveSportHeartRate(hearts);

        // setup() runs create, start and resume, so the list is built from the rows already
        // stored.
        return Robolectric.buildActivity(HistoryActivity.class, new Intent(context, HistoryActivity.class)).setup().get();
    }

    @Test
    public void runHistoryOpensTheRecordOfARunForABandWithoutHeartRateToo() throws Exception {
        // A B522 band is registered as the device before the runs are stored, and the record must
        // still open and show its zones.
        DBDeviceApi.addDevice(context, Producter.product_b522, "AA:BB:CC:DD:EE:FF");
        Date start = day(0, 8);
        SportReal shortRun = new SportReal(); // one minute: not listed, nor counted
        // This run starts at 7:00 and lasts one minute. The 5.00 km total and the single counted
        // run asserted below come from the half-hour run alone.
        shortRun.setStartTime(day(0, 7));
        shortRun.setEndTime(minute(day(0, 7), 1));
        shortRun.setStepCount(200);
        shortRun.setDistance(300);
        new SportServer(context).saveRealSport(user, shortRun);
        HistoryActivity history = storeRunAndOpenHistory();
        assertEquals("5.00", text(history, R.id.tv_total_dis));
        assertEquals("1", text(history, R.id.tv_sport_num));
        ListView list = history.findViewById(R.id.mylist);
        // Only the half-hour run has a row, so position 0 is that run.
        assertEquals(1, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(0, null, list);
        // The row header must show the run's start in the app's timeFormat15 pattern.
        assertEquals(SystemContant.timeFormat15.format(start), ((android.widget.TextView) row.findViewById(R.id.header_time)).getText());
        assertEquals("130", ((android.widget.TextView) row.findViewById(R.id.tv2)).getText()); // average heart rate
        // The click starts the record screen instead of showing it, so its Intent is read from the
        // application's started-activity queue.
        list.performItemClick(row, 0, 0);

        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SportRecordActivity.class.getName(), open.getComponent().getClassName());
        SportRecordActivity record = Robolectric.buildActivity(SportRecordActivity.class, open).setup().get();
        assertEquals("5.00", text(record, R.id.tv_dis));
        assertEquals("4000", text(record, R.id.tv_step));
        assertEquals("300.00", text(record, R.id.tv_kcal));
        // The 30 minutes between start and end show as 00:30:00.
        assertEquals("00:30:00", text(record, R.id.tv_time_length));
        String min = record.getString(R.string.min);
        assertEquals("1" + min, text(record, R.id.sport_fat_burning));
        assertEquals("2" + min, text(record, R.id.sport_heart_and_lungs));
        assertEquals("1" + min, text(record, R.id.sport_Peak));

        // The track on the map, and the heart rates handed to the chart page once it has loaded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The one-element array lets the lambda hand the map out, and idle() then runs the posted
        // callback.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) record.findViewById(R.id.map)).getMapAsync(m -> map[0] = m);
        idle();
        // The polyline needs 24 points, one for each stored location.
        assertEquals(24, map[0].getPolylines().get(0).getPoints().size());
        WebView chart = record.findViewById(R.id.webView_chart);
        // onPageFinished is called directly on the client taken from the shadow, because the test
        // loads no page. The script evaluated after it must call initChart and carry the 175
        // readings.
        shadowOf(chart).getWebViewClient().onPageFinished(chart, "file:///android_asset/chart.html");
        String sent = shadowOf(chart).getLastEvaluatedJavascript();
        assertTrue(sent, sent.contains("initChart") && sent.contains("175"));
    }

    @Test
    public void aRecordOpensForAUserWithoutABirthday() throws Exception {
        HistoryActivity history = storeRunAndOpenHistory();
        // The birthday is cleared after the history screen is open but before the record is built,
        // so the record reads a user without one.
        user.setBirthday(null);
        new UserInfoServer(context).storeInfo(user);
        ListView list = history.findViewById(R.id.mylist);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        SportRecordActivity record = Robolectric.buildActivity(SportRecordActivity.class, open).setup().get();
        assertEquals("5.00", text(record, R.id.tv_dis));
    }
}
