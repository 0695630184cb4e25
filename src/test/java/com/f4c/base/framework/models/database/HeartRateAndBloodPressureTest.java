/*
 * Stores heart readings and blood-pressure measurements through their servers, then reads them
 * back by count, type, time window and day. Static readings use fixed times from at(). The click
 * reading and the single blood-pressure saves take the current time, so queries on them use
 * windows around new Date(). Daily blood-pressure averages are read a page at a time, newest day
 * first.
 */
package com.f4c.base.framework.models.database;

import com.f4c.base.framework.models.database.entity.HeartRate;
import com.f4c.base.framework.models.database.servers.BloodPressureServer;
import com.f4c.base.framework.models.database.servers.HeartRateServer;
import com.f4c.base.framework.servers.DBHeartRateApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Heart-rate readings by type, count and day, and blood-pressure measurements and daily
 * averages.
 */
@RunWith(RobolectricTestRunner.class)
public class HeartRateAndBloodPressureTest extends DataTest {

    @Test
    public void heartRatesByTypeCountAndDay() throws Exception {
        HeartRateServer heartRateServer = new HeartRateServer(context);
        heartRateServer.createStaticRate(user, at(0, 8, 0), 60);
        heartRateServer.createStaticRate(user, at(0, 9, 0), 70);
        heartRateServer.createStaticRate(user, at(0, 10, 0), 80);
        // Stored at the current time, not at an at() time, so it falls outside the at(0, …) day.
        DBHeartRateApi.saveClickStaticHeartRate(context, 90);
        // Taken after the save, so a one-minute window on either side covers the click reading.
        Date now = new Date();

        List<HeartRate> newest = DBHeartRateApi.getCountHeartRate(context, 2);
        // The first of the two returned is 80, the 10:00 static reading, not the 90 click stored
        // just now.
        assertEquals(80, newest.get(0).getValue().intValue());
        assertEquals(2, newest.size());
        List<HeartRate> clicks = DBHeartRateApi.getCountHeartRate(context, HeartRate.TPYE_CLICK, 1,
                new Date(now.getTime() - 60000), new Date(now.getTime() + 60000));
        assertEquals(90, clicks.get(0).getValue().intValue());
        assertEquals(HeartRate.TPYE_CLICK, clicks.get(0).getType().intValue());
        // Only the three static readings fall on that day.
        assertEquals(3, DBHeartRateApi.getHeartRate(context, at(0, 0, 0), at(0, 23, 59)).size());
        assertEquals(at(0, 8, 0), DBHeartRateApi.getFirstHeartTime(context, user));
        // (60 + 70 + 80) / 3 = 70.
        assertEquals(70, DBHeartRateApi.getAvgHeartRate(DBHeartRateApi.getHeartRate(context, at(0, 0, 0), at(0, 23, 59))));
    }

    @Test
    public void bloodPressureLatestAndDailyAverages() throws Exception {
        BloodPressureServer bpServer = new BloodPressureServer();
        // Diastolic is passed before systolic, so this stores 120/80.
        bpServer.saveSingle(context, user, 80, 120);
        // This stores 130 systolic with 255 diastolic. Neither getLast nor today's average below
        // reflects it.
        bpServer.saveSingle(context, user, 255, 130);
        assertEquals(120, bpServer.getLast(context, user, new Date()).getSystolic().intValue());
        assertEquals(80, bpServer.getLast(context, user, new Date()).getDiastolic().intValue());

        bpServer.saveMonitorData(context, user, blocks(record(at(0, 9, 0), 0, 121, 79), record(at(0, 20, 0), 0, 130, 84),
                record(at(-1, 9, 0), 0, 110, 70)));
        // Newest day first: today, then 2024-03-06 (fractions cut), then 2024-03-05 on the next page.
        List<BloodPressureServer.AvgBloodPressure> firstPage = bpServer.findAvg(context, user, 0, 2);
        assertEquals("120/80", firstPage.get(0).val);
        assertEquals("2024/03/06", firstPage.get(1).dateStr);
        // (121 + 130) / 2 = 125.5 and (79 + 84) / 2 = 81.5, both cut to whole numbers.
        assertEquals("125/81", firstPage.get(1).val);
        // Page 1 with size 2 holds only the third day, the 110/70 reading of the day before.
        List<BloodPressureServer.AvgBloodPressure> secondPage = bpServer.findAvg(context, user, 1, 2);
        assertEquals(1, secondPage.size());
        assertEquals("110/70", secondPage.get(0).val);
    }
}
