/*
 * Static heart-rate helpers. Each query looks up the logged-in user through UserInfoServer and
 * delegates to a HeartRateServer built for that call, filtering by time range, count, hour window
 * or day. On a SQLException the queries print it and return null, and the save methods return
 * true, so a null list means the lookup failed rather than that no records exist. getAvgHeartRate
 * averages any list these queries return.
 */
package com.f4c.base.framework.servers;

import android.content.Context;

import com.f4c.base.framework.models.database.entity.HeartRate;
import com.f4c.base.framework.models.database.entity.User;
import com.f4c.base.framework.models.database.servers.HeartRateServer;
import com.f4c.base.framework.models.database.servers.UserInfoServer;

import java.sql.SQLException;
import java.util.Date;
import java.util.List;

public class DBHeartRateApi {
    /**
     * 根据时间start和end取心率
     */
    public static List<HeartRate> getHeartRate(Context context, Date start, Date end) {
        List<HeartRate> heartRates1 = null;
        HeartRateServer heartRateServer = null;
        try {
            heartRateServer = new HeartRateServer(context);
            UserInfoServer userInfoServer = new UserInfoServer(context);
            User user = userInfoServer.getLoginUser();
            heartRates1 = heartRateServer.getHeartRate(user, start, end);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return heartRates1;
    }

    /**
     * 根据数量取心率
     */
    public static List<HeartRate> getCountHeartRate(Context context, int count) {
        List<HeartRate> heartRates1 = null;
        HeartRateServer heartRateServer = null;
        try {
            heartRateServer = new HeartRateServer(context);
            UserInfoServer userInfoServer = new UserInfoServer(context);
            User user = userInfoServer.getLoginUser();
            // The count is passed through unchanged; this overload takes no time bounds, unlike
            // getClickAndReportCountHeartRate.
            heartRates1 = heartRateServer.getCountHeartRate(user, count);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return heartRates1;
    }


    /**
     * 根据数量和时间begin、end取点击及上报类型的心率
     */
    public static List<HeartRate> getClickAndReportCountHeartRate(Context context, int count, Date begin, Date end) {
        List<HeartRate> heartRates1 = null;
        HeartRateServer heartRateServer = null;
        try {
            heartRateServer = new HeartRateServer(context);
            UserInfoServer userInfoServer = new UserInfoServer(context);
            User user = userInfoServer.getLoginUser();
            // Delegates to the click-and-report query with both the count limit and the begin/end
            // range.
            heartRates1 = heartRateServer.getClickAndReportTypeCountHeartRate(user, count,begin,end);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return heartRates1;
    }

    /**
     * 根据时间start和end取心率
     */
    public static List<HeartRate> getCountHeartRate(Context context, int startHour, int endHour, Date  start, Date end) {
        List<HeartRate> heartRates1 = null;
        HeartRateServer heartRateServer = null;
        try {
            heartRateServer = new HeartRateServer(context);
            UserInfoServer userInfoServer = new UserInfoServer(context);
            User user = userInfoServer.getLoginUser();
            // startHour and endHour are passed to the delegate unchanged along with the dates;
            // nothing here checks that start precedes end.
            heartRates1 = heartRateServer.getCountHeartRate(user, startHour, endHour,start,end);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return heartRates1;
    }

    /**
     * 删除所有心率
     *
     * @param context 上下文对象
     */
    public static void deletallheart(Context context) {
        HeartRateServer heartRateServer = null;
        try {
            heartRateServer = new HeartRateServer(context);
            UserInfoServer userInfoServer = new UserInfoServer(context);
            User user = userInfoServer.getLoginUser();
            // The delete is scoped by the logged-in user passed to deltHeart.
            heartRateServer.deltHeart(user);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取该用户存过的第一个心率的时间
     *
     * @param context 上下文对象
     * @param user
     */
    public static Date getFirstHeartTime(Context context, User user) {
        Date firstTime = null;
        HeartRateServer heartRateServer = null;
        try {
            heartRateServer = new HeartRateServer(context);
            // Unlike the other queries, the user comes from the caller rather than the login
            // lookup, so a null user is passed straight on.
            firstTime = heartRateServer.getFirstHeartTime(user);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return firstTime;
    }


    /**
     * 根据list计算平均心率
     *
     * @param list
     * @return
     */
    public static int getAvgHeartRate(List<HeartRate> list) {
        int avg = 0;
        if (list == null || list.size() == 0)
            return 0;

        int total = 0;
        for (HeartRate testBO : list) {
            total += testBO.getValue();
        }
        // Integer division truncates: 70, 71 and 73 sum to 214, and 214 / 3 gives 71. A null or
        // empty list has already returned 0, so this never divides by zero.
        avg = total / list.size();
        return avg;
    }

    /**
     * 获取某天的静态心率值
     *
     * @param context 上下文对象
     * @param start   日期
     */
    public static List<HeartRate> getStaticHeartRateByDay(Context context, Date start) {
        List<HeartRate> heartRates1 = null;
        HeartRateServer heartRateServer = null;
        try {
            heartRateServer = new HeartRateServer(context);
            UserInfoServer userInfoServer = new UserInfoServer(context);
            User user = userInfoServer.getLoginUser();
            // Only the day's date is passed; working out that day's bounds is left to
            // getStaticHeartRate.
            heartRates1 = heartRateServer.getStaticHeartRate(user, start);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return heartRates1;
    }

    /**
     * 保存手环静态心率
     *
     * @param context       上下文对象
     * @param heartrateTemp 结果值
     */
    public static Boolean saveStaticHeartRate(Context context, Integer heartrateTemp) {
        try {
            HeartRateServer heartRateServer = new HeartRateServer(context);
            // The record is stamped with new Date() at the moment of saving.
            heartRateServer.createStaticRate(new UserInfoServer(context).getLoginUser(), new Date(), heartrateTemp);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Returns true even when the insert threw.
        return true;
    }

    /**
     * Works like saveStaticHeartRate but stores through createStaticRateClick, the call
     * BleServerF8 also makes after a blood-pressure reading. The result is true even if saving
     * failed.
     */
    public static Boolean saveClickStaticHeartRate(Context context, Integer heartrateTemp) {
        try {
            HeartRateServer heartRateServer = new HeartRateServer(context);
            heartRateServer.createStaticRateClick(new UserInfoServer(context).getLoginUser(), new Date(), heartrateTemp);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return true;
    }
}
