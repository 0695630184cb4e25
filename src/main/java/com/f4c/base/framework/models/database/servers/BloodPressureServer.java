/*
 * Reads and writes blood-pressure rows for one User through the ORMLite DAO held by
 * DatabaseHelper, fetching the DAO anew in each method. Readings come from three sources: the
 * server's response list, stored as synced and replacing rows at the same time; Bluetooth monitor
 * blocks; and single live values. The last two are stored as unsynced. findUnSync and saveSync
 * form the upload cycle: the caller gets the unsynced rows, sends them, then passes them back to
 * be flagged as synced. Queries filter on user_id and order or range on time, and findAvg groups
 * by local calendar day with raw SQL.
 */
package com.f4c.base.framework.models.database.servers;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.f4c.base.framework.constant.SystemContant;
import com.f4c.base.framework.models.bluetooth.BleTools;
import com.f4c.base.framework.models.database.DatabaseHelper;
import com.f4c.base.framework.models.database.FBDBTools;
import com.f4c.base.framework.models.database.entity.BloodPressure;
import com.f4c.base.framework.models.database.entity.User;
import com.f4c.base.framework.models.newwork.request.CommitBp;
import com.f4c.base.framework.utils.TimeUtil1;
import com.f4c.base.framework.utils.TimeUtil2;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;

import dolphin.tools.util.LogUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.greenrobot.eventbus.EventBus;

public class BloodPressureServer {

    /**
     * Returns the user's newest reading whose time lies between TimeUtil1.getDateStart of date and
     * date itself, or null when there is none; between is inclusive at both ends.
     */
    public BloodPressure getLast(Context ctx, User user, Date date) throws Exception {
        Dao<BloodPressure, Integer> bloodPressureDaoDao = DatabaseHelper.getDataBaseHelper(ctx).getBloodPressureDaoDao();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        Calendar startTime = TimeUtil1.getDateStart(calendar);
        BloodPressure queryForFirst = bloodPressureDaoDao.queryBuilder()
                .orderBy("time", false)
                .where()
                .eq("user_id", user.getId())
                .and().between("time", startTime.getTime(), date)
                .queryForFirst();
        return queryForFirst;
    }

    /**
     * Oldest-first list of the user's readings with time in the inclusive range startTime to
     * endTime; the list is empty when none match.
     */
    public List<BloodPressure> find(Context ctx, User user, Date startTime, Date endTime) throws Exception {
        Dao<BloodPressure, Integer> bloodPressureDaoDao = DatabaseHelper.getDataBaseHelper(ctx).getBloodPressureDaoDao();
        List<BloodPressure> bps = bloodPressureDaoDao.queryBuilder()
                .orderBy("time", true)
                .where()
                .eq("user_id", user.getId())
                .and().between("time", startTime, endTime)
                .query();
        return bps;
    }

    public List<BloodPressure> findUnSync(Context ctx, User user) throws Exception {
        Dao<BloodPressure, Integer> bloodPressureDaoDao = DatabaseHelper.getDataBaseHelper(ctx).getBloodPressureDaoDao();
        List<BloodPressure> bps = bloodPressureDaoDao.queryBuilder()
                .orderBy("time", true)
                .where()
                .eq("user_id", user.getId())
                .and().eq("sync", false)
                .query();
        return bps;
    }


    /**
     * saveMonitorData posts this as an event with no fields set.
     */
    public static class BloodPressure1 {
        public String heartRateStr;
        public String bloodPressureStr;
        public long time;
    }

    public static class AvgBloodPressure {
        public AvgBloodPressure() {
        }

        public String dateStr;
        public String val;
    }

    /**
     * Returns one page of per-day averages: offset counts pages of size rows, so offset 2 with
     * size 10 binds limit 20,10 and yields groups 21 to 30.
     */
    public List<AvgBloodPressure> findAvg(Context ctx, User user, int offset, int size) throws Exception {
        LogUtil.i("bp history avg offset = " + offset + " ; size = " + size);
        // time holds epoch milliseconds, so dividing by 1000 gives Unix seconds for SQLite's date
        // function, which yields the local calendar day used as the grouping key.
        String sql = "select date(time/1000,'unixepoch','localtime') mdate,avg(systolic),avg(diastolic) from " +
                BloodPressure.TABLE + " where user_id" +
                "=? group by mdate order by time desc limit ?,?";
        GenericRawResults<AvgBloodPressure> rawResults = DatabaseHelper.getDataBaseHelper(ctx)
                .getBloodPressureDaoDao().queryRaw(sql.toString(), (columnNames, resultColumns) -> {
                    AvgBloodPressure obj = new AvgBloodPressure();
                    obj.dateStr = resultColumns[0];
                    if(!StringUtils.isBlank(obj.dateStr))
                        obj.dateStr = obj.dateStr.replace("-", "/");
                    // Averages come back as decimal text and are cut at the point, not rounded:
                    // 120.8 becomes 120, giving a value like 120/80.
                    String sp = resultColumns[1];
                    if (sp.contains(".")){
                        sp = sp.substring(0, sp.indexOf("."));
                    }
                    String dp = resultColumns[2];
                    if (dp.contains(".")){
                        dp = dp.substring(0, dp.indexOf("."));
                    }
                    obj.val = sp + "/" + dp;
                    return obj;
                }, user.getId(), offset * size + "", size + "");
        return rawResults.getResults();
    }


    //网络数据请求成功后保存数据库
    public void saveNetworkResponse(Context ctx, User user, List<CommitBp.BloodPressure> bps) throws Exception {
        if (bps == null || bps.isEmpty()) {
            return;
        }

        Dao<BloodPressure, Integer> bloodPressureDao = DatabaseHelper.getDataBaseHelper(ctx).getBloodPressureDaoDao();

        // Each server entry replaces any stored rows matching its user and parsed gt time, so a
        // resent entry leaves one row instead of duplicates; the new row is marked synced because
        // it came from the server.
        for (CommitBp.BloodPressure bloodPressure : bps) {
            BloodPressure temp = new BloodPressure();
            temp.setTime(TimeUtil2.getUtcDate2(SystemContant.timeFormat7s, bloodPressure.getGt()));
            temp.setUser(user);
            List<BloodPressure> list = bloodPressureDao.queryForMatching(temp);
            if (list != null && list.size() > 0) {
                bloodPressureDao.delete(list);
            }
            temp.setSystolic(bloodPressure.getSp());
            temp.setDiastolic(bloodPressure.getDp());
            temp.setSync(true);
            bloodPressureDao.create(temp);
        }
    }

    //保存数据到数据库
    public void saveMonitorData(Context ctx, User user, ArrayList<BleTools.MonitorData> datas) throws Exception {
        if (datas == null || datas.size() == 0)
            return;

        Dao<BloodPressure, Integer> bloodPressureDao = DatabaseHelper.getDataBaseHelper(ctx).getBloodPressureDaoDao();

        for (BleTools.MonitorData block : datas) {
            long timeDiff = block.time_dev;

            // Each block's raw bytes are cut by FBDBTools.splitData with 6 into int arrays, and
            // each array is parsed into one reading.
            List<int[]> l = FBDBTools.splitData(block.data, 6);
            for (int[] bsState : l) {
                FBDBTools.ParserData parserData = FBDBTools.parser(bsState);
                LogUtil.e("血压状态数据0：" + JSON.toJSONString(parserData));

                // Entries that fail to parse or carry 255 in either pressure value are skipped
                // without being stored.
                if (parserData == null || parserData.value == 255 || parserData.value1 == 255)
                    continue;

                BloodPressure bloodPressure = new BloodPressure();
                // secondTime is shifted back by the block's time_dev before conversion: secondTime
                // 5000 with time_dev 30 converts 4970.
                bloodPressure.setTime(FBDBTools.transformTime(parserData.secondTime - timeDiff));
                bloodPressure.setSystolic(parserData.value);
                bloodPressure.setDiastolic(parserData.value1);
                bloodPressure.setUser(user);
                bloodPressure.setSync(false);
                bloodPressureDao.create(bloodPressure);
            }
        }

        // Posted once after every block is processed, even if every entry was skipped; an empty or
        // null input returns earlier and posts nothing.
        EventBus.getDefault().post(new BloodPressure1());
    }



    /**
     * Stores one unsynced reading stamped with the current time; the diastolic value comes first
     * in the parameters, and 255 in either value stores nothing.
     */
    public void saveSingle(Context ctx, User user, int dp, int sp) throws Exception {
        if (sp == 255 || dp == 255)
            return;

        Dao<BloodPressure, Integer> bloodPressureDao = DatabaseHelper.getDataBaseHelper(ctx).getBloodPressureDaoDao();

        BloodPressure bloodPressure = new BloodPressure();
        bloodPressure.setTime(new Date());
        bloodPressure.setSystolic(sp);
        bloodPressure.setDiastolic(dp);
        bloodPressure.setUser(user);
        bloodPressure.setSync(false);
        bloodPressureDao.create(bloodPressure);
    }


    /**
     * Marks each given row synced and updates it by its id; returns true whenever no SQLException
     * is thrown, so the result carries no other information.
     */
    public boolean saveSync(Context ctx, List<BloodPressure> bps) throws SQLException {
        Dao<BloodPressure, Integer> bloodPressureDaoDao = DatabaseHelper.getDataBaseHelper(ctx).getBloodPressureDaoDao();
        for (BloodPressure bp : bps) {
            bp.setSync(true);
            bloodPressureDaoDao.update(bp);
        }
        return true;
    }
}
