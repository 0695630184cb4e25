/*
 * Works with the logged-in user's step records: formulas turn steps into distance, distance into
 * calories and a time and count into pace, and helpers sum fields over Sport lists. Other methods
 * fetch records and period statistics through SportServer, creating new server objects and looking
 * up the user on every call. sliptSport groups a time-ordered list of Sport records into activity
 * segments and then fills in distance and calories using the user's height and weight. The day,
 * week and month statistics default missing bounds to the past 365 days and append an empty
 * SportStat1 stamped with the current time when the last bucket is not the current period.
 * getBestSportByDay builds on statSportByDay. SQLExceptions are printed, and the method returns
 * null or its default.
 */
package com.f4c.base.framework.servers;

import android.content.Context;

import com.f4c.base.framework.models.database.entity.Sport;
import com.f4c.base.framework.models.database.entity.SportReal;
import com.f4c.base.framework.models.database.entity.User;
import com.f4c.base.framework.models.database.servers.SportServer;
import com.f4c.base.framework.models.database.servers.UserInfoServer;
import com.f4c.base.framework.models.database.statobjects.SportStat1;
import com.f4c.base.framework.utils.TimeUtil1;

import dolphin.tools.util.LogUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class DBSportApi {

    /**
     * One activity segment built by sliptSport. duration sums each record's getTime value, with 5
     * used for a null value, and sliptSport raises it to at least 60 in its multi-record branch.
     */
    public static class SportItem {
        public Date startTime;
        public Date endTime;
        public int duration;
        public int step;
        public float distance;
        public float calorie;
    }

    /**
     * The stride is height divided by 3, then divided by 100 and multiplied by the step count;
     * height 180 and 1000 steps give 60 / 100 * 1000 = 600.
     */
    public static float getDistanceByStep(long step, int height) {
        double step_height = (double)height/3.0;
        return (float)(step_height/100*step);
    }

    /**
     * Multiplies weight by the constants 2.21 and 0.708 and by the distance divided by 1000;
     * weight 70 and distance 600 give 2.21 * 70 * 0.708 * 0.6 ≈ 65.72.
     */
    public static float getCalorie(double weight, float dis) {
        return (float) (2.21 * weight * 0.708 * (dis / 1000.0));
    }

    /**
     * Returns time per unit of count times 1000, so 300 and 600 give 500; a count of 0 returns 0
     * instead of the infinity or NaN that dividing by zero would give.
     */
    public static double getPace(double time, int count) {
        if (count == 0)
            return 0;
        return time / count * 1000;
    }

    public static Integer statStep(List<Sport> sportList) {
        Integer result = 0;
        // Adds each record's getStepCount, and an empty list gives 0.
        for (Sport sport : sportList) {
            result += sport.getStepCount();
        }
        return result;
    }

    public static float statDistance(List<Sport> sportList) {
        float result = 0;
        for (Sport sport : sportList) {
            // intValue drops each record's fraction before adding, so distances 2.7 and 3.9 sum to
            // 5, not 6.6.
            result += sport.getDistance().intValue();
        }
        return result;
    }

    public static float statCalorie(List<Sport> sportList) {
        float result = 0;
        for (Sport sport : sportList) {
            result += sport.getCalorie();
        }
        return result;
    }

    public static void savePace(Context context, Integer pace) {
        try {
            SportServer sportServer = new SportServer(context);
            sportServer.savePace(context, pace);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the value SportServer.getPace reads, which is the counterpart of savePace, or 0 if
     * that read throws SQLException.
     */
    public static Integer getTodayStep(Context context) {
        Integer result = 0;
        try {
            SportServer sportServer = new SportServer(context);
            result = sportServer.getPace(context);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static SportStat1 getBestSportByDay(Context mContext, Date time1, Date time2) {
        SportStat1 result = null;
        List<SportStat1> resultList = statSportByDay(mContext, time1, time2);
        if (resultList == null || resultList.size() == 0)
            return null;
        // The comparator compares t1 to sportStat, which sorts by allstep from highest to lowest,
        // so index 0 is the bucket with the most steps; this includes the placeholder bucket that
        // statSportByDay may append for today.
        Collections.sort(resultList, new Comparator<SportStat1>() {
            @Override
            public int compare(SportStat1 sportStat, SportStat1 t1) {
                return Integer.valueOf(t1.allstep).compareTo(sportStat.allstep);
            }
        });
        result = resultList.get(0);
        return result;
    }

    /**
     * Resolves the user through DBUserApi and returns null both when no user is logged in and on
     * SQLException.
     */
    public static List<Sport> getSportList(Context mContext, Date time1, Date time2) {
        try {
            SportServer sportServer = new SportServer(mContext);
            User user = DBUserApi.getLoginUser(mContext);
            if (user != null)
                return sportServer.getSportByTime(user, time1, time2);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<SportReal> getRunSport(Context mContext, Date time1, Date time2) {
        List<SportReal> result = null;
        try {
            SportServer sportServer = new SportServer(mContext);
            UserInfoServer userInfoServer = new UserInfoServer(mContext);
            result = sportServer.getSportReal(userInfoServer.getLoginUser(), time1, time2);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }


    public static SportReal getRunSport(Context mContext, Integer id) {
        SportReal result = null;
        try {
            SportServer sportServer = new SportServer(mContext);
            // id is unboxed here, so a null id throws NullPointerException, which the SQLException
            // handler does not catch.
            result = sportServer.getSportReal(id.intValue());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * The gap test treats the list as ordered newest first: a segment closes when the next record
     * ended more than ten minutes before the current one started. Segments with 100 steps or fewer
     * are dropped. A null or empty list gives null, not an empty list.
     */
    public static List<SportItem> sliptSport(Context mContext, List<Sport> sportList) {
        if (sportList == null || sportList.size() == 0)
            return null;
        List<SportItem> result = new ArrayList<>();
        // The user is read only by the multi-record branch, to fill in distance and calories.
        User user = null;
        try {
            UserInfoServer userInfoServer = new UserInfoServer(mContext);
            user = userInfoServer.getLoginUser();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // With a single record, the one item keeps distance and calories at 0, and its duration is
        // not raised to 60, because the loop that fills those values belongs only to the else
        // branch.
        if (sportList.size() == 1) {
            SportItem tmpSportItem = new SportItem();
            tmpSportItem.startTime = sportList.get(0).getStartTime();
            tmpSportItem.endTime = sportList.get(0).getEndTime();
            tmpSportItem.duration += (sportList.get(0).getTime() == null ? 5 : sportList.get(0).getTime());
            tmpSportItem.step += sportList.get(0).getStepCount();
            tmpSportItem.distance += 0;
            tmpSportItem.calorie += 0;
            if (tmpSportItem.step > 100) {
                result.add(tmpSportItem);
            }
        } else {
            // curStart and curEnd mark the indices of the segment being built; curStart advances
            // past each closed gap.
            int curStart = 0, curEnd = 0;
            for (int i = 0; i < sportList.size() - 1; i++) {
                Sport curSport = sportList.get(i);
                Sport nextSport = sportList.get(i + 1);
                // a gap of more than 10 minutes closes the current segment
                if (curSport.getStartTime().getTime() - nextSport.getEndTime().getTime() > 10 * 60 * 1000) {
                    SportItem tmpSportItem = new SportItem();
                    // Because the list runs newest first, the segment's end time comes from its
                    // first index and its start time from its last.
                    curEnd = i;
                    tmpSportItem.endTime = sportList.get(curStart).getEndTime();
                    tmpSportItem.startTime = sportList.get(curEnd).getStartTime();
                    for (int j = curStart; j <= curEnd; j++) {
                        Sport tmpSport = sportList.get(j);
                        tmpSportItem.duration += (tmpSport.getTime() == null ? 5 : tmpSport.getTime());
                        tmpSportItem.step += tmpSport.getStepCount();
                        tmpSportItem.distance += 0;
                        tmpSportItem.calorie += 0;
                    }
                    if (tmpSportItem.step > 100)
                        result.add(tmpSportItem);
                    // The next segment starts at the record after the gap.
                    curStart = i + 1;
                    curEnd = i + 1;
                }
                // On the last pair the loop closes the trailing segment from curStart to the final
                // index and increments i so the loop ends. With three records and a gap only
                // between 0 and 1, i=0 closes [0,0], then i=1 moves i to 2 and closes [1,2].
                if (i == sportList.size() - 2) {
                    i++;
                    SportItem tmpSportItem = new SportItem();
                    curEnd = i;
                    tmpSportItem.startTime = sportList.get(curEnd).getStartTime();
                    tmpSportItem.endTime = sportList.get(curStart).getEndTime();
                    for (int j = curStart; j <= curEnd; j++) {
                        Sport tmpSport = sportList.get(j);
                        tmpSportItem.step += tmpSport.getStepCount();
                        tmpSportItem.duration += (tmpSport.getTime() == null ? 5 : tmpSport.getTime());
                        tmpSportItem.distance += 0;
                        tmpSportItem.calorie += 0;
                    }
                    if (tmpSportItem.step > 100)
                        result.add(tmpSportItem);
                }
            }
            // Each kept segment gets a minimum duration of 60, then a distance from its steps and
            // the user's height, and calories from that distance.
            for (int i = 0; i < result.size(); i++) {
                SportItem tmp = result.get(i);
                if (tmp.duration < 60)
                    tmp.duration = 60;
                tmp.distance = getDistanceByStep(tmp.step, user.getHeight());
                // intValue truncates the weight before the calorie formula, so a weight of 70.8 is
                // used as 70.
                tmp.calorie = getCalorie(user.getWeight().intValue(), tmp.distance);
            }
        }
        return result;
    }

    /**
     * Total steps on the given date from the server, or 0 on SQLException.
     */
    public static int getStepOfDay(Context context, Date date) {
        int result = 0;
        try {
            User user = new UserInfoServer(context).getLoginUser();
            SportServer sportServer = new SportServer(context);
            result = sportServer.getAllStepOfDay(user, date);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Hourly buckets for the day of time1, or null on SQLException.
     */
    public static List<SportStat1> statSportByHour(Context mContext, Date time1) {
        try {
            User user = new UserInfoServer(mContext).getLoginUser();
            SportServer sportServer = new SportServer(mContext);
            return sportServer.getStatSportListByHour(user, time1);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<SportStat1> statSportByMonth(Context mContext, Date time1, Date time2) {
        List<SportStat1> sportPointList = null;
        try {
            if (time1 == null){
                time1 = new Date(new Date().getTime() - 365L * 24 * 60 * 60 * 1000);
            }
            if (time2 == null) {
                time2 = new Date();
            }
            SportServer sportServer = new SportServer(mContext);
            UserInfoServer userInfoServer = new UserInfoServer(mContext);
            sportPointList = sportServer.getStatSportListByMonth(userInfoServer.getLoginUser(), time1, time2);
            // No data gives null here and in the weekly version, while statSportByDay returns the
            // empty list it received.
            if (sportPointList == null || sportPointList.size() == 0) {
                return null;
            }
            // The placeholder bucket has only startTime set to now, and every other field keeps
            // SportStat1's defaults.
            if (!TimeUtil1.isSameMonth(sportPointList.get(sportPointList.size() - 1).startTime, Calendar.getInstance().getTime())) {
                SportStat1 sp = new SportStat1();
                sp.startTime = Calendar.getInstance().getTime();
                sportPointList.add(sp);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return sportPointList;
    }

    public static List<SportStat1> statSportByWeek(Context mContext, Date time1, Date time2) {
        List<SportStat1> sportPointList = null;
        try {
            if (time1 == null){
                time1 = new Date(new Date().getTime() - 365L * 24 * 60 * 60 * 1000);
            }
            if (time2 == null) {
                time2 = new Date();
            }
            SportServer sportServer = new SportServer(mContext);
            UserInfoServer userInfoServer = new UserInfoServer(mContext);
            sportPointList = sportServer.getStatSportListByWeek(userInfoServer.getLoginUser(), time1, time2);
            if (sportPointList == null || sportPointList.size() == 0) {
                return null;
            }
            // The same placeholder rule, compared by calendar week.
            if (!TimeUtil1.isSameWeek(sportPointList.get(sportPointList.size() - 1).startTime, Calendar.getInstance().getTime())) {
                SportStat1 sp = new SportStat1();
                sp.startTime = Calendar.getInstance().getTime();
                sportPointList.add(sp);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return sportPointList;
    }

    public static List<SportStat1> statSportByDay(Context mContext, Date time1, Date time2) {
        List<SportStat1> sportPointList = null;
        try {
            if (time1 == null){
                time1 = new Date(new Date().getTime() - 365L * 24 * 60 * 60 * 1000);
            }
            if (time2 == null) {
                time2 = new Date();
            }
            SportServer sportServer = new SportServer(mContext);
            UserInfoServer userInfoServer = new UserInfoServer(mContext);
            sportPointList = sportServer.getSportStatListByDay(userInfoServer.getLoginUser(), time1, time2);
            LogUtil.i("statSportByDay sportList.size() = " + sportPointList.size());
            // An empty list is returned as it is, without a placeholder.
            if (sportPointList == null || sportPointList.size() <= 0)
                return sportPointList;
            new UserInfoServer(mContext).getLoginUser();
            // A placeholder for today is appended whenever the latest bucket's startTime is not
            // today.
            if (!TimeUtil1.isSameDay(sportPointList.get(sportPointList.size() - 1).startTime, Calendar.getInstance().getTime())) {
                SportStat1 sp = new SportStat1();
                sp.startTime = Calendar.getInstance().getTime();
                sportPointList.add(sp);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return sportPointList;
    }
}
