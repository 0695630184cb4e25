/*
 * Robolectric tests that launch the app through AppStart, take the MainActivity it ends on and
 * check what it shows and starts for given database rows and bound band products. Before each test
 * the BLE singletons are reset and a fresh user is logged in with a step aim of 8000. Helpers read
 * the step text and ring, drag the bottom list to pull a refresh, idle the main looper until the
 * refresh view leaves status 2, and send broadcasts. Started activities are read off the
 * application's queue one at a time, so each check consumes the intent it asserts. Scheduler hooks
 * and the metric flag are restored after each test.
 */
package com.f4c.base.framework.lenoveUI.main;

import android.app.Activity;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.f4c.base.framework.AppStart;
import com.f4c.base.framework.R;
import com.f4c.base.framework.bluetooth.BleManager;
import com.f4c.base.framework.constant.Producter;
import com.f4c.base.framework.lenoveUI.Sport.SportContentActivity;
import com.f4c.base.framework.lenoveUI.Sport.sporthistory.SportHistoryActivity;
import com.f4c.base.framework.lenoveUI.blood.BloodPressureHistoryActivity;
import com.f4c.base.framework.lenoveUI.heartRate.HeartRateHistoryActivity;
import com.f4c.base.framework.lenoveUI.main.fragment.BloodPressureFragment;
import com.f4c.base.framework.lenoveUI.main.fragment.HeartRateFragment;
import com.f4c.base.framework.lenoveUI.main.fragment.SleepFragment;
import com.f4c.base.framework.lenoveUI.main.widget.SuperProgressWheel;
import com.f4c.base.framework.lenoveUI.product521.BindActivity;
import com.f4c.base.framework.lenoveUI.setting.ConectionHelpActivity;
import com.f4c.base.framework.lenoveUI.setting.SettingActivity;
import com.f4c.base.framework.lenoveUI.setting.UnitUtil;
import com.f4c.base.framework.lenoveUI.sleep.SleepContentActivity;
import com.f4c.base.framework.lenoveUI.sleep.SleepHistoryActivity;
import com.f4c.base.framework.models.database.DatabaseHelper;
import com.f4c.base.framework.models.database.entity.BloodPressure;
import com.f4c.base.framework.models.database.entity.Other;
import com.f4c.base.framework.models.database.entity.Sleep;
import com.f4c.base.framework.models.database.entity.User;
import com.f4c.base.framework.models.database.servers.LoginInfoServer;
import com.f4c.base.framework.models.database.servers.SportServer;
import com.f4c.base.framework.models.database.servers.UserInfoServer;
import com.f4c.base.framework.servers.BleServer;
import com.f4c.base.framework.servers.DBDeviceApi;
import com.f4c.base.framework.servers.DBSportApi;
import com.f4c.base.framework.servers.DBUserApi;
import com.f4c.base.framework.servers.ModelDataManager;
import com.f4c.base.framework.servers.ModelSettingManager;
import com.f4c.base.framework.servers.ServerJobTest;
import com.f4c.base.framework.servers.SoundPoolServer;
import com.f4c.base.framework.utils.StringFormatUtil;
import com.f4c.base.framework.utils.TimeUtil1;
import com.f4c.host.BandStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.plugins.RxJavaHooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The main screen as the start opens it: its pages and lists, pull to refresh, measuring, its broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends ServerJobTest {
    /**
     * Address given to every bound device and to the BandStandIn, so the band the refresh looks
     * for and the one that advertises match.
     */
    private static final String MAC = "C0:C1:00:11:22:33";
    /**
     * The user logged in by logIn; the records the tests create belong to it.
     */
    private User user;

    @Before
    public void logIn() throws Throwable {
        // Clears BleManager's static _instance by reflection so each test builds a new manager
        // rather than reusing one connected in an earlier test; BleServer is released for the same
        // reason.
        Field manager = BleManager.class.getDeclaredField("_instance");
        manager.setAccessible(true);
        manager.set(null, null);
        BleServer.releaseInstance();
        // Static flag set by the action_ota_disconnect broadcast in the broadcasts test; left
        // true, it would keep auto-connect off in later tests.
        MainActivity.OTA_DISCONNECT = false;
        user = registerAndLogIn("main@example.com");
        user.setIsEmpty(false);
        new UserInfoServer(context).storeInfo(user);
        // An aim of 8000 makes today's 4000 steps fill half the ring: 4000*100/8000 = 50.
        DBUserApi.setOtherInfo(context, Other.Type.sportAim, "8000");
    }

    @After
    public void resetStatics() {
        // Undoes the scheduler hooks some tests install, which would otherwise move later tests'
        // work onto the main thread.
        RxJavaHooks.reset();
        // The broadcasts test switches lengths to miles through UnitUtil's static flag; this puts
        // metric back.
        UnitUtil.unit_length_Metric = true;
    }

    /** A walk of 4000 steps from midnight. */
    private void walkToday() throws Exception {
        Date dayStart = TimeUtil1.getDateStart(new Date());
        // A single one-minute record starting at the day's start, so it falls inside today
        // whatever time the test runs.
        new SportServer(context).createSport(user, dayStart, new Date(dayStart.getTime() + 60000), 4000, 2, false);
    }

    /** Opens the app from the launcher and waits the second the main screen takes to set its pages. */
    private MainActivity start() throws Exception {
        List<Activity> shown = AppStart.run(null);
        idleFor(1500);
        // AppStart.run returns the activities it showed; the main screen is the last of them.
        return (MainActivity) shown.get(shown.size() - 1);
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Gives the class of the next started activity, its action when the intent has no
        // component (the home intent on leaving), or null when nothing was started; each call
        // removes that intent from the queue.
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    private static String stepText(MainActivity main) {
        return ((TextView) main.sportFragment.getView().findViewById(R.id.tv_day_step)).getText().toString();
    }

    private static int ring(MainActivity main) {
        // Progress of the step ring, which the main screen sets from steps*100/aim.
        return ((SuperProgressWheel) main.sportFragment.getView().findViewById(R.id.spw)).getProgress();
    }

    private static void pull(MainActivity main) {
        long t = SystemClock.uptimeMillis();
        // Down at y 10, moves to 700 and 710, then up: a 700-pixel downward drag on the list, all
        // with one event time, which the refresh view takes as a pull.
        for (int[] move : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 700}, {MotionEvent.ACTION_MOVE, 710}, {MotionEvent.ACTION_UP, 710}}) {
            main.bottomListView.dispatchTouchEvent(MotionEvent.obtain(t, t, move[0], 100, move[1], 0));
        }
    }

    /** Idles until the refresh view stops refreshing. */
    private static void awaitRefresh(MainActivity main) throws Exception {
        // A real-time limit of 30 seconds; status 2 is refreshing, as refreshManual sets it, and
        // the work may finish on background threads, so the loop sleeps between looper idles
        // rather than only idling.
        long end = System.currentTimeMillis() + 30000;
        do {
            assertTrue("refresh did not end", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        } while (main.refreshableView.getCurrentStatus() == 2);
    }

    private void send(MainActivity main, Intent intent) {
        // The receivers get the broadcast only when the main looper runs, hence the idle.
        main.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void storedRecordsShowTodaysStepsGoalListsAndPagesOfTheBand() throws Exception {
        // Marks the login as not the first, so the start does not take the first-login download
        // path tested below.
        new LoginInfoServer(context).setIsFirstLogin(false);
        walkToday();
        BloodPressure bp = new BloodPressure();
        bp.setUser(user);
        bp.setTime(new Date());
        bp.setSystolic(120);
        bp.setDiastolic(80);
        DatabaseHelper.getDataBaseHelper(context).getBloodPressureDaoDao().create(bp);
        // An F8 band gets four pages: sport, then sleep, heart rate and blood pressure, in the
        // order of the history screens below.
        DBDeviceApi.addDevice(context, Producter.product_F8, MAC);
        MainActivity main = start();

        assertEquals(4, main.mViewPager.getAdapter().getCount());
        assertEquals("4000", stepText(main));
        // 4000 steps against the aim of 8000 set in logIn: 4000*100/8000 = 50.
        assertEquals(50, ring(main));
        assertEquals(2, main.bottomListView.getCount());
        // Row 1 of the two on the sport page opens the sport detail.
        main.bottomListView.performItemClick(null, 1, 1);
        assertEquals(SportContentActivity.class.getName(), next());
        main.ib_sport_detail.performClick();
        assertEquals(SportHistoryActivity.class.getName(), next());
        main.ib_setting.performClick();
        assertEquals(SettingActivity.class.getName(), next());

        // History screen expected behind the detail button on pages 1 to 3.
        String[] history = {SleepHistoryActivity.class.getName(), HeartRateHistoryActivity.class.getName(),
                BloodPressureHistoryActivity.class.getName()};
        for (int page = 1; page <= 3; page++) {
            main.mViewPager.setCurrentItem(page, false);
            // Setting the item without animation is followed by the idle scroll state (0) passed
            // by hand, so the activity switches its list and detail button to the page.
            main.onPageScrollStateChanged(0);
            main.ib_sport_detail.performClick();
            assertEquals(history[page - 1], next());
        }
        // On the blood pressure page the list also has two rows, but its row 1 starts no activity.
        assertEquals(2, main.bottomListView.getCount());
        main.bottomListView.performItemClick(null, 1, 1);
        assertNull("a blood pressure row opens nothing", next());

        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // One notification is posted while the main screen runs.
        assertEquals(1, shadowOf(notifications).size());
        // The first back press starts nothing; only a second one leaves to the home screen, seen
        // as an ACTION_MAIN intent.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(next());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Intent.ACTION_MAIN, next());
    }

    @Test
    public void withNoBandOnePageAndTheBindRowOrAPullOpensBinding() throws Exception {
        new LoginInfoServer(context).setIsFirstLogin(false);
        MainActivity main = start();

        // With no bound device only the sport page is built.
        assertEquals(1, main.mViewPager.getAdapter().getCount());
        main.bottomListView.performItemClick(null, 1, 1);
        Intent bind = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BindActivity.class.getName(), bind.getComponent().getClassName());
        // FROM_WHERE is 1 when binding is opened from the main list.
        assertEquals(1, bind.getIntExtra(BindActivity.FROM_WHERE, 0));

        // With no band bound, a pull also ends by opening binding.
        pull(main);
        awaitRefresh(main);
        assertEquals(BindActivity.class.getName(), next());
    }

    @Test
    public void aBandWithoutHeartRateOpensTheSleepDetailAndTheHistoryWithItsNight() throws Exception {
        new LoginInfoServer(context).setIsFirstLogin(false);
        // A B522 has no heart-rate page, and its sleep page is at index 1.
        DBDeviceApi.addDevice(context, Producter.product_b522, MAC);
        Sleep night = new Sleep();
        night.setUser(user);
        night.setEndTime(new Date());
        // A seven-hour night ending now: 7*3600000 ms, with 300 deep and 120 shallow minutes
        // making up the 420-minute total.
        night.setStartTime(new Date(night.getEndTime().getTime() - 7 * 3600000L));
        night.setTotalDuration(420);
        night.setDeepDuration(300);
        night.setShallowDuration(120);
        night.setDreamDuration(0);
        night.setWakeDuration(0);
        DatabaseHelper.getDataBaseHelper(context).getSleepDao().create(night);
        MainActivity main = start();

        main.mViewPager.setCurrentItem(1, false);
        main.onPageScrollStateChanged(0);
        // The sleep page is found among the fragment manager's fragments; a click on its wheel
        // opens the sleep detail.
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof SleepFragment) page.getView().findViewById(R.id.spw).performClick();
        }
        assertEquals(SleepContentActivity.class.getName(), next());
        main.ib_sport_detail.performClick();
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SleepHistoryActivity.class.getName(), open.getComponent().getClassName());
        // The history screen is built from the very intent the main screen started, so it shows
        // what that intent carries.
        SleepHistoryActivity history = Robolectric.buildActivity(SleepHistoryActivity.class, open).setup().get();
        // The night shows as 420 minutes in the app's duration format.
        assertEquals(StringFormatUtil.formatTimeToString1(context, 420),
                ((TextView) history.findViewById(R.id.tv_sleep_dur)).getText().toString());
    }

    @Test
    public void firstLoginPullDownloadsTheServersHistoryAndSettingsAndShowsThem() throws Throwable {
        walkToday();
        // The download reports progress for each row: more than the 16 values observeOn buffers on Android.
        Date yesterday = TimeUtil1.getDateForOffset(TimeUtil1.getDateStart(new Date()), Calendar.DAY_OF_MONTH, -1);
        // Twenty records one minute apart yesterday, 10 steps each; with today's walk that makes
        // 21 rows to download.
        for (int minute = 0; minute < 20; minute++) {
            Date start = TimeUtil1.getDateForOffset(yesterday, Calendar.MINUTE, minute);
            new SportServer(context).createSport(user, start, new Date(start.getTime() + 30000), 10, 2, false);
        }
        // Uploads the local data and settings with SMS alerts on, then deletes every local sport
        // row and turns SMS alerts off, so only the server holds the history and the 1.
        DBUserApi.setOtherInfo(context, Other.Type.sms, "1");
        await(ModelDataManager.uploadLocalData(context, user));
        await(ModelSettingManager.uploadSettings(context));
        DatabaseHelper.getDataBaseHelper(context).getSportDao().deleteBuilder().delete();
        DBUserApi.setOtherInfo(context, Other.Type.sms, "0");
        // No setIsFirstLogin(false) here, so the start and the pull take the first-login path.
        MainActivity main = start();
        assertEquals(0, DBSportApi.getStepOfDay(context, new Date()));
        // The rows are saved on a main thread that drains no value meanwhile, as a busy one on a phone.
        RxJavaHooks.setOnIOScheduler(s -> AndroidSchedulers.mainThread());

        // The pull downloads and saves the history and reloads the page; afterwards today's 4000
        // steps are back, first login is cleared and the SMS setting reads the server's 1.
        pull(main);
        awaitRefresh(main);

        assertFalse(new LoginInfoServer(context).isFirstLogin());
        assertEquals(4000, DBSportApi.getStepOfDay(context, new Date()));
        assertEquals("4000", stepText(main));
        assertEquals("1", DBUserApi.getAlertSmsString(context));
    }

    @Test
    public void withBluetoothOffThePullAsksToTurnItOn() throws Exception {
        new LoginInfoServer(context).setIsFirstLogin(false);
        MainActivity main = start();
        // Bluetooth is turned off only after the start so the main screen is built as usual, and
        // the queue is cleared so only what the pull starts remains.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        pull(main);
        awaitRefresh(main);

        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
        // The enable request is started for a result with request code 1000.
        assertEquals(1000, request.requestCode);
    }

    @Test
    public void boundBandNotFoundEndsWithTheHelpRowThenFoundItConnectsAndStopsAtFBBleApi1() throws Exception {
        new LoginInfoServer(context).setIsFirstLogin(false);
        DBDeviceApi.addDevice(context, Producter.product_b521, MAC);
        // Computation and new-thread work runs on the main looper, so its timers follow the looper
        // clock that idleFor advances.
        RxJavaHooks.setOnComputationScheduler(s -> AndroidSchedulers.mainThread());
        RxJavaHooks.setOnNewThreadScheduler(s -> AndroidSchedulers.mainThread());
        MainActivity main = start();

        pull(main);
        // Advances 101 seconds of looper time with no band advertising, so the search for the
        // bound band ends without finding it.
        idleFor(101000);

        // After that search the refresh view is in status 3 and the list has a help row at
        // position 2.
        assertEquals(3, main.refreshableView.getCurrentStatus());
        main.bottomListView.performItemClick(null, 2, 2);
        assertEquals(ConectionHelpActivity.class.getName(), next());

        // A B521 with the bound MAC that advertises on each advertise() call, so the second pull
        // can find it and connect.
        BandStandIn band = new BandStandIn(context, Producter.product_b521, MAC);
        pull(main);
        try {
            // Up to 400 rounds of a looper idle, one advertisement and a 5 ms sleep for background
            // work; the run is expected to stop with a LinkageError before they end.
            for (int i = 0; i < 400; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                band.advertise();
                Thread.sleep(5);
            }
            fail("the refresh did not reach FBBleApi1");
        } catch (LinkageError e) {
            StringWriter trace = new StringWriter();
            e.printStackTrace(new PrintWriter(trace));
            assertTrue(trace.toString().contains("FBBleApi1"));
            assertTrue(BleManager.instance(context).isConnected());
        }
    }

    @Test
    public void measuringWithNoBandConnectedSaysSo() throws Exception {
        new LoginInfoServer(context).setIsFirstLogin(false);
        DBDeviceApi.addDevice(context, Producter.product_F8, MAC);
        MainActivity main = start();

        // Counts the measuring pages so the test also fails when one of the two is missing.
        int pages = 0;
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof HeartRateFragment || page instanceof BloodPressureFragment) {
                // Clears earlier toasts so the latest one comes from this click.
                ShadowToast.reset();
                page.getView().findViewById(R.id.measure).performClick();
                assertEquals(main.getString(R.string.device_offline), ShadowToast.getTextOfLatestToast());
                pages++;
            }
        }
        assertEquals(2, pages);
    }

    @Test
    public void broadcastsDoWhatTheirSendersMean() throws Exception {
        new LoginInfoServer(context).setIsFirstLogin(false);
        walkToday();
        MainActivity main = start();
        // Hooked after the start so the broadcast handling, such as the delayed beeps, runs its
        // computation timers on the main looper.
        RxJavaHooks.setOnComputationScheduler(s -> AndroidSchedulers.mainThread());

        // A band message of NT+BEEP; within the next 6 seconds it must give two sound broadcasts
        // and an 800 ms vibration.
        send(main, new Intent("broadcast_notify_message").putExtra("broadcast_notify_message_data", "NT+BEEP\r\n"));
        idleFor(6000);
        int beeps = 0;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            beeps += SoundPoolServer.ACTION.equals(intent.getAction()) ? 1 : 0;
        }
        assertEquals(2, beeps);
        assertEquals(800, shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        // While the band is being flashed, a connect state of 0 leaves auto-connect off; after the
        // manual-connect broadcast the same state turns it on, and state 3 turns it off again.
        send(main, new Intent("action_ota_disconnect"));
        send(main, new Intent("broadcast_notify_connect_state").putExtra("broadcast_notify_connect_state_data", 0));
        assertFalse("no reconnect while the band is flashed", main.autoConnectStart);
        send(main, new Intent("broadcast_connect_manutal"));
        send(main, new Intent("broadcast_notify_connect_state").putExtra("broadcast_notify_connect_state_data", 0));
        assertTrue(main.autoConnectStart);
        send(main, new Intent("broadcast_notify_connect_state").putExtra("broadcast_notify_connect_state_data", 3));
        assertFalse(main.autoConnectStart);

        DBUserApi.setOtherInfo(context, Other.Type.sportAim, "4000");
        // ACTION_AIM makes the page reread the aim: 4000*100/4000 = 100.
        send(main, new Intent("ACTION_AIM"));
        assertEquals(100, ring(main));
        DBUserApi.setOtherInfo(context, Other.Type.unit_length, "1");
        // getUnit reloads UnitUtil's static unit from the stored setting before ACTION_UNIT
        // redraws the page in miles.
        UnitUtil.getUnit(context);
        send(main, new Intent("ACTION_UNIT"));
        assertTrue(((TextView) main.sportFragment.getView().findViewById(R.id.tv_pace)).getText().toString().endsWith(main.getString(R.string.mi)));

        send(main, new Intent("action_tip"));
        // The tip screen opens on the next resume after action_tip, not on the broadcast itself.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        assertEquals(TipActivity.class.getName(), next());
    }
}
