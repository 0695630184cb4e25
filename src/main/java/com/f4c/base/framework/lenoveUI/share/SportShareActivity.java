/*
 * Builds a sport summary screen, turns part of it into an image file and offers that image through
 * the system share chooser. onCreate fills the views in initView and wires the buttons in
 * setListener. About 100 ms later getCutScreen captures the summary layout and stores the file
 * path in iconPathString, which the share button reads when clicked. The STATE_UNIT_KEY extra
 * picks the view: an hour range built from start and end extras, or a day, week or month view
 * built from one timestamp extra.
 */
package com.f4c.base.framework.lenoveUI.share;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.f4c.base.framework.R;
import com.f4c.base.framework.constant.SystemContant;
import com.f4c.base.framework.lenoveUI.main.BaseActivity;
import com.f4c.base.framework.lenoveUI.setting.UnitUtil;
import com.f4c.base.framework.models.database.entity.User;
import com.f4c.base.framework.models.database.statobjects.SportStat1;
import com.f4c.base.framework.servers.DBSportApi;
import com.f4c.base.framework.servers.DBUserApi;
import com.f4c.base.framework.utils.BitmapUtil;
import com.f4c.base.framework.utils.LocaleUtil;
import com.f4c.base.framework.utils.StringFormatUtil;
import com.f4c.base.framework.utils.TimeUtil1;
import com.jakewharton.rxbinding.view.RxView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.functions.Action1;

public class SportShareActivity extends BaseActivity {

    /**
     * Intent extra key holding one of the STATE_UNIT_* values. A missing extra reads as 0, which
     * selects the day view.
     */
    public static final String STATE_UNIT_KEY = "STATE_UNIT_KEY";

    /**
     * 按小时区间统计
     */
    public static final int STATE_UNIT_HOUR = -1;
    /**
     * 按天统计
     */
    public static final int STATE_UNIT_DAY = 0;
    /**
     * 按周统计
     */
    public static final int STATE_UNIT_WEEK = 1;
    /**
     * 按月统计
     */
    public static final int STATE_UNIT_MONTH = 2;
    /**
     * 这个时间值
     */
    public static final String STATE_UNIT_VALUE = "STATE_UNIT_VALUE";

    /**
     * Extra key for the range start in milliseconds, read only by the hour view.
     */
    public static final String STATE_UNIT_VALUE_START_TIME = "STATE_UNIT_VALUE_START_TIME";

    /**
     * Extra key for the range end in milliseconds, read only by the hour view. The end is treated
     * as exclusive when hours are picked.
     */
    public static final String STATE_UNIT_VALUE_END_TIME = "STATE_UNIT_VALUE_END_TIME";


    private int state_unit;

    /**
     * Path of the captured summary image. It stays null until the delayed capture has run, and
     * stays null if the capture throws; sharing then falls back to plain text.
     */
    private String iconPathString;


    @Override
    public void setView() {
        setContentView(R.layout.activity_share_sport);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setListener();
        // Posting the capture with a delay lets the views filled by initView be laid out and drawn
        // before the layout is read into a bitmap.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getCutScreen();
            }
        }, 100);

    }

    private void getCutScreen() {
        // Any exception during capture is swallowed, leaving iconPathString as it was.
        try {
            LinearLayout ll_share_bitmap = (LinearLayout) findViewById(R.id.ll_share_bitmap);
            CutScreen cutScreen = new CutScreen();
            iconPathString = cutScreen.getBitmappath(ll_share_bitmap);
        } catch (Exception e) {
        }
    }

    private void initView() {
        TextView tv_sport_step = (TextView) findViewById(R.id.tv_sport_step);
        TextView tv_time = (TextView) findViewById(R.id.tv_time_length);
        ImageView iv_photo = (ImageView) findViewById(R.id.ib_photo);
        TextView tv_username = (TextView) findViewById(R.id.username);
        TextView tv_tip2 = (TextView) findViewById(R.id.tv_tip2);
        TextView tv_tip3 = (TextView) findViewById(R.id.tv_tip3);
        TextView tv_tip4 = (TextView) findViewById(R.id.tv_tip4);

        //显示当前日期
        TextView tv_day_tip = (TextView) findViewById(R.id.tv_day_tip);
        Calendar c = Calendar.getInstance();
        // Calendar months are zero-based, so 1 is added; 5 March shows as the app name followed by
        // "5/3".
        tv_day_tip.setText(getString(R.string.app_name) + " " + c.get(Calendar.DATE) + "/" + (c.get(Calendar.MONTH) + 1));

        //显示头像
        User loginUser = DBUserApi.getLoginUser(this);
        // The portrait is stored as a Base64 string and is decoded and cropped round. A null or
        // empty portrait keeps the layout's default image.
        if (loginUser != null && loginUser.getPortrait() != null && !"".equals(loginUser.getPortrait())) {
            iv_photo.setImageBitmap(BitmapUtil.toRoundBitmap(BitmapUtil.dncodeBase64(loginUser.getPortrait())));
        }
        //显示昵称
        if (loginUser != null && loginUser.getNickname() != null) {
            String nick_name = "" + loginUser.getNickname();
            // A nickname shaped "first-second" is shown as "second-first" under a Chinese locale
            // when the split gives at least two parts. Text after a second dash is dropped, so
            // "a-b-c" becomes "b-a".
            if (nick_name.contains("-")) {
                String[] _name = nick_name.split("-");
                if (LocaleUtil.isZh(this) && _name.length > 1) {
                    nick_name = _name[1] + "-" + _name[0];
                }
            }
            tv_username.setText(nick_name);
        }
        // Defaults to 0, so an intent without this extra shows the day view.
        int unit = getIntent().getIntExtra(STATE_UNIT_KEY, 0);
        if (unit == STATE_UNIT_HOUR) {
            //求出当前时间
            Date date = new Date();
            //查询出今天每个小时的运动数据
            List<SportStat1> sportList = DBSportApi.statSportByHour(this, date);
            //获取传过来的时间
            long start = getIntent().getLongExtra(STATE_UNIT_VALUE_START_TIME, 0);
            long end = getIntent().getLongExtra(STATE_UNIT_VALUE_END_TIME, 0);
            Calendar clStart = Calendar.getInstance();
            Calendar clend = Calendar.getInstance();
            clStart.setTimeInMillis(start);
            // The end is exclusive, so the hour is read from end minus 1 ms. A 09:00 to 11:00
            // range gives startHour 9 and endHour 10, so the hourly rows for 9 and 10 are summed.
            clend.setTimeInMillis(end - 1);
            //获取开始的小时数
            int startHour = clStart.get(Calendar.HOUR_OF_DAY);
            //获取结束的小时数
            int endHour = clend.get(Calendar.HOUR_OF_DAY);
            // Resets to the real end so the label reads "09:00 … 11:00" rather than ending at
            // 10:59.
            clend.setTimeInMillis(end);
            //计算开始时间与结束时间之间的总的步数
            int step = 0, dis = 0, calorie = 0;
            Calendar clMiddle = Calendar.getInstance();
            // Rows come from today's hourly statistics. Only the hour of day is compared,
            // inclusively, so the date carried by the start extra plays no part in which rows are
            // counted.
            for (SportStat1 spItem : sportList) {
                clMiddle.setTime(spItem.startTime);
                int mHour = clMiddle.get(Calendar.HOUR_OF_DAY);
                if (mHour >= startHour && mHour <= endHour) {
                    step += spItem.allstep;
                    dis += spItem.distance;
                    calorie += spItem.calorie;
                }
            }
            // 设置开始时间跟结束时间
            SimpleDateFormat timeFormat0 = SystemContant.timeFormat0;
            tv_time.setText(timeFormat0.format(clStart.getTime()) + getString(R.string.to) + timeFormat0.format(clend.getTime()));
            // 设置总步数
            tv_sport_step.setText(step + "");
            // 单位
            String disten_uint;
            // The flag only picks the km or mi label; StringFormatUtil formats the number itself.
            if (UnitUtil.unit_length_Metric) {
                disten_uint = getString(R.string.km);
            } else {
                disten_uint = getString(R.string.mi);
            }

            // 设置活动距离
            tv_tip2.setText(getString(R.string.sport_share_activited) +  StringFormatUtil.formatDistanceToStringForShare(this, dis) + disten_uint);
            // 设置消耗热量
            tv_tip3.setText(getString(R.string.sprot_share_burned) + StringFormatUtil.formatCalorieToString(this, calorie) + getString(R.string.kk));
            // The hour view has no tip line. It hides the tip and returns early, because the rest
            // of initView serves the day, week and month views.
            tv_tip4.setVisibility(View.GONE);
            return;
        }
        //登陆者设置的目标步数
        int aim = Integer.valueOf(DBUserApi.getSportAim(this));
        //当前时间的时间戳对应的时间，也就是之前页面传过的时间
        long time = getIntent().getLongExtra(STATE_UNIT_VALUE, 0);
        Date value = new Date(time);
        // 自定义的实体类集合
        List<SportStat1> sports = null;
        // Each branch queries its own date range and writes that range as the time label. An
        // unknown unit leaves sports null, and initView returns just below.
        if (unit == STATE_UNIT_DAY) {
            // 一天的数据
            sports = DBSportApi.statSportByDay(this, TimeUtil1.getDateStart(value), TimeUtil1.getDateEnd(value));
            tv_time.setText(SystemContant.timeFormat10.format(value));
        } else if (unit == STATE_UNIT_WEEK) {
            TextView avg_sleep = (TextView) findViewById(R.id.avg_step);
            avg_sleep.setText(getString(R.string.toweek));
            // 获取当前时间戳对应的周开始结束的时间
            Date[] weekRange = TimeUtil1.getWeekDateRange(value);
            // 根据周开始结束时间获取一周的数据
            sports = DBSportApi.statSportByWeek(this, weekRange[0], weekRange[1]);
            tv_time.setText(SystemContant.timeFormat13.format(weekRange[0]) + "~" + SystemContant.timeFormat13.format(weekRange[1]));
        } else if (unit == STATE_UNIT_MONTH) {
            TextView avg_sleep = (TextView) findViewById(R.id.avg_step);
            avg_sleep.setText(getString(R.string.tomonth));
            // 获取当前时间戳对应的月开始时间，与结束时间
            Date[] monthRange = TimeUtil1.getMonthDateRange(value);
            // 根据月开始结束时间获取一个月的数据
            sports = DBSportApi.statSportByMonth(this, monthRange[0], monthRange[1]);
            tv_time.setText(SystemContant.timeFormat13.format(monthRange[0]) + "~" + SystemContant.timeFormat13.format(monthRange[1]));
        }
        // With no statistics, the step, distance and tip views keep whatever the layout gives
        // them.
        if (sports == null || sports.size() == 0) {
            return;
        }
        //天、周、月的数据集合的第一条数据才是我们的查看的数据
        SportStat1 s = sports.get(0);
        tv_sport_step.setText("" + s.allstep);
        //根据步数计算运动过的距离
        float sharedistance = DBSportApi.getDistanceByStep(s.allstep, loginUser.getHeight());
        //根据体重，运动过的距离计算出热量
        float sharecalorie = DBSportApi.getCalorie(loginUser.getWeight().intValue(), sharedistance);

        // 设置距离单位
        String disten_uint;
        if (UnitUtil.unit_length_Metric) {
            disten_uint = getString(R.string.km);
        } else {
            disten_uint = getString(R.string.mi);
        }
        // 设置距离
        tv_tip2.setText(getString(R.string.sport_share_activited) +  StringFormatUtil.formatDistanceToStringForShare(this, s.distance) + disten_uint);
        // 设置热量
        tv_tip3.setText(getString(R.string.sprot_share_burned) +  StringFormatUtil.formatCalorieToString(this, sharecalorie) + getString(R.string.kk));


        //设置中间的提示信息
        if (unit == STATE_UNIT_DAY) {
            // Reaching the aim exactly counts as above it: 8000 steps against an aim of 8000 shows
            // the above-aim tip.
            if (s.allstep < aim) {
                tv_tip4.setText(R.string.sport_share_below_aim_tip);
            } else {
                tv_tip4.setText(R.string.sport_share_above_aim_tip);
            }

        } else if (unit == STATE_UNIT_WEEK) {
            //获取当前时间戳对应的自然周的开始与结束时间
            Date[] monthRange = TimeUtil1.getWeekDateRange(value);
            //根据上面拿到的时间开始获取数据
            SportStat1 bestDay = DBSportApi.getBestSportByDay(this, monthRange[0], monthRange[1]);
            // 根据最好一天的时间获取对应的周几
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(bestDay.startTime);
            // 获取本地化的转换
            String str = getResources().getStringArray(R.array.array_week)[calendar.get(calendar.DAY_OF_WEEK) - 1] + ",";
            tv_tip4.setText(getString(R.string.sport_week_tip_best_records) + str + getString(R.string.sprot_week_tip_best_step) + bestDay.allstep + getString(R.string.step));
        } else if (unit == STATE_UNIT_MONTH) {
            // 获取当前时间戳对应的月开始与结束时间
            Date[] monthRange = TimeUtil1.getMonthDateRange(value);
            // 根据上面的时间获取记录最好的一天
            SportStat1 bestDay = DBSportApi.getBestSportByDay(this, monthRange[0], monthRange[1]);
            String str = "";
            // Chinese locales use timeFormat4 with no trailing comma. Other locales use
            // timeFormat16 followed by a comma before the step text.
            if (LocaleUtil.isChinese(this)) {
                str = SystemContant.timeFormat4.format(bestDay.startTime);
            } else {
                str = SystemContant.timeFormat16.format(bestDay.startTime) + ",";
            }
            tv_tip4.setText(getString(R.string.sport_week_tip_best_records) + str + getString(R.string.sprot_week_tip_best_step) + bestDay.allstep + getString(R.string.step));

        } else {
            tv_tip4.setVisibility(View.GONE);
        }

    }

    private void setListener() {
        // Back button clicks arrive through RxView and close the screen.
        RxView.clicks(findViewById(R.id.btn_back))
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        finish();
                    }
                });

        findViewById(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads iconPathString at click time, so a click before the capture has run shares
                // without an image. The title, subject and text are all empty strings.
                shareMsg("", "", "", iconPathString);
            }
        });
    }

    public void shareMsg(String activityTitle, String msgTitle, String msgText, String iconPathString) {
        Intent intent = new Intent(Intent.ACTION_SEND);

        if (iconPathString == null || iconPathString.equals("")) {
            intent.setType("text/plain");
        } else {
            File f = new File(iconPathString);
            if (f != null && f.exists() && f.isFile()) {
                intent.setType("image/*,text/plain");
                Uri u = Uri.fromFile(f);
                intent.putExtra(Intent.EXTRA_STREAM, u);
            }
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
        intent.putExtra(Intent.EXTRA_TEXT, msgText);
        // FLAG_ACTIVITY_NEW_TASK is set on the wrapped send intent, while the chooser itself is
        // started from this activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, activityTitle));
    }

}
