package com.f4c.base.framework.models.database;

import com.f4c.base.framework.models.bluetooth.BleTools;
import com.f4c.base.framework.models.database.entity.User;
import com.f4c.base.framework.models.database.servers.LoginInfoServer;
import com.f4c.base.framework.models.database.servers.SleepServer;
import com.f4c.base.framework.models.database.servers.UserInfoServer;
import com.f4c.base.framework.models.newwork.response.SleepListdata;
import com.f4c.base.framework.models.newwork.response.SleepState;
import com.f4c.base.framework.servers.ServerJobTest;

import org.junit.Before;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Logs a user in (180 cm, 70 kg) on a fresh database, and builds band records, server nights and server times.
 */
public abstract class DataTest extends ServerJobTest {
    protected User user;

    @Before
    public void logIn() throws Exception {
        user = new User();
        user.setId("13800000000");
        user.setHeight(180);
        user.setWeight(70f);
        user.setIsEmpty(false);
        new UserInfoServer(context).storeInfo(user);
        new LoginInfoServer(context).saveLoginInfo(user.getId(), "");
    }

    /** Local time on 2024-03-06 (a Wednesday) moved by the given days. */
    protected static Date at(int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // Clearing first zeroes seconds and milliseconds, so dates from equal arguments are equal.
        c.clear();
        // Calendar is lenient by default, so a day below 1 rolls into earlier months. For example,
        // at(-1, 23, 0) is 2024-03-05 23:00.
        c.set(2024, Calendar.MARCH, 6 + day, hour, minute, 0);
        return c.getTime();
    }

    /** A night from the server: one state an hour from its start (0 awake, 2 light, 3 deep). */
    protected void night(Date start, Date end, String... stateCodes) throws Exception {
        SleepListdata night = new SleepListdata();
        night.setSleepTime(utc(start));
        night.setWakeupTime(utc(end));
        // gtime is whole minutes, e.g. 23:00 to 07:00 gives 480.
        night.setGtime((int) ((end.getTime() - start.getTime()) / 60000));
        List<SleepState> states = new ArrayList<>();
        for (int i = 0; i < stateCodes.length; i++) {
            SleepState state = new SleepState();
            // The L keeps the product in long; i * 3600000 as an int overflows from i = 597.
            state.setStartTime(utc(new Date(start.getTime() + i * 3600000L)));
            state.setEndTime(utc(new Date(start.getTime() + (i + 1) * 3600000L)));
            state.setStateCode(stateCodes[i]);
            states.add(state);
        }
        night.setSleepState(states);
        night.setHeartRates(Collections.emptyList());
        new SleepServer(context).saveFromNetworkResponse(user, night);
    }

    /** The time as the server writes it (UTC, yyyyMMddHHmmss). */
    protected static String utc(Date time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(time);
    }

    /** One band record: 4 bytes of seconds since the band's epoch with the flag in the top 2 bits, then two value bytes. */
    protected static int[] record(Date time, int flag, int value1, int value2) {
        // Whole seconds after subtracting the band's epoch and 28800000 ms. The count must stay
        // below 2^30 or it spills into the flag bits.
        long second = (time.getTime() - 1262275200000L - 28800000L) / 1000;
        // The flag fills bits 30 and 31, so only 0 to 3 fit; flag 1 makes the first byte 0x40
        // higher.
        long word = ((long) flag << 30) | second;
        // Most significant byte first.
        return new int[]{(int) (word >> 24) & 0xff, (int) (word >> 16) & 0xff, (int) (word >> 8) & 0xff,
                (int) word & 0xff, value1, value2};
    }

    /** A record holding a 16-bit value. */
    protected static int[] record(Date time, int flag, int value) {
        // High byte then low byte, e.g. 1300 becomes 5 and 20.
        return record(time, flag, value >> 8, value & 0xff);
    }

    /** A band data block of the given type (OtherContant.datatype_*). */
    protected static BleTools.MonitorData block(int type, int[]... records) {
        BleTools.MonitorData block = new BleTools.MonitorData();
        block.header.type = type;
        for (int[] record : records) {
            for (int b : record) {
                // The cast keeps the low 8 bits, so 232 or 255 are stored as negative bytes.
                block.data.add((byte) b);
            }
        }
        return block;
    }

    protected static ArrayList<BleTools.MonitorData> blocks(int[]... records) {
        ArrayList<BleTools.MonitorData> blocks = new ArrayList<>();
        // All records go into a single block of type 0, the form saveMonitorData takes here.
        blocks.add(block(0, records));
        return blocks;
    }
}
