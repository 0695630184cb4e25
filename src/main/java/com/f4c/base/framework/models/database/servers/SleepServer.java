/*
 * Stores and rebuilds a user's sleep records through ORMLite DAOs taken from DatabaseHelper. Raw
 * band readings enter through saveAutoSleepStateMonitorData and are kept as BaseSleepStateCode
 * rows. Those rows are read back by day window and turned into a Sleep row plus its SleepState
 * segments along one of two paths: buildSleepByDayF8 feeds SleepAlgorithmF8 and
 * saveSleep(DSBLESleepInfo), while buildSleepByDay feeds SleepBuilder and
 * saveSleep(SleepSaveData). Each save first deletes the Sleep rows in the target window. Other
 * methods aggregate daily, weekly and monthly statistics, list and mark unsynced rows, and import
 * a sleep record with heart rates from a network response.
 */
package com.f4c.base.framework.models.database.servers;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.f4c.base.framework.constant.SystemContant;
import com.f4c.base.framework.lenoveUI.sleep.DataTime;
import com.f4c.base.framework.lenoveUI.sleep.SleepBuilder;
import com.f4c.base.framework.lenoveUI.sleep.SleepData;
import com.f4c.base.framework.lenoveUI.sleep.SleepSaveData;
import com.f4c.base.framework.lenoveUI.sleepF8.DSBLESleepBlock;
import com.f4c.base.framework.lenoveUI.sleepF8.DSBLESleepBlockType;
import com.f4c.base.framework.lenoveUI.sleepF8.DSBLESleepInfo;
import com.f4c.base.framework.lenoveUI.sleepF8.DSBLESleepState;
import com.f4c.base.framework.lenoveUI.sleepF8.DSBLESleepType;
import com.f4c.base.framework.lenoveUI.sleepF8.SleepAlgorithmF8;
import com.f4c.base.framework.models.bluetooth.BleTools;
import com.f4c.base.framework.models.database.DatabaseHelper;
import com.f4c.base.framework.models.database.FBDBTools;
import com.f4c.base.framework.models.database.StatConvert;
import com.f4c.base.framework.models.database.entity.BaseSleepState;
import com.f4c.base.framework.models.database.entity.BaseSleepStateCode;
import com.f4c.base.framework.models.database.entity.BtDev;
import com.f4c.base.framework.models.database.entity.HeartRate;
import com.f4c.base.framework.models.database.entity.Sleep;
import com.f4c.base.framework.models.database.entity.SleepMotion;
import com.f4c.base.framework.models.database.entity.SleepState;
import com.f4c.base.framework.models.database.entity.User;
import com.f4c.base.framework.models.newwork.NetWorkApi1;
import com.f4c.base.framework.models.newwork.response.HeartEntity;
import com.f4c.base.framework.models.newwork.response.SleepListdata;
import com.f4c.base.framework.utils.TimeUtil1;
import com.f4c.base.framework.utils.TimeUtil2;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.stmt.DeleteBuilder;

import dolphin.tools.util.LogUtil;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.lang.time.DateFormatUtils;

/**
 * Holds one DAO per table, all resolved once in the constructor and shared by every method; the
 * instance keeps no other state between calls.
 */
public class SleepServer {

    private Context context;
    private DatabaseHelper dbHelper;
    private Dao<Sleep, Integer> sleepDao;
    private Dao<SleepState, Integer> stateDao;
    private Dao<SleepMotion, Integer> motionDao;
    private Dao<HeartRate, Integer> heartRateDao;
    private Dao<BaseSleepState, Integer> baseSleepStateDao;
    private Dao<BaseSleepStateCode, Integer> baseSleepStateCodeDao;

    /**
     * Any DAO lookup failing throws SQLException here, so no half-built instance exists.
     */
    public SleepServer(Context context) throws SQLException {
        this.context = context;
        this.dbHelper = DatabaseHelper.getDataBaseHelper(context);
        this.sleepDao = dbHelper.getSleepDao();
        this.stateDao = dbHelper.getSleepStateDao();
        this.motionDao = dbHelper.getSleepMotionDao();
        this.heartRateDao = dbHelper.getHeartRateDao();
        this.baseSleepStateDao = dbHelper.getBaseSleepStateDao();
        this.baseSleepStateCodeDao = dbHelper.getBaseSleepStateCodeDao();
    }

    /**
     * 自己算法的 开始时间：当天零点前7小时  结束时间由 getSleepChipsDateEnd 决定
     *
     * @param user     必须字段
     * @param end_time 结束时间，会根据这个时间来转化为start_time
     * @return List<BaseSleepStateCode>
     * @throws SQLException
     */
    public List<BaseSleepStateCode> getAllBaseSleepStateCodeByDay(User user, Date end_time) throws SQLException {
        // The window starts 7 hours (25,200,000 ms) before the day start of end_time. With a day
        // start at midnight on the 10th, it opens at 17:00 on the 9th, so bedtime readings from
        // the evening before are included.
        Date start = new Date(TimeUtil1.getDateStart(end_time).getTime() - 1000 * 60 * 60 * 7);
        Date end = TimeUtil1.getSleepChipsDateEnd(end_time);
        // Ascending time order matters, because both build paths walk these rows in sequence.
        // BETWEEN includes both bounds.
        return baseSleepStateCodeDao.queryBuilder().orderBy("time", true).where().eq("user_id", user.getId()).and().between("time", start, end).query();
    }

    public List<Sleep> getAllUnsynSleep(User user) throws SQLException {
        // Newest first, only rows still flagged sync=false for this user.
        List<Sleep> sleeps = sleepDao.queryBuilder().orderBy("endTime", false)
                .where().eq("user_id", user.getId()).and().eq("sync", false).query();
        return sleeps;
    }

    public List<Sleep> getAllSleepByDay(User user, Date endTime) throws SQLException {
        // This window runs from the day start of endTime to the sleep-chip end. It is the window
        // deleteSleep clears before saveSleep(SleepSaveData) inserts.
        Date start = TimeUtil1.getDateStart(endTime);
        Date end = TimeUtil1.getSleepChipsDateEnd(endTime);
        List<Sleep> sleeps = sleepDao.queryBuilder().orderBy("endTime", false)
                .where().eq("user_id", user.getId()).and().between("endTime", start, end).query();
        return sleeps;
    }

    public List<Sleep> getTodaySleepByDay(User user, Date endTime) throws SQLException {
        // Differs from getAllSleepByDay only in using getSleepChipsDateStart as the lower bound.
        // deleteTodaySleep clears this window before an F8 save.
        Date start = TimeUtil1.getSleepChipsDateStart(endTime);
        Date end = TimeUtil1.getSleepChipsDateEnd(endTime);
        List<Sleep> sleeps = sleepDao.queryBuilder().orderBy("endTime", false)
                .where().eq("user_id", user.getId()).and().between("endTime", start, end).query();
        return sleeps;
    }

    public List<SleepState> getAllSleepStateByDay(User user, Date endTime) throws SQLException {
        Date start = TimeUtil1.getDateStart(endTime);
        Date end = TimeUtil1.getSleepChipsDateEnd(endTime);
        // Selects by endTime window alone, newest first, over the same bounds as getAllSleepByDay.
        return stateDao.queryBuilder().orderBy("endTime", false).where().between("endTime", start, end).query();
    }


    public Sleep getSleepByID(int id) throws SQLException {
        // Returns the row with this primary key as given by queryForId.
        return sleepDao.queryForId(id);
    }

    /**
     * 获取每天统计数据
     */
    public List<Sleep> getSleepStatByDay(User user, final Date start, final Date end) throws SQLException {
        TimeZone tz = TimeZone.getDefault();
        long timediff = tz.getOffset(start.getTime());
        // The UTC offset at the range start, daylight saving included, is written with an explicit
        // sign so it can be spliced into the SQL text. For example, UTC+8 gives "+28800000", which
        // shifts endTime into local time before it is divided into 86400000 ms days.
        String s = timediff >= 0 ? ("+" + timediff) : ("" + timediff);

        // endTime is stored as epoch milliseconds, so the range uses getTime() values. Integer
        // division of the shifted time by 86400000 yields one bucket per local day: with UTC+8,
        // wake-ups at 07:00 and 23:00 local on the same date share a bucket, while one at 00:30
        // the next day starts a new one. Rows come back in ascending endTime, which the week and
        // month folds rely on.
        String sql = "select (startTime),(endTime),max(totalDuration),(deepDuration),(shallowDuration),"
                + "(dreamDuration),(wakeDuration) "
                + " from "
                + Sleep.TABLE
                + " where user_id='"
                + user.getId()
                + "' and endTime between "
                + start.getTime()
                + " and "
                + end.getTime()
                + " group by ( endTime " + s + ") / 86400000 order by endTime";

        GenericRawResults<Sleep> rawResults = sleepDao.queryRaw(
                sql.toString(), new RawRowMapper<Sleep>() {
                    // Columns arrive in the select order: start, end, total, deep, shallow, dream,
                    // wake. Each is parsed from its text form.
                    public Sleep mapRow(String[] columnNames, String[] resultColumns) {
                        Sleep sleep = new Sleep();
                        sleep.setStartTime(new Date(Long.valueOf(resultColumns[0])));
                        sleep.setEndTime(new Date(Long.valueOf(resultColumns[1])));
                        int time1 = Integer.valueOf(resultColumns[2]);
                        int time2 = Integer.valueOf(resultColumns[3]);
                        int time3 = Integer.valueOf(resultColumns[4]);
                        int time4 = Integer.valueOf(resultColumns[5]);
                        int time5 = Integer.valueOf(resultColumns[6]);
                        // Every daily row gets score 1, whatever the stored scores were.
                        sleep.setScore(1);
                        sleep.setTotalDuration(time1);
                        sleep.setDeepDuration(time2);
                        sleep.setShallowDuration(time3);
                        sleep.setDreamDuration(time4);
                        sleep.setWakeDuration(time5);
                        return sleep;
                    }
                });
        // Reads every mapped row into one list.
        return rawResults.getResults();

    }

    /**
     * Folds the daily rows into one row per calendar month. The first day of a run becomes the
     * accumulator, and later days in the same month are merged into it. On a month change the
     * accumulator is averaged, emitted, and replaced. Example: Jan 30, Jan 31, Feb 1 give two
     * rows, January from two days and February from one. An empty day list gives an empty result.
     */
    public List<Sleep> getSleepStatByMonth(User user, final Date start,
                                           final Date end) throws SQLException {
        List<Sleep> weekList = new ArrayList<Sleep>();

        List<Sleep> dayList = getSleepStatByDay(user, start, end);

        Sleep weekSS1 = null;

        Calendar clDay = Calendar.getInstance();
        Calendar clWeek = Calendar.getInstance();

        for (Sleep daySS1 : dayList) {
            if (weekSS1 == null) {
                // The accumulator is the day's own Sleep object, so merging and averaging change
                // that object in place.
                weekSS1 = daySS1;
                continue;
            }
            // Setting and reading back a Calendar yields the same instant; only the Date values
            // reach the comparison.
            clDay.setTime(daySS1.getEndTime());
            clWeek.setTime(weekSS1.getEndTime());

            if (TimeUtil1.isSameMonth(clDay.getTime(), clWeek.getTime())) {
                StatConvert.mergeDays(weekSS1, daySS1);
            } else {
                StatConvert.avgDays(weekSS1);
                weekList.add(weekSS1);
                weekSS1 = daySS1;
            }
        }

        // Flushes the last open month, which the loop emits only when a later month appears.
        if (weekSS1 != null) {
            StatConvert.avgDays(weekSS1);
            weekList.add(weekSS1);
        }

        return weekList;
    }

    /**
     * Same fold as getSleepStatByMonth, but a run ends when TimeUtil1.isSameWeek reports a
     * different week. Week boundaries are whatever that helper defines.
     */
    public List<Sleep> getSleepStatByWeek(User user, final Date start,
                                          final Date end) throws SQLException {
        List<Sleep> weekList = new ArrayList<Sleep>();

        List<Sleep> dayList = getSleepStatByDay(user, start, end);

        Sleep weekSS1 = null;

        Calendar clDay = Calendar.getInstance();
        Calendar clWeek = Calendar.getInstance();

        for (Sleep daySS1 : dayList) {
            if (weekSS1 == null) {
                weekSS1 = daySS1;
                continue;
            }

            clDay.setTime(daySS1.getEndTime());
            clWeek.setTime(weekSS1.getEndTime());

            if (TimeUtil1.isSameWeek(clDay.getTime(), clWeek.getTime())) {
                StatConvert.mergeDays(weekSS1, daySS1);
            } else {
                StatConvert.avgDays(weekSS1);
                weekList.add(weekSS1);
                weekSS1 = daySS1;
            }
        }

        if (weekSS1 != null) {
            StatConvert.avgDays(weekSS1);
            weekList.add(weekSS1);
        }

        return weekList;
    }

    /***
     * 获取未同步的睡眠状态
     *
     * @return
     * @throws SQLException
     */
    public List<BaseSleepState> getUnsyncSleepState(User user) throws SQLException {
        // Oldest first by startTime, limited to this user's rows still flagged sync=false.
        return baseSleepStateDao
                .queryBuilder()
                .orderBy("startTime", true)
                .where().eq("sync", false).and().eq("user_id", user.getId()).query();
    }

    /**
     * 保存已固化睡眠状态
     *
     * @param sleepStateList
     * @return
     * @throws SQLException
     */
    public boolean saveUnsyncSleepState(List<BaseSleepState> sleepStateList)
            throws SQLException {
        // Each row is updated on its own. If one update throws, the rows before it stay marked
        // synced and the exception propagates. Otherwise the result is always true.
        for (BaseSleepState state : sleepStateList) {
            state.setSync(true);
            baseSleepStateDao.update(state);
        }

        return true;
    }

    public boolean saveUnsyncSleep(List<Sleep> sleepList)
            throws SQLException {
        // Same per-row marking as saveUnsyncSleepState, applied to Sleep rows.
        for (Sleep slp : sleepList) {
            slp.setSync(true);
            sleepDao.update(slp);
        }
        return true;
    }

    /***
     * 保存自动睡眠状态实时数据
     *
     * @param blocks
     * @param mainDevice
     * @return
     * @throws Exception
     */
    public boolean saveAutoSleepStateMonitorData(User user,
                                                 ArrayList<BleTools.MonitorData> blocks, BtDev mainDevice)
            throws Exception {
        List<java.util.Date> dateList = new ArrayList<>();
        // Null or empty input stores nothing and rebuilds nothing, yet still reports success.
        if (blocks == null || blocks.size() == 0)
            return true;

        for (BleTools.MonitorData monitorData : blocks) {
            // time_dev is subtracted from each record's device seconds before conversion, turning
            // band time into the phone-side timestamp that gets stored.
            long time_diff = monitorData.time_dev;
            // Each data buffer is cut into groups of 6 values, and each group is parsed into one
            // reading. Groups the parser rejects as null are skipped.
            List<int[]> l = FBDBTools.splitData(monitorData.data, 6);
            for (int[] is : l) {
                FBDBTools.ParserData parserData = FBDBTools.parser(is, false);
                LogUtil.e("睡眠状态数据0：" + JSON.toJSONString(parserData));
                if (parserData == null) {
                    continue;
                }
                Date start_date = TimeUtil1.getDateStart(FBDBTools.transformTime(parserData.secondTime - time_diff));
                // Date.equals compares milliseconds, so each distinct day start is kept once and
                // each day is rebuilt only once below.
                if (!dateList.contains(start_date)) {
                    dateList.add(start_date);
                }
                LogUtil.e("datelist:" + dateList.size());

                BaseSleepStateCode baseSleepStateCode = new BaseSleepStateCode();
                baseSleepStateCode.setTime(FBDBTools.transformTime(parserData.secondTime - time_diff));
                baseSleepStateCode.setValue((byte) parserData.value);//0-未睡眠；11-轻度睡眠；12-深睡眠
                baseSleepStateCode.setType((byte) parserData.flag);//0-开始；1-入睡；3-结束
                LogUtil.e("睡眠状态数据1：" + JSON.toJSONString(baseSleepStateCode) + " ; time = " + DateFormatUtils.format(baseSleepStateCode.getTime(), "yyyy-MM-dd HH:mm:ss"));
                baseSleepStateCode.setUser(user);
                baseSleepStateCode.setSync(false);
                // Each reading is stored unsynced before any rebuild, so the rebuild queries below
                // can see it.
                baseSleepStateCodeDao.createOrUpdate(baseSleepStateCode);
            }
        }
        // Only a main device whose product name is exactly FitbandF8 takes the F8 path. That path
        // rebuilds just the window around the current time. Every other case, including a null
        // device, rebuilds each day collected above.
        if (mainDevice != null && "FitbandF8".equals(mainDevice.getProductorname())) {
            buildSleepByDayF8(user);
        } else {
            for (java.util.Date mDate : dateList) {
                buildSleepByDay(user, mDate);
            }
        }

        return true;
    }


    /**
     * 1、根据之前保存的BaseSleepStateCode数据进行组合成 DSBLESleepBlock
     * 2、DSBLESleepBlock传入f8的算法进行睡眠数据的组合，然后保存
     *
     * @param user
     */
    public void buildSleepByDayF8(User user) throws SQLException {
        // The window is derived from the current time, not from the readings just saved. An empty
        // window leaves existing Sleep rows untouched.
        List<BaseSleepStateCode> mBaseSleepCodeList = getAllBaseSleepStateCodeByDay(user, new Date());//获取今天的
        if (mBaseSleepCodeList == null || mBaseSleepCodeList.size() == 0) {
            return;
        }
        List<DSBLESleepBlock> raws = new ArrayList<>();
        for (int i = 0; i < mBaseSleepCodeList.size(); i++) {
            // These defaults apply to any value or type code outside the listed ones, so such a
            // code becomes an awake start block.
            DSBLESleepType dsbleSleepType = DSBLESleepType.awake;
            DSBLESleepBlockType dsbleSleepBlockType = DSBLESleepBlockType.start;

            //0-未睡眠；11-轻度睡眠；12-深睡眠
            if (mBaseSleepCodeList.get(i).getValue() == 0) {
                dsbleSleepType = DSBLESleepType.awake;
            } else if (mBaseSleepCodeList.get(i).getValue() == 11) {
                dsbleSleepType = DSBLESleepType.light;
            } else if (mBaseSleepCodeList.get(i).getValue() == 12) {
                dsbleSleepType = DSBLESleepType.deep;
            }

            //0-开始；1-入睡；3-结束
            if (mBaseSleepCodeList.get(i).getType() == 0) {
                dsbleSleepBlockType = DSBLESleepBlockType.start;
            } else if (mBaseSleepCodeList.get(i).getType() == 1) {
                dsbleSleepBlockType = DSBLESleepBlockType.entry;
            } else if (mBaseSleepCodeList.get(i).getType() == 3) {
                dsbleSleepBlockType = DSBLESleepBlockType.end;
            }

            // Blocks keep the ascending time order of the query, which is the sequence handed to
            // the algorithm.
            DSBLESleepBlock block = new DSBLESleepBlock(mBaseSleepCodeList.get(i).getTime(), dsbleSleepType, dsbleSleepBlockType);
            raws.add(block);
        }
        // The analysis result is saved as one Sleep row; saveSleep first deletes the sleep-chip
        // window of its end time.
        DSBLESleepInfo rawData = new SleepAlgorithmF8().analyzeSleepRawData(raws);
        saveSleep(user, rawData);
    }

    public void buildSleepByDay(User user, java.util.Date mDate) throws SQLException, ParseException {
        List<BaseSleepStateCode> mBaseSleepCodeList = getAllBaseSleepStateCodeByDay(user, mDate);

        List<SleepData> mSleepDataList = new ArrayList<SleepData>();
        LogUtil.e("mBaseSleepCodeList = " + mBaseSleepCodeList.size());


        for (int i = 0; i < mBaseSleepCodeList.size(); i++) {
            // Each code becomes one SleepData at its timestamp, carrying the raw value.
            DataTime dataTime = new DataTime(0, mBaseSleepCodeList.get(i).getTime());
            SleepData sleepData = new SleepData(dataTime, mBaseSleepCodeList.get(i).getValue());
            mSleepDataList.add(sleepData);
            LogUtil.e("add sleepData.type = " + sleepData.Sleep_Type + ",sleepData.startTime = " + sleepData.Start_Time);
            // After the last reading, an extra SLEEP_TYPE_SLEEP_NODE entry is appended at that
            // same time as a terminator for SleepBuilder.
            if (i == mBaseSleepCodeList.size() - 1) {
                SleepData sleep_end = new SleepData(new DataTime(0, mBaseSleepCodeList.get(i).getTime()), SleepData.SLEEP_TYPE_SLEEP_NODE);
                mSleepDataList.add(sleep_end);
                LogUtil.e("add sleep_end");
            }
        }

        // With no readings in the window, SleepBuilder is not called and no Sleep row is deleted
        // or written.
        if (mSleepDataList.size() > 0) {
            for (String slp : SleepBuilder.buildSleepData(mSleepDataList)) {
                // Each built string is comma-separated: the first field is start millis, the last
                // is end millis, and the fields between are state codes. For example,
                // "1000,11,12,0,5000" gives start 1000, end 5000 and states "11,12,0".
                String[] sleepDetail = slp.split(",");
                if (NetWorkApi1.SLEEP_BUILDER_DEBUG) {
                    for (String str : sleepDetail) {
                        LogUtil.e("str=" + str);
                    }
                }
                long Start_time = Long.parseLong(sleepDetail[0]);
                long End_time = Long.parseLong(sleepDetail[sleepDetail.length - 1]);
                String states = "";
                // Joins the middle fields without a trailing comma. A string with only two fields
                // yields an empty states string.
                for (int i = 1; i < sleepDetail.length - 1; i++) {
                    if (i != (sleepDetail.length - 2)) {
                        states += sleepDetail[i] + ",";
                    } else {
                        states += sleepDetail[i];
                    }
                }
                SleepSaveData mSleepSaveData = new SleepSaveData(new Date(Start_time), new Date(End_time), 0.0f, states);
                saveSleep(user, mSleepSaveData);
            }
        }

    }

    /**
     * Writes the Sleep row twice. The first write has zero stage durations and sync=true so the
     * SleepState rows created in between can reference it. The second write stores the tallied
     * durations and sync=false.
     */
    private void saveSleep(User user, SleepSaveData data)
            throws ParseException, SQLException {

        Date startTime = data.startTime;
        Date endTime = data.endTime;

        // Removes the Sleep rows whose endTime lies in this end time's getAllSleepByDay window
        // before inserting.
        deleteSleep(user, endTime);
        Sleep sleep = new Sleep();

        sleep.setStartTime(startTime);
        sleep.setEndTime(endTime);
        // Whole minutes, truncated. For example, 23:00 to 06:30 gives 450.
        int totalDuration = (int) (((endTime.getTime() - startTime.getTime()) / 1000) / 60);
        sleep.setTotalDuration(totalDuration);
        float score = 0;
        sleep.setScore(score);
        sleep.setUser(user);

        // 昨天的睡眠、今天的睡眠
        Calendar end = Calendar.getInstance();
        Calendar start = Calendar.getInstance();
        end.setTime(endTime);
        start.setTime(startTime);
        // c is the day start of the end date. Minutes before it count as yesterday and minutes
        // after it as today: 23:00 to 06:30 gives 60 and 390. A sleep that starts after that day
        // start gets a negative yesterday value, for example -60 for a 01:00 start.
        Calendar c = TimeUtil1.getDateStart(end);
        sleep.setYestDuration((int) ((c.getTime().getTime() - startTime
                .getTime()) / 60000));
        sleep.setTodayDuration((int) ((endTime.getTime() - c.getTime()
                .getTime()) / 60000));
        sleep.setSync(true);

        sleep.setDeepDuration(0);
        sleep.setShallowDuration(0);
        sleep.setWakeDuration(0);
        sleep.setDreamDuration(0);

        sleepDao.createOrUpdate(sleep);

        int deep = 0;
        int shadow = 0;
        int week = 0;
        int dream = 0;

        // 每个状态段为10分钟
        String[] sleepDetail = data.States.split(",");
        // totalDuration is an int, so the division truncates before Math.ceil runs. For example,
        // 455 minutes gives 45 ten-minute segments.
        int len = (int) (Math.ceil(totalDuration / 10));
        for (int i = 0; i < len; i++) {
            SleepState sleepState = new SleepState();
            sleepState.setSleep(sleep);

            // Segment i spans from start plus i×10 minutes to start plus (i+1)×10 minutes.
            sleepState.setStartTime(new Date(data.startTime.getTime() + i * 10
                    * 60 * 1000));
            sleepState.setEndTime(new Date(data.startTime.getTime() + (i + 1)
                    * 10 * 60 * 1000));

            String stateCode = null;
            // Detail code 11 maps to state code 2, and 12 maps to 3. Codes 1, 2 and 3 map to 0.
            // Segments past the end of the detail list use 2. Any other detail code leaves
            // stateCode null, so that segment is neither stored nor counted.
            if (i < sleepDetail.length) {
                if (sleepDetail[i].equals("11")) {
                    stateCode = "2";
                } else if (sleepDetail[i].equals("12")) {
                    stateCode = "3";
                } else if (sleepDetail[i].equals("1")
                        || sleepDetail[i].equals("3")
                        || sleepDetail[i].equals("2")) {
                    stateCode = "0";
                }
            } else {
                stateCode = "2";
            }

            if (stateCode != null) {
                sleepState.setState(SleepState.State.code2State(stateCode));
                // Each stored segment adds a fixed 10 minutes to its tally. The insleep and wake
                // states both add to the wake total.
                int minute = 10;
                if (sleepState.getState() == SleepState.State.deep) {
                    deep += minute;
                } else if (sleepState.getState() == SleepState.State.shallow) {
                    shadow += minute;
                } else if (sleepState.getState() == SleepState.State.insleep) {
                    week += minute;
                } else if (sleepState.getState() == SleepState.State.wake) {
                    week += minute;
                } else if (sleepState.getState() == SleepState.State.dream) {
                    dream += minute;
                }
                stateDao.create(sleepState);
            }
        }

        // Shallow is recomputed as the remainder, replacing the loop's tally. For example, total
        // 450, deep 120 and wake 30 give 300. Segments without a state therefore count as shallow,
        // and dream minutes are not subtracted.
        shadow = totalDuration - deep - week;

        sleep.setDeepDuration(deep);
        sleep.setShallowDuration(shadow);
        sleep.setWakeDuration(week);
        sleep.setDreamDuration(dream);

        // Left unsynced, so getAllUnsynSleep returns this row for upload.
        sleep.setSync(false);

        sleepDao.createOrUpdate(sleep);

    }


    /**
     * 保存F8算法分析出的睡眠数据
     *
     * @param user
     * @param dsbleSleepInfo
     * @throws SQLException
     */
    public void saveSleep(User user, DSBLESleepInfo dsbleSleepInfo) throws SQLException {
        deleteTodaySleep(user, dsbleSleepInfo.endTime);

        // 昨天的睡眠、今天的睡眠
        Calendar end = Calendar.getInstance();
        Calendar start = Calendar.getInstance();
        end.setTime(dsbleSleepInfo.endTime);
        start.setTime(dsbleSleepInfo.beginTime);
        // Same yesterday and today split as in the other saveSleep, measured against the day start
        // of endTime.
        Calendar c = TimeUtil1.getDateStart(end);

        Sleep sleep = new Sleep();
        sleep.setUser(user);
        sleep.setScore(0);
        sleep.setStartTime(dsbleSleepInfo.beginTime);
        sleep.setEndTime(dsbleSleepInfo.endTime);
        sleep.setDreamDuration(0);
        sleep.setDeepDuration(dsbleSleepInfo.deepSleepDuration);
        sleep.setShallowDuration(dsbleSleepInfo.lightSleepDuration);
        sleep.setWakeDuration(dsbleSleepInfo.awakeDuration);
        // Total is the sum of awake, light and deep minutes from the algorithm, not the span
        // between begin and end.
        sleep.setTotalDuration(dsbleSleepInfo.awakeDuration + dsbleSleepInfo.lightSleepDuration + dsbleSleepInfo.deepSleepDuration);
        sleep.setYestDuration((int) ((c.getTime().getTime() - dsbleSleepInfo.beginTime.getTime()) / 60000));
        sleep.setTodayDuration((int) ((dsbleSleepInfo.endTime.getTime() - c.getTime().getTime()) / 60000));
        sleep.setSync(false);
        // Created before the segments so each SleepState can refer to this row.
        sleepDao.create(sleep);

        List<DSBLESleepState> sleepStateList = dsbleSleepInfo.sleepStates;

        for (int i = 0; i < sleepStateList.size(); i++) {
            SleepState sleepState = new SleepState();
            sleepState.setSleep(sleep);
            sleepState.setStartTime(sleepStateList.get(i).beginTime);
            sleepState.setEndTime(sleepStateList.get(i).endTime);
            // Only the awake, light and deep values are mapped. Any other value leaves the
            // segment's state unset before it is stored.
            switch (sleepStateList.get(i).state) {
                case awake:
                    sleepState.setState(SleepState.State.wake);
                    break;
                case light:
                    sleepState.setState(SleepState.State.shallow);
                    break;
                case deep:
                    sleepState.setState(SleepState.State.deep);
                    break;
            }
            stateDao.create(sleepState);
        }

    }


    /***
     * 先删除再插入
     *
     * @param user
     * @param endTime
     */
    public void deleteTodaySleep(User user, Date endTime) {
        try {
            // Uses the sleep-chip window, which is the bounds applied to F8 saves.
            List<Sleep> existSleeps = getTodaySleepByDay(user, endTime);// 查询睡眠数据表是否有数据
            if (existSleeps.size() > 0) {
                for (int i = 0; i < existSleeps.size(); i++) {
                    sleepDao.delete(existSleeps.get(i));
                }
            }
            LogUtil.e("existSleeps size = " + existSleeps.size());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    /***
     * 先删除再插入
     *
     * @param user
     * @param endTime
     */
    public void deleteSleep(User user, Date endTime) {
        // Same delete-then-continue behaviour as deleteTodaySleep, over the getAllSleepByDay
        // window.
        try {
            List<Sleep> existSleeps = getAllSleepByDay(user, endTime);// 查询睡眠数据表是否有数据
            if (existSleeps.size() > 0) {
                for (int i = 0; i < existSleeps.size(); i++) {
                    sleepDao.delete(existSleeps.get(i));
                }
            }
            LogUtil.e("existSleeps size = " + existSleeps.size());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 从网络同步下来的睡眠数据
     */
    public void saveFromNetworkResponse(User user, SleepListdata entity)
            throws Exception {

        Sleep sleep = new Sleep();
        sleep.setUser(user);
        // Only user and end time are set here, so the lookup below matches on those values.
        sleep.setEndTime(TimeUtil2.getUtcDate(SystemContant.timeFormat7, entity.getWakeupTime()));

        // An existing row with the same user and wakeup time is reused, so a network sync updates
        // it instead of duplicating it. Its old SleepState rows are removed first.
        List<Sleep> sleepList = sleepDao.queryForMatchingArgs(sleep);

        if (sleepList != null && sleepList.size() > 0) {
            sleep = sleepList.get(0);
            DeleteBuilder<SleepState, Integer> deleteBuilder = stateDao.deleteBuilder();
            deleteBuilder.where().eq("sleep_id", sleep);
            deleteBuilder.delete();
        }

        sleep.setStartTime(TimeUtil2.getUtcDate(
                SystemContant.timeFormat7, entity.getSleepTime()));
        sleep.setEndTime(TimeUtil2.getUtcDate(
                SystemContant.timeFormat7, entity.getWakeupTime()));
        // Total duration and score come from the server as given rather than being derived from
        // the states.
        sleep.setTotalDuration(entity.getGtime());
        sleep.setScore(entity.getQuantity());
        sleep.setSync(true);

        sleep.setDeepDuration(0);
        sleep.setShallowDuration(0);
        sleep.setWakeDuration(0);
        sleep.setDreamDuration(0);

        LogUtil.i("sleep startTime = " + sleep.getStartTime() + "end Time = " + sleep.getEndTime());
        // Writes the row with zero stage durations first, so every SleepState created below refers
        // to a stored Sleep. The final createOrUpdate stores the tallies.
        sleepDao.createOrUpdate(sleep);

        int deep = 0;
        int shadow = 0;
        int week = 0;
        int dream = 0;

        // 睡眠状态
        List<com.f4c.base.framework.models.newwork.response.SleepState> sleepStateList = entity
                .getSleepState();
        for (com.f4c.base.framework.models.newwork.response.SleepState state : sleepStateList) {

            SleepState sleepState = new SleepState();
            sleepState.setSleep(sleep);
            sleepState.setStartTime(TimeUtil2.getUtcDate(
                    SystemContant.timeFormat7, state.getStartTime()));
            sleepState.setEndTime(TimeUtil2.getUtcDate(
                    SystemContant.timeFormat7, state.getEndTime()));
            sleepState.setState(SleepState.State.code2State(state.getStateCode()));
            LogUtil.i("state.getStateCode() = " + state.getStateCode() + ",sleepState startTime = " + sleepState.getStartTime() + "," +
                    "SleepState.State.code2State(state.getStateCode()) = " + SleepState.State.code2State(state.getStateCode()));
            // The length of each state in whole minutes is added to its stage. The insleep and
            // wake states both add to wake. Unlike the local build path, shallow is not recomputed
            // as a remainder.
            long minute = (sleepState.getEndTime().getTime() - sleepState
                    .getStartTime().getTime()) / 1000 / 60;
            if (sleepState.getState() == SleepState.State.deep) {
                deep = deep + (int) minute;
            } else if (sleepState.getState() == SleepState.State.shallow) {
                shadow = shadow + (int) minute;
            } else if (sleepState.getState() == SleepState.State.insleep) {
                week = week + (int) minute;
            } else if (sleepState.getState() == SleepState.State.wake) {
                week = week + (int) minute;
            } else if (sleepState.getState() == SleepState.State.dream) {
                dream = dream + (int) minute;
            }
            stateDao.create(sleepState);
        }

        sleep.setDeepDuration(deep);
        sleep.setShallowDuration(shadow);
        sleep.setWakeDuration(week);
        sleep.setDreamDuration(dream);

        List<HeartEntity> heartRateList = entity
                .getHeartRates();

        // Each heart rate sample with the same user and time as a stored row is skipped, so
        // repeating the same import adds no duplicate samples.
        for (HeartEntity heartEntity : heartRateList) {

            HeartRate heartRate = new HeartRate();
            heartRate.setUser(user);
            heartRate.setTime(TimeUtil2.getUtcDate(
                    SystemContant.timeFormat7, heartEntity.getGt()));

            // Matches stored rows against this partly filled object, which at this point has user
            // and time set.
            List<HeartRate> dbList = heartRateDao
                    .queryForMatching(heartRate);

            if (dbList != null && dbList.size() > 0) {
                continue;
            }

            heartRate.setValue(heartEntity.getGv());
            heartRate.setSync(true);
            heartRate.setType(heartEntity.getType());

            heartRateDao.create(heartRate);

        }

        // This second write replaces the zero stage durations from the first write with the totals
        // tallied above.
        sleepDao.createOrUpdate(sleep);
    }

}
