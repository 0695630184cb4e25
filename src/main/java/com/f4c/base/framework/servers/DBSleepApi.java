/*
 * Reads sleep records for the logged-in user through SleepServer, creating new SleepServer and
 * UserInfoServer objects and looking up the user again on each call. Every method catches
 * SQLException, prints its stack trace and returns whatever result it held by then, which is null
 * if the failure came before assignment. The three period-statistics methods share one pattern: a
 * null bound becomes the last 365 days up to now, and the returned list gets a trailing null when
 * its last record does not fall in the current day, week or month.
 */
package com.f4c.base.framework.servers;

import android.content.Context;

import com.f4c.base.framework.models.database.entity.Sleep;
import com.f4c.base.framework.models.database.entity.User;
import com.f4c.base.framework.models.database.servers.SleepServer;
import com.f4c.base.framework.models.database.servers.UserInfoServer;
import com.f4c.base.framework.utils.TimeUtil1;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class DBSleepApi {

    public static Sleep getMainSleep(Context mContext, Date date) {
        Sleep result = null;
        try {
            SleepServer sleepServer = new SleepServer(mContext);
            UserInfoServer userInfoServer = new UserInfoServer(mContext);
            User user = userInfoServer.getLoginUser();
            List<Sleep> list = sleepServer.getAllSleepByDay(user, date);
            // A day with no records gives null rather than an empty list, so callers only need a
            // null check.
            if (list == null || list.size() == 0)
                return null;
            // The comparator compares t1 to sleep, which reverses the natural order and sorts by
            // total duration from longest to shortest, so index 0 is the longest sleep of the day;
            // with durations 120, 480 and 45, 480 is returned.
            Collections.sort(list, new Comparator<Sleep>() {
                @Override
                public int compare(Sleep sleep, Sleep t1) {
                    return t1.getTotalDuration().compareTo(sleep.getTotalDuration());
                }
            });
            result = list.get(0);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Looks the record up by id alone, with no check against the logged-in user, and returns null
     * on SQLException.
     */
    public static Sleep getSleepByID(Context mContext, int id) {
        Sleep result = null;
        try {
            SleepServer sleepServer = new SleepServer(mContext);
            result = sleepServer.getSleepByID(id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;

    }

    /**
     * Returns the server's list for that day in the server's order, unlike getMainSleep, which
     * sorts it.
     */
    public static List<Sleep> getAllSleep(Context mContext, Date date) {
        List<Sleep> result = null;
        try {
            SleepServer sleepServer = new SleepServer(mContext);
            UserInfoServer userInfoServer = new UserInfoServer(mContext);
            User user = userInfoServer.getLoginUser();
            result = sleepServer.getAllSleepByDay(user, date);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }


    public static List<Sleep> getStatSleepByWeek(Context mContext, Date time1, Date time2) {
        List<Sleep> result = null;
        try {
            if (time1 == null){
                // The 365L keeps the arithmetic in long: 365 * 24 * 60 * 60 * 1000 is
                // 31,536,000,000, which would overflow an int.
                time1 = new Date(new Date().getTime() - 365L * 24 * 60 * 60 * 1000);
            }
            if (time2 == null) {
                time2 = new Date();
            }
            SleepServer sleepServer = new SleepServer(mContext);
            UserInfoServer userInfoServer = new UserInfoServer(mContext);
            result = sleepServer.getSleepStatByWeek(userInfoServer.getLoginUser(), time1, time2);
            // An empty or null list is returned as it is, with no trailing null added.
            if (result != null && result.size() != 0) {
                // If the last record ended in an earlier week, a null entry is appended for the
                // current week, so callers must expect a null element at the end of the list.
                if (!TimeUtil1.isSameWeek(result.get(result.size() - 1).getEndTime(), Calendar.getInstance().getTime())) {
                    result.add(null);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static List<Sleep> getStatSleepByMonth(Context mContext, Date time1, Date time2) {
        List<Sleep> result = null;
        try {
            if (time1 == null){
                time1 = new Date(new Date().getTime() - 365L * 24 * 60 * 60 * 1000);
            }
            if (time2 == null) {
                time2 = new Date();
            }
            SleepServer sleepServer = new SleepServer(mContext);
            UserInfoServer userInfoServer = new UserInfoServer(mContext);
            result = sleepServer.getSleepStatByMonth(userInfoServer.getLoginUser(), time1, time2);
            if (result != null && result.size() != 0) {
                // The same trailing-null rule, checked by calendar month against the current time.
                if (!TimeUtil1.isSameMonth(result.get(result.size() - 1).getEndTime(), Calendar.getInstance().getTime())) {
                    result.add(null);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static List<Sleep> getStatSleepByDay(Context mContext, Date time1, Date time2) {
        List<Sleep> result = null;
        try {
            if (time1 == null)
                time1 = new Date(new Date().getTime() - 365L * 24 * 60 * 60 * 1000);
            if (time2 == null) {
                time2 = new Date();
            }
            SleepServer sleepServer = new SleepServer(mContext);
            UserInfoServer userInfoServer = new UserInfoServer(mContext);
            result = sleepServer.getSleepStatByDay(userInfoServer.getLoginUser(), time1, time2);
            if (result != null && result.size() != 0) {
                // The same trailing-null rule, checked by calendar day, so the list ends in null
                // whenever the latest record did not end today.
                if (!TimeUtil1.isSameDay(result.get(result.size() - 1).getEndTime(), Calendar.getInstance().getTime())) {
                    result.add(null);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }
}
