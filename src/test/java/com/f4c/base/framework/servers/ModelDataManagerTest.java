package com.f4c.base.framework.servers;

import com.f4c.base.framework.models.database.DatabaseHelper;
import com.f4c.base.framework.models.database.entity.BloodPressure;
import com.f4c.base.framework.models.database.entity.HeartRate;
import com.f4c.base.framework.models.database.entity.Sleep;
import com.f4c.base.framework.models.database.entity.SleepState;
import com.f4c.base.framework.models.database.entity.Sport;
import com.f4c.base.framework.models.database.entity.User;
import com.f4c.base.framework.models.database.servers.BloodPressureServer;
import com.f4c.base.framework.models.database.servers.HeartRateServer;
import com.f4c.base.framework.models.database.servers.SleepServer;
import com.f4c.base.framework.models.database.servers.SportServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ModelDataManagerTest extends ServerJobTest {
    private static final long HOUR = 3600000L;
    private final Date start = new Date((System.currentTimeMillis() - 48 * HOUR) / 60000 * 60000);

    /** Unsynced sport, sleep, heart rate and blood pressure rows of the band. */
    private void storeBandData(User user) throws Exception {
        DatabaseHelper db = DatabaseHelper.getDataBaseHelper(context);
        Sport sport = new Sport();
        sport.setUser(user);
        sport.setStartTime(start);
        sport.setEndTime(new Date(start.getTime() + HOUR / 4));
        sport.setStepCount(1200);
        sport.setTypeCode(1);
        sport.setSync(false);
        db.getSportDao().create(sport);
        Sleep sleep = new Sleep();
        sleep.setUser(user);
        sleep.setStartTime(new Date(start.getTime() + 2 * HOUR));
        sleep.setEndTime(new Date(start.getTime() + 9 * HOUR));
        sleep.setTotalDuration(420);
        sleep.setSync(false);
        db.getSleepDao().create(sleep);
        SleepState state = new SleepState();
        state.setSleep(sleep);
        state.setStartTime(sleep.getStartTime());
        state.setEndTime(sleep.getEndTime());
        state.setState(SleepState.State.deep);
        db.getSleepStateDao().create(state);
        HeartRate heartRate = new HeartRate();
        heartRate.setUser(user);
        heartRate.setTime(new Date(start.getTime() + HOUR));
        heartRate.setValue(72);
        heartRate.setType(HeartRate.TPYE_ALLDAY);
        heartRate.setSync(false);
        db.getHeartRateDao().create(heartRate);
        BloodPressure bp = new BloodPressure();
        bp.setUser(user);
        bp.setTime(new Date(start.getTime() + HOUR));
        bp.setSystolic(120);
        bp.setDiastolic(80);
        bp.setSync(false);
        db.getBloodPressureDaoDao().create(bp);
    }

    /** J7: the band's unsynced rows reach the server and are then marked synced. */
    @Test
    public void uploadSendsUnsyncedData() throws Throwable {
        User user = registerAndLogIn("gil@example.com");
        storeBandData(user);

        assertTrue(await(ModelDataManager.uploadLocalData(context, user)).get(0));

        assertEquals(1200, server.stored("gil@example.com", "sports").get(0).getIntValue("step"));
        assertEquals("3", server.stored("gil@example.com", "sleeps").get(0).getJSONArray("sleepState").getJSONObject(0).getString("stateCode"));
        assertEquals(72, server.stored("gil@example.com", "heartrates").get(0).getIntValue("gv"));
        assertEquals(120, server.stored("gil@example.com", "bps").get(0).getIntValue("sp"));
        assertTrue(new SportServer(context).getUnSyncSport(user).isEmpty());
        assertTrue(new SleepServer(context).getAllUnsynSleep(user).isEmpty());
        assertTrue(new HeartRateServer(context).getUnSyncHeartRate(user).isEmpty());
        assertTrue(new BloodPressureServer().findUnSync(context, user).isEmpty());
    }

    /** J7, first login: the history the server keeps is saved on a phone that has none. */
    @Test
    public void firstLoginDownloadsHistory() throws Throwable {
        User user = registerAndLogIn("hal@example.com");
        storeBandData(user);
        await(ModelDataManager.uploadLocalData(context, user));
        DatabaseHelper db = DatabaseHelper.getDataBaseHelper(context);
        db.getSportDao().deleteBuilder().delete();
        db.getSleepDao().deleteBuilder().delete();
        db.getHeartRateDao().deleteBuilder().delete();
        db.getBloodPressureDaoDao().deleteBuilder().delete();

        List<Integer> progress = await(ModelDataManager.downloadAllHistory(context, user, new Date(start.getTime() - 24 * HOUR), new Date()));

        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
        List<Sport> sports = new SportServer(context).getSportByTime(user, start, new Date(start.getTime() + HOUR));
        assertEquals(Integer.valueOf(1200), sports.get(0).getStepCount());
        assertEquals(Integer.valueOf(420), db.getSleepDao().queryForAll().get(0).getTotalDuration());
        assertEquals(Integer.valueOf(72), db.getHeartRateDao().queryForAll().get(0).getValue());
        assertEquals(Integer.valueOf(80), db.getBloodPressureDaoDao().queryForAll().get(0).getDiastolic());
    }

    /** A refused history download ends the progress with the error, so the refresh can stop (F3). */
    @Test
    public void refusedHistoryDownloadEndsWithError() throws Throwable {
        User stranger = new User();
        stranger.setId("stranger@example.com");

        String msg = awaitError(ModelDataManager.downloadAllHistory(context, stranger, start, new Date()));

        assertEquals("用户不存在", msg);
    }
}
