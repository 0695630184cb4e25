/*
 * Stores and queries a user's heart-rate rows through one DAO taken in the constructor. Rows carry
 * a type code from HeartRate (all-day, click, static, runtime), and the builder and raw queries
 * filter on user_id and type and then range or order on time. New rows arrive as single values,
 * Bluetooth monitor blocks or server day lists. getUnSyncHeartRate and saveSyncHeartRate form the
 * upload cycle, rows from the server are stored already synced, and clearHeartRate empties the
 * table for all users.
 */
package com.f4c.base.framework.models.database.servers;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.f4c.base.framework.constant.SystemContant;
import com.f4c.base.framework.models.bluetooth.BleTools;
import com.f4c.base.framework.models.database.DatabaseHelper;
import com.f4c.base.framework.models.database.FBDBTools;
import com.f4c.base.framework.models.database.entity.HeartRate;
import com.f4c.base.framework.models.database.entity.User;
import com.f4c.base.framework.models.newwork.response.HeartDay;
import com.f4c.base.framework.models.newwork.response.HeartEntity;
import com.f4c.base.framework.utils.TimeUtil1;
import com.f4c.base.framework.utils.TimeUtil2;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import dolphin.tools.util.LogUtil;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

/**
 * @desc 心率数据库操作类
 */
public class HeartRateServer {

    private Context context;
    private DatabaseHelper dbHelper;
    private Dao<HeartRate, Integer> heartRateDao;

    /**
     * 构造方法
     */
    public HeartRateServer(Context ctx) throws SQLException {
        this.context = ctx;
        this.dbHelper = DatabaseHelper.getDataBaseHelper(this.context);
        this.heartRateDao = this.dbHelper.getHeartRateDao();
    }

    //获取一段时间内的心率数值
    public List<HeartRate> getHeartRate(User user, Date beginTime, Date endTime) throws SQLException {
        // Oldest-first all-day readings whose time lies in the inclusive range beginTime to
        // endTime.
        return this.heartRateDao.queryBuilder()
                .orderBy("time", true)
                .where().eq("user_id", user.getId())
                .and().eq("type", HeartRate.TPYE_ALLDAY)
                .and().between("time", beginTime, endTime)
                .query();
    }

    //选择一定数量的心率值
    public List<HeartRate> getCountHeartRate(User user, int number) throws SQLException {
        // The user's newest all-day readings, at most number of them, from any date.
        return this.heartRateDao.queryBuilder()
                .orderBy("time", false).limit((long) number)
                .where().eq("user_id", user.getId())
                .and().eq("type", HeartRate.TPYE_ALLDAY).query();
    }

    public List<HeartRate> getClickAndReportTypeCountHeartRate(User user, int number, Date beginTime, Date endTime) throws SQLException {
        QueryBuilder<HeartRate, Integer> builder = this.heartRateDao.queryBuilder()
                .orderBy("time", false).limit((long) number);

        // Builds (user and all-day) or (user and click), then ands the time range, so both types
        // share one limit of number newest rows within the range.
        Where<HeartRate, Integer> where = builder.where();
        where.or(where.eq("user_id", user.getId()).and().eq("type", HeartRate.TPYE_ALLDAY),
                where.eq("user_id", user.getId()).and().eq("type", HeartRate.TPYE_CLICK)
        ).and().between("time", beginTime, endTime);

        return builder.query();
    }


    /**
     * Works like the query above for a single type code given by the caller, newest first, with at
     * most number rows.
     */
    public List<HeartRate> getCountHeartRate(User user, int type, int number, Date beginTime, Date endTime) throws SQLException {
        QueryBuilder<HeartRate, Integer> builder = this.heartRateDao.queryBuilder()
                .orderBy("time", false).limit((long) number);

        Where<HeartRate, Integer> where = builder.where();
        where.eq("user_id", user.getId())
                .and().eq("type", type)
                .and().between("time", beginTime, endTime);

        return builder.query();
    }

    //删除全天心率数值
    public void deltHeart(User user) throws SQLException {
        // Only this user's all-day rows are removed; other types and other users stay.
        List<HeartRate> hrs = this.heartRateDao.queryBuilder()
                .orderBy("time", false)
                .where().eq("user_id", user.getId())
                .and().eq("type", HeartRate.TPYE_ALLDAY)
                .query();
        if (hrs != null && !hrs.isEmpty()) {
            heartRateDao.delete(hrs);
        }
    }

    //获取一天的静息心率
    public List<HeartRate> getStaticHeartRate(User user, Date currentTiem) throws SQLException {
        // Static readings between the start and end that TimeUtil1 computes for currentTiem,
        // newest first.
        Date dayStart = TimeUtil1.getDateStart(currentTiem);
        Date dayEnd = TimeUtil1.getDateEnd(currentTiem);
        return this.heartRateDao.queryBuilder()
                .orderBy("time", false)
                .where().eq("user_id", user.getId())
                .and().eq("type", HeartRate.TPYE_STATIC)
                .and().between("time", dayStart, dayEnd)
                .query();
    }


    public Date getFirstHeartTime(User user) throws SQLException {
        HeartRate hr = heartRateDao.queryBuilder().orderBy("time", true)
                .where().eq("type", HeartRate.TPYE_ALLDAY)
                .and().eq("user_id", user.getId())
                .queryForFirst();

        // With no all-day reading stored, the current time is returned instead of null, so callers
        // always get a date.
        return hr!=null ? hr.getTime() : new Date();
    }

    public List<HeartRate> getRunHeartRate(User user, Date startDate, Date endDate) throws SQLException {
        return this.heartRateDao.queryBuilder()
                .orderBy("time", false)
                .where().eq("user_id", user.getId())
                .and().eq("type", HeartRate.TPYE_RUNTIME)
                .and().between("time", startDate, endDate)
                .query();
    }

    public List<HeartRate> getSimpleRtHeartRate(User user, Date startDate, Date endDate) throws SQLException{
        return getSimpleHeartRate(user, startDate, endDate,  ""+HeartRate.TPYE_RUNTIME);
    }

    public List<HeartRate> getSimpleHeartRate(User user, Date startDate, Date endDate, String type) throws SQLException{
        // time is compared against millisecond strings, which relies on it being stored as epoch
        // milliseconds; each result row becomes a new HeartRate with only time and value set.
        String sql = "select time,value from " + HeartRate.TABLE+" where "
                + "user_id=? and time between ? and ? and type = ? order by time";
        GenericRawResults<HeartRate> rawResults = DatabaseHelper.getDataBaseHelper(context).getHeartRateDao()
                .queryRaw(sql.toString(), (columnNames, resultColumns) -> {
                    HeartRate obj = new HeartRate();
                    obj.setTime(new Date(Long.valueOf(resultColumns[0])));
                    obj.setValue(Integer.valueOf(resultColumns[1]));
                    return obj;
                }, user.getId(), startDate.getTime() + ""
                 , endDate.getTime() + "", type);

        return rawResults.getResults();
    }




    //保存全天类型的心率值
    public HeartRate createStaticRate(User user, Date time, Integer value) throws SQLException {
        HeartRate heartRate = new HeartRate();
        heartRate.setUser(user);
        heartRate.setSync(false);
        // Stored as the all-day type and unsynced, so getUnSyncHeartRate returns it until
        // saveSyncHeartRate marks it.
        heartRate.setType(HeartRate.TPYE_ALLDAY);
        heartRate.setValue(value);
        heartRate.setTime(time);

        heartRateDao.create(heartRate);

        return heartRate;
    }

    public HeartRate createStaticRateClick(User user, Date time, Integer value) throws SQLException {
        HeartRate heartRate = new HeartRate();
        heartRate.setUser(user);
        heartRate.setSync(false);
        // Same as createStaticRate, but with the click type.
        heartRate.setType(HeartRate.TPYE_CLICK);
        heartRate.setValue(value);
        heartRate.setTime(time);

        heartRateDao.create(heartRate);

        return heartRate;
    }



    //获取未同步的心率
    public List<HeartRate> getUnSyncHeartRate(User user) throws SQLException {
        HeartRate heartRate = new HeartRate();
        heartRate.setUser(user);
        heartRate.setSync(false);
        // Finds the rows that match the sample built from the user and sync false.
        return heartRateDao.queryForMatching(heartRate);
    }


    //与后台同步
    public boolean saveSyncHeartRate(List<HeartRate> hrs) throws SQLException{
        // Flags each row synced and updates it; returns true whenever no SQLException is thrown.
        for(HeartRate hr : hrs){
            hr.setSync(true);
            heartRateDao.update(hr);
        }
        return true;
    }

    //保存运动心率值
    public boolean saveSportHeartRate(List<HeartRate> hrs) throws SQLException{

        for(HeartRate hr : hrs){
            // createOrUpdate inserts rows whose id is unset or not yet stored and updates rows
            // whose id already exists.
            heartRateDao.createOrUpdate(hr);
        }

        return true;
    }

    public boolean saveHeartRate(User user, HeartDay day) throws SQLException, ParseException {

        // A null day, or a day without a list, stores nothing and still returns true.
        if (day==null || day.getHeartrates() == null)
            return true;

        for(HeartEntity he : day.getHeartrates()){


            String time = he.getGt();
            // Times shorter than 14 characters get 00 appended before parsing, so a 12-character
            // gt becomes 14 characters.
            if(he.getGt().length() < 14)
                time+="00";

            HeartRate heartRate = new HeartRate();
            heartRate.setTime(TimeUtil2.getUtcDate2(SystemContant.timeFormat7s, time));
            heartRate.setType(he.getType());
            heartRate.setUser(user);

            LogUtil.i("Heart Reate = " + heartRate.getTime() + " " + he.getGt());

            // An entry whose time, type and user already match a stored row is skipped, so
            // repeated downloads add no duplicates and keep the stored value.
            List<HeartRate> hrs = heartRateDao.queryForMatching(heartRate);
            if (hrs != null && hrs.size() > 0) {
                continue;
            }

            heartRate.setValue(he.getGv());
            heartRate.setSync(true);

            heartRateDao.createOrUpdate(heartRate);
        }

        return true;
    }

    //保存心率数据
    public boolean saveHeartRate(User user, BleTools.MonitorData block) throws SQLException{

        if (block!=null) {
            List<Byte> blockdata = block.data;
            long timeDiff = block.time_dev;

            List<int[]> l = FBDBTools.splitData(blockdata, 6);

            for (int[] bsTmp:l) {
                LogUtil.i("心率数据0：");
                // Each parsed entry supplies its own type through flag, and its time is shifted
                // back by the block's time_dev before conversion.
                FBDBTools.ParserData parserData = FBDBTools.parser(bsTmp, false);
                // Unparsable entries are skipped; a null block stores nothing and the method still
                // returns true.
                if (parserData != null) {
                    LogUtil.i(JSON.toJSONString(parserData));
                    HeartRate heartRate = new HeartRate();
                    heartRate.setType(parserData.flag);
                    Date time = FBDBTools.transformTime(parserData.secondTime - timeDiff);
                    heartRate.setTime(time);
                    heartRate.setValue(parserData.value);
                    heartRate.setUser(user);

                    heartRateDao.createOrUpdate(heartRate);
                    LogUtil.i("心率监测数据1：heartRate.Time" + heartRate.getTime() + "\n heartRate.Value" + heartRate.getValue());
                }
            }
        }

        return true;
    }

    //清空心率数据表的数据
    public void clearHeartRate() throws SQLException {
        // Removes the rows of every user, then resets the table's sqlite_sequence counter so new
        // generated ids count from 1 again.
        heartRateDao.executeRaw("delete from HeartRate");
        heartRateDao.executeRaw("update sqlite_sequence SET seq = 0 where name ='HeartRate'");
    }
}
