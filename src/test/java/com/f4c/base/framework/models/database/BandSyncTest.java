/*
 * Drives the database layer the way a band sync and a server download would, then reads the
 * results back through the query APIs. The first test encodes records with DataTest's record() and
 * block(), passes them to ModelDataManager.saveSyncData, and waits for its progress before any
 * query. The second pairs each server's unsynced query with the call that marks those same rows
 * synced. The third stores one server response of each kind twice, then checks that nothing
 * doubled and nothing waits for upload.
 */
package com.f4c.base.framework.models.database;

import com.f4c.base.framework.constant.OtherContant;
import com.f4c.base.framework.models.bluetooth.BleTools;
import com.f4c.base.framework.models.database.entity.BloodPressure;
import com.f4c.base.framework.models.database.entity.HeartRate;
import com.f4c.base.framework.models.database.entity.Sleep;
import com.f4c.base.framework.models.database.entity.SleepState;
import com.f4c.base.framework.models.database.entity.SportReal;
import com.f4c.base.framework.models.database.servers.BloodPressureServer;
import com.f4c.base.framework.models.database.servers.HeartRateServer;
import com.f4c.base.framework.models.database.servers.SleepServer;
import com.f4c.base.framework.models.database.servers.SportServer;
import com.f4c.base.framework.models.database.statobjects.SportStat1;
import com.f4c.base.framework.models.newwork.request.CommitBp;
import com.f4c.base.framework.models.newwork.response.HeartDay;
import com.f4c.base.framework.models.newwork.response.HeartEntity;
import com.f4c.base.framework.models.newwork.response.SleepListdata;
import com.f4c.base.framework.models.newwork.response.SportListdata;
import com.f4c.base.framework.servers.DBHeartRateApi;
import com.f4c.base.framework.servers.DBSleepApi;
import com.f4c.base.framework.servers.DBSportApi;
import com.f4c.base.framework.servers.ModelDataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Storing the band's blocks, finding and marking unsynced rows, and the first-login history
 * download.
 */
@RunWith(RobolectricTestRunner.class)
public class BandSyncTest extends DataTest {

    @Test
    public void syncedBlocksBuildTheDaysRecords() throws Throwable {
        List<BleTools.MonitorData> data = new ArrayList<>();
        // Two walks 5 minutes apart, 1800 steps in 15 minutes: both count as aerobic.
        data.add(block(OtherContant.datatype_sport, record(at(0, 10, 7), 2, 1000), record(at(0, 10, 12), 2, 800)));
        // The flag values here are heart-rate types: one all-day reading at 09:00 and one tapped
        // reading at 09:30.
        data.add(block(OtherContant.datatype_sleep_heartrete, record(at(0, 9, 0), HeartRate.TPYE_ALLDAY, 72),
                record(at(0, 9, 30), HeartRate.TPYE_CLICK, 80)));
        // Light sleep from 23:00 to 06:00 with half an hour of deep sleep from 01:00, one record
        // every 10 minutes.
        List<int[]> codes = new ArrayList<>();
        // Steps ten minutes at a time from 23:00 to 06:00 inclusive. That gives 43 records, whose
        // 42 gaps become the night's states.
        for (Date t = at(-1, 23, 0); !t.after(at(0, 6, 0)); t = new Date(t.getTime() + 600000)) {
            // 01:00, 01:10 and 01:20 are deep: three ten-minute slots, 30 minutes.
            boolean deep = !t.before(at(0, 1, 0)) && t.before(at(0, 1, 30));
            codes.add(record(t, 1, deep ? 12 : 11));
        }
        data.add(block(OtherContant.datatype_sleep_autosleep, codes.toArray(new int[0][])));
        // Each record gives systolic then diastolic. The 10:00 record, whose first value is 255,
        // does not show up in the queries below.
        data.add(block(OtherContant.datatype_blood_pressure, record(at(0, 9, 0), 0, 120, 80), record(at(0, 10, 0), 0, 255, 80)));
        // Running records: 100 steps at 18:00 with flag 0, then 1300 at 18:20 with flag 1.
        data.add(block(OtherContant.datatype_rt, record(at(0, 18, 0), 0, 100), record(at(0, 18, 20), 1, 1300)));

        // await returns the progress values the save job reported. The last one is read only after
        // the job ends, so the queries below see the stored rows.
        List<Integer> progress = await(ModelDataManager.saveSyncData(context, user, data));
        assertEquals(100, progress.get(progress.size() - 1).intValue());

        // Any time on the day selects that day. 1000 + 800 = 1800 steps.
        assertEquals(1800, DBSportApi.getStepOfDay(context, at(0, 23, 0)));
        SportStat1 day = DBSportApi.statSportByDay(context, at(0, 0, 0), at(0, 23, 59)).get(0);
        assertEquals(1800, day.walkstep);
        assertEquals(1800, day.aerobicsstep);
        assertEquals(170, day.aerobicstime);

        List<HeartRate> allDay = DBHeartRateApi.getHeartRate(context, at(0, 0, 0), at(0, 23, 59));
        // This day query returns only the all-day reading, not the 09:30 tapped one.
        assertEquals(1, allDay.size());
        assertEquals(72, allDay.get(0).getValue().intValue());
        assertEquals(2, DBHeartRateApi.getClickAndReportCountHeartRate(context, 10, at(0, 0, 0), at(0, 23, 59)).size());

        Sleep sleep = DBSleepApi.getMainSleep(context, at(0, 8, 0));
        // The night's start and end are the first and last record times.
        assertEquals(at(-1, 23, 0), sleep.getStartTime());
        assertEquals(at(0, 6, 0), sleep.getEndTime());
        // 23:00 to 06:00 is 420 minutes. Taking 30 deep leaves 390 light.
        assertEquals(420, sleep.getTotalDuration().intValue());
        assertEquals(30, sleep.getDeepDuration().intValue());
        assertEquals(390, sleep.getShallowDuration().intValue());
        // One state for each of the 42 ten-minute gaps between the 43 records.
        assertEquals(42, sleep.getSleepStates().size());

        BloodPressureServer bpServer = new BloodPressureServer();
        // The latest reading before the end of the day is the 09:00 one, 120/80.
        BloodPressure last = bpServer.getLast(context, user, at(0, 23, 59));
        assertEquals(120, last.getSystolic().intValue());
        assertEquals(80, last.getDiastolic().intValue());
        assertEquals(1, bpServer.find(context, user, at(0, 0, 0), at(0, 23, 59)).size());

        List<SportReal> runs = DBSportApi.getRunSport(context, at(0, 0, 0), at(0, 23, 59));
        assertEquals(1, runs.size());
        // Run steps are the difference between the two counts: 1300 - 100 = 1200.
        assertEquals(1200, runs.get(0).getStepCount().intValue());
        // Frequency is steps per minute: 1200 steps over 20 minutes gives 60.
        assertEquals(60, runs.get(0).getFreq().intValue());
    }

    @Test
    public void unsyncedRowsAreFoundUntilMarkedSynced() throws Exception {
        SportServer sportServer = new SportServer(context);
        HeartRateServer heartRateServer = new HeartRateServer(context);
        BloodPressureServer bpServer = new BloodPressureServer();
        // The two sports differ only in the last argument. Only one of them is later reported
        // unsynced, while both come back from getGoogleFitSport.
        sportServer.createSport(user, at(0, 10, 0), at(0, 10, 5), 300, 2, false);
        sportServer.createSport(user, at(0, 11, 0), at(0, 11, 5), 400, 2, true);
        // Here saveHeartRate gets a band block. The download below passes it a server response
        // instead.
        heartRateServer.saveHeartRate(user, block(OtherContant.datatype_sleep_heartrete, record(at(0, 9, 0), HeartRate.TPYE_ALLDAY, 72)));
        SportReal run = new SportReal();
        run.setStartTime(at(0, 18, 0));
        run.setEndTime(at(0, 18, 30));
        sportServer.saveRealSport(user, run);
        // Diastolic is passed before systolic, so this stores 120/80.
        bpServer.saveSingle(context, user, 80, 120);

        assertEquals(1, sportServer.getUnSyncSport(user).size());
        assertEquals(2, sportServer.getGoogleFitSport(user).size());
        assertEquals(1, heartRateServer.getUnSyncHeartRate(user).size());
        assertEquals(1, sportServer.getUnSyncRealSport().size());
        assertEquals(1, bpServer.findUnSync(context, user).size());

        // Each list comes straight from its own query, so exactly the rows found are marked.
        sportServer.updateSport(sportServer.getUnSyncSport(user));
        sportServer.updateGoogleFitSport(sportServer.getGoogleFitSport(user));
        heartRateServer.saveSyncHeartRate(heartRateServer.getUnSyncHeartRate(user));
        sportServer.setRealSportSynced(sportServer.getUnSyncRealSport());
        bpServer.saveSync(context, bpServer.findUnSync(context, user));

        // After marking, every unsynced query comes back empty.
        assertTrue(sportServer.getUnSyncSport(user).isEmpty());
        assertTrue(sportServer.getGoogleFitSport(user).isEmpty());
        assertTrue(heartRateServer.getUnSyncHeartRate(user).isEmpty());
        assertTrue(sportServer.getUnSyncRealSport().isEmpty());
        assertTrue(bpServer.findUnSync(context, user).isEmpty());
    }

    @Test
    public void downloadedHistoryIsStoredOnceAndNotUploadedAgain() throws Exception {
        // Runs two identical downloads. The checks below pass only if the second one adds no rows.
        for (int i = 0; i < 2; i++) {
            download();
        }

        // 2500, not 5000: the repeated step record is stored once.
        assertEquals(2500, DBSportApi.getStepOfDay(context, at(0, 23, 0)));
        // Two readings: 66 at 09:00 from the heart-rate day and 52 at 03:00 from the night, each
        // stored once.
        assertEquals(2, DBHeartRateApi.getHeartRate(context, at(0, 0, 0), at(0, 23, 59)).size());
        Sleep sleep = DBSleepApi.getMainSleep(context, at(0, 8, 0));
        // The total is the server's 400 minutes, which is also 23:20 to 06:00.
        assertEquals(400, sleep.getTotalDuration().intValue());
        // The one deep state runs from 01:00 to 02:00, 60 minutes.
        assertEquals(60, sleep.getDeepDuration().intValue());
        assertEquals(SleepState.State.deep, sleep.getSleepStates().iterator().next().getState());
        assertEquals(1, sleep.getSleepStates().size());
        assertEquals(125, new BloodPressureServer().getLast(context, user, at(0, 23, 59)).getSystolic().intValue());

        SportServer sportServer = new SportServer(context);
        // Rows saved from a server response are stored as already synced, so none wait for upload.
        assertTrue(sportServer.getUnSyncSport(user).isEmpty());
        assertTrue(new HeartRateServer(context).getUnSyncHeartRate(user).isEmpty());
        assertTrue(new SleepServer(context).getAllUnsynSleep(user).isEmpty());
        assertTrue(new BloodPressureServer().findUnSync(context, user).isEmpty());
    }

    private void download() throws Exception {
        SportListdata sport = new SportListdata();
        // Server times are UTC strings, built by utc() from the local at() times.
        sport.setStartTime(utc(at(0, 10, 0)));
        sport.setEndTime(utc(at(0, 10, 30)));
        sport.setStep(2500);
        sport.setState(2);
        new SportServer(context).saveFromNetworkResponse(user, sport);

        HeartDay heartDay = new HeartDay();
        heartDay.setHeartrates(Collections.singletonList(heart(at(0, 9, 0), 66, HeartRate.TPYE_ALLDAY)));
        new HeartRateServer(context).saveHeartRate(user, heartDay);

        SleepListdata night = new SleepListdata();
        night.setSleepTime(utc(at(-1, 23, 20)));
        night.setWakeupTime(utc(at(0, 6, 0)));
        night.setGtime(400);
        com.f4c.base.framework.models.newwork.response.SleepState deep = new com.f4c.base.framework.models.newwork.response.SleepState();
        deep.setStartTime(utc(at(0, 1, 0)));
        deep.setEndTime(utc(at(0, 2, 0)));
        // Code "3" is deep, as in DataTest's night helper.
        deep.setStateCode("3");
        night.setSleepState(Collections.singletonList(deep));
        night.setHeartRates(Collections.singletonList(heart(at(0, 3, 0), 52, HeartRate.TPYE_ALLDAY)));
        new SleepServer(context).saveFromNetworkResponse(user, night);

        CommitBp.BloodPressure bp = new CommitBp.BloodPressure();
        bp.setGt(utc(at(0, 9, 0)));
        bp.setSp(125);
        bp.setDp(85);
        new BloodPressureServer().saveNetworkResponse(context, user, Collections.singletonList(bp));
    }

    /**
     * Builds one server heart reading from a UTC time, a value and a type. It is used both for the
     * day list and inside the night.
     */
    private static HeartEntity heart(Date time, int value, int type) {
        HeartEntity heart = new HeartEntity();
        heart.setGt(utc(time));
        heart.setGv(value);
        heart.setType(type);
        return heart;
    }
}
