/*
 * Drives the run flow: the start screen opens a countdown, the countdown opens the live run
 * screen, and GPS fixes arrive through the shadow LocationManager. Finishing a run saves it to the
 * database and uploads it to the test server. The tests share the LocationRecordingTools
 * singleton, which the @Before method resets by reflection. They also share the static
 * RunDetailActivity.mSportReal and heartRateList, so a start time is set on mSportReal right after
 * a run screen is built. idleFor moves the main looper in 10 ms slices, while idleUntil polls real
 * time for work done on other threads.
 */
package com.f4c.base.framework.lenoveUI.Sport;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.f4c.base.framework.R;
import com.f4c.base.framework.lenoveUI.ScreenTest;
import com.f4c.base.framework.lenoveUI.Sport.l1.runhistory_l1.HistoryActivity;
import com.f4c.base.framework.models.database.entity.SportReal;
import com.f4c.base.framework.servers.DBLocationApi;
import com.f4c.base.framework.servers.DBSportApi;
import com.f4c.base.framework.servers.DBUserApi;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The run screen, the countdown, the live run from GPS fixes, pause and finish; the map variants. */
@RunWith(RobolectricTestRunner.class)
public class RunTest extends ScreenTest {

    @Before
    public void gps() throws Exception {
        // Clears the static instance field, so the next getInstance builds a fresh
        // LocationRecordingTools instead of reusing one left by an earlier test.
        Field instance = LocationRecordingTools.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Fails if the next started activity has another class; otherwise it builds that screen from
     * the same Intent, so the extras reach it.
     */
    private Activity next(Class<? extends Activity> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** A GPS fix taken the given seconds ago. */
    private static void fix(double latitude, int secondsAgo) {
        // Longitude stays at 113.9, so two fixes differ only in latitude, and the accuracy is 5 m.
        // The fix time is set back from the wall clock by secondsAgo, and idle() lets listeners
        // run before the next fix.
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(113.9);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis() - secondsAgo * 1000L);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Activity.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
        idle();
    }

    /** Lets the time pass in steps of 10 ms, as the clock would. */
    private static void idleFor(long millis) {
        // Loops millis / 10 times, rounded up; for 3500 that is 350 steps of 10 ms.
        for (long t = 0; t < millis; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Runs the main looper until done, for up to 20 s: the save and upload go through other threads. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Uses the wall clock rather than the looper clock, because the awaited work runs on other
        // threads and the sleep gives them time. After 20 s it returns without failing, and the
        // assertions that follow report the timeout.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void runCountsDownFollowsTheFixesAndIsSavedAndUploadedOnFinish() throws Throwable {
        // Frames come only as the clock moves: the run screen's pulsing ring repeats forever.
        ShadowChoreographer.setPaused(true);
        // The runner's id is the key the server's stored runs are looked up by below.
        registerAndLogIn("runner@example.com");
        Activity run = Robolectric.buildActivity(RunActivity.class, new Intent(context, RunActivity.class)).setup().get();
        // Before any fix arrives, the screen shows the gps_enable string.
        assertEquals(run.getString(R.string.gps_enable), text(run, R.id.tv_gps_enable));
        run.findViewById(R.id.btn_begin_run).performClick();

        Activity countdown = next(RunPreActivity.class);
        // The countdown starts at 3, and 3.5 s of looper time lets it finish and start the live
        // screen.
        assertEquals("3", text(countdown, R.id.tv_count));
        idleFor(3500);
        assertTrue(countdown.isFinishing());

        RunDetailActivity live = (RunDetailActivity) next(RunDetailActivity.class);
        RunDetailActivity.mSportReal.setStartTime(new Date(System.currentTimeMillis() - 600000)); // ten minutes ago
        // The two fixes are 0.009° of latitude apart, roughly a kilometre, and are 120 and 60
        // seconds old.
        fix(22.500, 120);
        fix(22.509, 60);
        float[] metres = new float[1];
        // The expected distance uses the same platform formula, so its rounding matches the
        // screen's.
        Location.distanceBetween(22.500, 113.9, 22.509, 113.9, metres);
        idleFor(1000);
        assertEquals("00:10:00", text(live, R.id.tv_time_escape));
        // tv_pace must show kilometres to two places, computed as metres / 1000.
        assertEquals(String.format("%.2f", metres[0] / 1000), text(live, R.id.tv_pace));
        // tv_speed must show minutes per kilometre over the 10 minutes, cut to two places. With
        // 1000 m, 10 / 1000 * 1000 gives 10 and so "10.00"; floor drops the fractional metres
        // first.
        assertEquals(String.format("%.2f", (int) (10 / Math.floor(metres[0]) * 1000 * 100) / 100d), text(live, R.id.tv_speed));

        // Holding the pause button fills the ring; then finish and continue are offered.
        View stop = live.findViewById(R.id.tv_stop);
        // Only ACTION_DOWN is sent, so the press stays held while 1.5 s pass, and the finish
        // button must then be visible.
        long now = SystemClock.uptimeMillis();
        stop.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idleFor(1500);
        assertEquals(View.VISIBLE, live.findViewById(R.id.tv_finish).getVisibility());
        live.findViewById(R.id.tv_finish).performClick();
        assertTrue(live.isFinishing());

        // Waits for the upload under the runner's id. The saved row and the uploaded JSON must
        // then agree on the distance in whole metres.
        idleUntil(() -> !server.stored("runner@example.com", "rtsports").isEmpty());
        JSONObject uploaded = server.stored("runner@example.com", "rtsports").get(0);
        // The range runs from the epoch to now, so any saved run is found, and exactly one must
        // be.
        List<SportReal> runs = DBSportApi.getRunSport(context, new Date(0), new Date());
        assertEquals(1, runs.size());
        assertEquals((int) metres[0], runs.get(0).getDistance().intValue());
        assertEquals("runner@example.com", runs.get(0).getUser().getId());
        // The calorie is recomputed from the login user's weight and from the distance times 1000,
        // and must match the stored value within 0.01.
        float calorie = DBSportApi.getCalorie(DBUserApi.getLoginUser(context).getWeight(), runs.get(0).getDistance() * 1000);
        assertEquals(calorie, runs.get(0).getCalorie(), 0.01f);
        // Ten minutes is 600 s, so metres / 600 is m/s; times 3.6 gives km/h and times 10 gives
        // tenths. For example, 1000 m gives 60, which is 6.0 km/h, within 1.
        assertEquals(metres[0] / 600 * 36, runs.get(0).getSpeed(), 1); // tenths of km/h
        // Both fixes are stored as locations inside the run's start and end.
        assertEquals(2, DBLocationApi.getLocations(context, runs.get(0).getStartTime(), runs.get(0).getEndTime()).size());
        assertEquals((int) metres[0], uploaded.getIntValue("distance"));
    }

    @Test
    public void aRunTooShortIsNotSavedAndTheGpsStops() {
        // No countdown or start time here: the live screen is built directly.
        Activity live = Robolectric.buildActivity(RunDetailActivity.class).setup().get();
        // These fixes are only 0.00001° apart, about a metre. Finishing must toast dis_too_short,
        // save nothing and leave no GPS request.
        fix(22.500, 60);
        fix(22.50001, 30);
        live.findViewById(R.id.tv_finish).performClick();
        assertTrue(live.isFinishing());
        assertEquals(live.getString(R.string.dis_too_short), ShadowToast.getTextOfLatestToast());
        assertTrue(DBSportApi.getRunSport(context, new Date(0), new Date()).isEmpty());
        LocationManager manager = (LocationManager) context.getSystemService(Activity.LOCATION_SERVICE);
        assertTrue(shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void leavingTheRunScreenStopsTheGpsAndKeepsNoScreen() throws Exception {
        ShadowChoreographer.setPaused(true);
        // The screen goes through pause, stop and destroy, and afterwards no GPS request may
        // remain.
        Robolectric.buildActivity(RunActivity.class).setup().pause().stop().destroy();
        LocationManager manager = (LocationManager) context.getSystemService(Activity.LOCATION_SERVICE);
        assertTrue(shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        // The singleton's context field, read by reflection, must hold the application and not the
        // destroyed activity.
        Field kept = LocationRecordingTools.class.getDeclaredField("context");
        kept.setAccessible(true);
        assertEquals(RuntimeEnvironment.getApplication(), kept.get(LocationRecordingTools.getInstance(context)));
    }

    @Test
    public void aClosedMapNoLongerDrawsTheFixes() {
        // A live run screen exists before the map screen is opened.
        Robolectric.buildActivity(RunDetailActivity.class).setup();
        ActivityController<RunInMapActivity> map = Robolectric.buildActivity(RunInMapActivity.class).setup();
        GoogleMap[] google = new GoogleMap[1];
        ((SupportMapFragment) map.get().getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> google[0] = m);
        // Runs the posted getMapAsync callback, so google[0] is set.
        idle();
        // Switches to text mode and then destroys the map screen; fixes sent after that must add
        // no polyline.
        map.get().findViewById(R.id.tv_textMode).performClick();
        map.pause().stop().destroy();
        fix(22.500, 60);
        fix(22.509, 30);
        assertTrue(google[0].getPolylines().isEmpty());
    }

    @Test
    public void theBandsHeartRatesGoToTheRunningScreenOnly() {
        Robolectric.buildActivity(RunDetailActivity.class).setup().pause().stop().destroy(); // the last run
        Activity live = Robolectric.buildActivity(RunDetailActivity.class).setup().get();
        // Ten band broadcasts carry readings 100 to 109, and each is followed by idle() so the
        // receiver runs before the next one.
        for (int i = 0; i < 10; i++) {
            Intent notify = new Intent("broadcast_notify_message");
            notify.putExtra("broadcast_notify_message_data", "NT+HEART:" + (100 + i) + "\r\n");
            context.sendBroadcast(notify);
            idle();
        }
        // The screen shows the last reading.
        assertEquals("109", text(live, R.id.tv_heartRate));
        assertEquals(1, RunDetailActivity.heartRateList.size()); // every tenth reading of this run
    }

    @Test
    public void mapModeOpensGoogleMapWhenPlayServicesAreThereAndARunFinishedThereAfterAShortOneIsListed() throws Exception {
        // A run finished at once is too short to save, and its screen is then destroyed.
        ActivityController<RunDetailActivity> shortRun = Robolectric.buildActivity(RunDetailActivity.class).setup();
        shortRun.get().findViewById(R.id.tv_finish).performClick(); // too short to save
        shortRun.pause().stop().destroy();
        idleFor(300); // the closed screen's ticks would fall between this run's
        Activity live = Robolectric.buildActivity(RunDetailActivity.class).setup().get();
        RunDetailActivity.mSportReal.setStartTime(new Date(System.currentTimeMillis() - 600000)); // long enough to list
        // With no Play services package installed, the map button starts nothing.
        live.findViewById(R.id.tv_mapMode).performClick();
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Installing a package named com.google.android.gms makes the second tap open
        // RunInMapActivity.
        PackageInfo gms = new PackageInfo();
        gms.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(gms);
        live.findViewById(R.id.tv_mapMode).performClick();
        Activity map = next(RunInMapActivity.class);

        // The band's steps reach the run screen underneath; the run is finished on the map.
        Intent notify = new Intent("broadcast_notify_message");
        // A step count of 1500 is sent as the band would send it, and is later read back from the
        // saved run.
        notify.putExtra("broadcast_notify_message_data", "NT+TOPACE:1500\r\n");
        context.sendBroadcast(notify);
        fix(22.500, 60);
        fix(22.509, 30);
        // 1.8 s of looper time lets the fixes and the steps reach the run before finish.
        idleFor(1800);
        map.findViewById(R.id.tv_finish).performClick();
        idleUntil(map::isFinishing); // saved, uploaded, then closed
        assertTrue(map.isFinishing());
        assertEquals(1500, DBSportApi.getRunSport(context, new Date(0), new Date()).get(0).getStepCount().intValue());
        // The history must count one run: the ten-minute one, not the short one.
        Activity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        assertEquals("1", text(history, R.id.tv_sport_num));
    }

    @Test
    @Config(qualifiers = "zh")
    public void inChineseTheCountdownOpensTheBaiduMapRun() {
        // Under the zh qualifier, after 3.5 s the countdown opens RunInBdMapActivity.
        Robolectric.buildActivity(RunPreActivity.class, new Intent(context, RunPreActivity.class)).setup();
        idleFor(3500);
        next(RunInBdMapActivity.class);
    }
}
