/*
 * Builds the run-history screen from runs stored over the last 30 days. createData filters those
 * runs, writes the distance, calorie and count totals into the summary views, and turns each
 * remaining run into a preformatted ItemEntity row. initData hands the rows to CustomAdapter,
 * which both fills the XListView and drives its pinned month header. Tapping a row opens
 * SportRecordActivity with that run's id, pace and row type. onCreate must run initView before
 * initData, because createData writes into the summary TextViews and initData binds the adapter to
 * the list that initView looks up.
 */
package com.f4c.base.framework.lenoveUI.Sport.l1.runhistory_l1;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.f4c.base.framework.R;
import com.f4c.base.framework.constant.SystemContant;
import com.f4c.base.framework.lenoveUI.Sport.runrecord.SportRecordActivity;
import com.f4c.base.framework.lenoveUI.main.BaseActivity;
import com.f4c.base.framework.models.database.entity.SportReal;
import com.f4c.base.framework.servers.DBSportApi;
import com.f4c.base.framework.utils.StringFormatUtil;
import com.jakewharton.rxbinding.view.RxView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 跑步历史页
 */
public class HistoryActivity extends BaseActivity implements OnItemClickListener {

    private TextView total_distance;
    private TextView total_count;
    private TextView total_calorie;

    private XListView myListView;

    /**
     * Intent extra key under which onItemClick passes the tapped run's id to SportRecordActivity.
     */
    public static final String KEY_REALSPORT_ID = "KEY_REALSPORT_ID";
    @Override
    public void setView() {
        setContentView(R.layout.activity_history);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        setListener();
    }

    private void initView() {
        total_distance = (TextView) findViewById(R.id.tv_total_dis);
        total_count = (TextView) findViewById(R.id.tv_sport_num);
        total_calorie = (TextView) findViewById(R.id.tv_calorie);

        /* 初始化控件 */
        myListView = (XListView) findViewById(R.id.mylist); // 获取控件对象
        //固定头的部分
        View headerView = getLayoutInflater().inflate(R.layout.history_list_header_layout, myListView, false);
        // The false argument keeps the header out of the list's children; the list is passed only
        // so the header's layout params resolve.
        myListView.setPinnedHeader(headerView);
    }

    private void initData() {
        List<ItemEntity> data = createData();
        /* 自定义适配器 */
        CustomAdapter customAdapter = new CustomAdapter(getApplication(), data);
        myListView.setAdapter(null);
        myListView.setAdapter(customAdapter); // 将适配器绑定到控件对象
        // The adapter is also the scroll listener, so each scroll updates the pinned header
        // through CustomAdapter.onScroll.
        myListView.setOnScrollListener(customAdapter);
        myListView.setOnItemClickListener(this);
    }

    private void setListener() {
        RxView.clicks(findViewById(R.id.ib_back)).subscribe(v -> {
            finish();
        });
    }

    private List<ItemEntity> createData() {
        String[] month = getResources().getStringArray(R.array.array_month);

        List<ItemEntity> memberList = new ArrayList<>();

        memberList.clear();
        // The query window runs from 30 days (30 × 24 × 60 × 60 × 1000 ms) before the current time
        // up to the current time. The variable past holds the current time and now holds the
        // earlier bound.
        Date past = new Date();
        Date now = new Date(past.getTime() - 1000L * 60L * 60L * 24L * 30L);
        List<SportReal> sports = DBSportApi.getRunSport(this, now, past);

        int dis_total = 0;
        int run_total = 0;
        float cal_total = 0;

        if (sports == null || sports.size() == 0){
            // With no stored runs the method returns null, which CustomAdapter treats as an empty
            // list; the summary views then keep their layout text.
            return null;
        }

        // First pass: totals and per-month distance keyed by Calendar.MONTH (0 to 11). The second
        // pass reads this map, so the first pass must finish before it.
        HashMap<Integer, Integer> mouthDistance = new HashMap<>();
        for (SportReal sport : sports) {
            // A run is kept only if it has at least 100 steps and at least 120000 ms (two minutes)
            // between start and end. The second pass repeats the same test, so the totals, the
            // monthly map and the rows cover the same runs.
            if (sport.getStepCount() < 100) {
                continue;
            }
            long dur = sport.getEndTime().getTime() - sport.getStartTime().getTime();
            if (dur < 120000)//运动持续时间小于2min
            {
                continue;//大于2min加入到历史列表
            }
            dis_total += sport.getDistance();
            run_total++;
            cal_total += sport.getCalorie();
            Calendar cl = Calendar.getInstance();
            cl.setTime(sport.getStartTime());
            int mouth = cl.get(Calendar.MONTH);

            Integer dis_entry = mouthDistance.get(mouth);
            if (dis_entry == null) {
                dis_entry = 0;
            }
            dis_entry += sport.getDistance();
            mouthDistance.put(mouth, dis_entry);
            // The running totals are clamped at zero after each run, so negative stored distances
            // or calories cannot leave a negative final total.
            dis_total = dis_total < 0 ? 0 : dis_total;
            cal_total = cal_total < 0 ? 0 : cal_total;
        }
        total_distance.setText(StringFormatUtil.formatDistanceToString(this,dis_total));
        // The stored calorie figure is divided by 1000 before formatting, as is each row's calorie
        // value.
        total_calorie.setText(StringFormatUtil.formatCalorieToString(this,cal_total/1000));
        // The count uses only the runs that pass the filter above, so it matches the number of
        // rows shown.
        total_count.setText(run_total+"");

        for (SportReal sport : sports) {
            if (sport.getStepCount() < 100 ) {
                continue;
            }
            long dur = sport.getEndTime().getTime() - sport.getStartTime().getTime();
            if (dur < 120000)//运动持续时间小于2min
            {
                continue;//大于2min加入到历史列表
            }

            int s_type = 0;
            // Runs with a nonzero average heart rate get type 1, which makes CustomAdapter show
            // heart rate in place of pace; all other runs get type 0.
            if (sport.getAvgHeart() != null && sport.getAvgHeart() != 0) {
                s_type = 1;
            }
            String s_time = "";
            String s_month = "";
            String s_day_dis = "";
            String s_day_calorie = "";
            String s_day_heart = "";
            String s_day_summay = "";
            Calendar cl = Calendar.getInstance();
            cl.setTime(sport.getStartTime());
            int mouth = cl.get(Calendar.MONTH);

            SharedPreferences sharedPreferences = this.getSharedPreferences("config", Context.MODE_PRIVATE); //私有数据
            // The config preference checkbox_inch_time, true when unset, picks timeFormat0 for the
            // start-end range; false picks timeFormat0s.
            boolean system_state = sharedPreferences.getBoolean("checkbox_inch_time", true); // 布尔值
            if (system_state) {
                s_time = SystemContant.timeFormat0.format(sport.getStartTime()) + "-" + SystemContant.timeFormat0.format(sport.getEndTime());
            } else {
                Log.i("sport.getStartTime()", sport.getStartTime() + "");
                Calendar mCalendar = Calendar.getInstance();
                mCalendar.setTimeInMillis(sport.getStartTime().getTime());
                int hour = mCalendar.get(Calendar.AM_PM);
                s_time = SystemContant.timeFormat0s.format(sport.getStartTime()) + "-" + SystemContant.timeFormat0s.format(sport.getEndTime());
            }
            s_month = SystemContant.timeFormat15.format(sport.getStartTime());
            s_day_dis = StringFormatUtil.formatDistanceToString(this,sport.getDistance());

            s_day_calorie = StringFormatUtil.formatCalorieToString(this,sport.getCalorie()/1000);
            s_day_heart = sport.getAvgHeart() + "";
            DecimalFormat df = new DecimalFormat("0.00");
            String pace = "";
            // Pace is the duration in milliseconds divided by 60, then by the distance, to two
            // decimals. For example, 1800000 ms over distance 5000 gives 30000 / 5000 = "6.00". A
            // distance of zero or less yields "0.00", which also avoids dividing by zero.
            if (sport.getDistance() <= 0) {
                pace = "0.00";
            } else {
                int tim = (int) ((sport.getEndTime().getTime() - sport.getStartTime().getTime()) / 60);
                if (tim < 0) {
                    tim = (int) ((sport.getStartTime().getTime() - sport.getEndTime().getTime()) / 60);
                }
                pace = df.format((float) tim / (float) sport.getDistance());
            }
            // Whole minutes for the summary text, truncated: 150000 ms gives 2.
            int tim = (int) (Math.abs(sport.getEndTime().getTime() - sport.getStartTime().getTime())
                    / 1000 / 60);
            if (tim < 0) {
                tim = (int) Math.abs((sport.getStartTime().getTime() - sport.getEndTime().getTime()) / 1000 / 60);
            }
            s_day_summay = getString(R.string.desay_activity) + SystemContant.timeFormat16.format(sport.getStartTime()) + getString(R.string.desay_for) + tim + getString(R.string.min);
            // The monthly total comes from the first-pass map, divided by 1000 and formatted to
            // two decimals, followed by the km string; for example, 12340 gives "12.34".
            ItemEntity member = new ItemEntity(s_type, s_month,
                    df.format((float)mouthDistance.get(mouth)/1000) + getString(R.string.km), s_day_dis, s_day_summay, s_time, pace, s_day_calorie, s_day_heart);
            // The tag holds the stored run's id; onItemClick casts it to Integer, so it relies on
            // getId returning an Integer.
            member.tag = sport.getId();
            memberList.add(member);
        }
        return memberList;
    }

    /**
     * One display row: every field except type and tag is already-formatted text, so CustomAdapter
     * only copies the fields into views.
     */
    class ItemEntity {
        public int type;
        public String month;
        public String month_dis;
        public String day_dis;
        public String day_dur;
        public String time;
        public String speed;
        public String kcal;
        public String heart_rate;
        public Object tag;

        public ItemEntity(int type, String month, String month_dis, String day_dis, String day_dur, String time, String speed, String kcal, String heart_rate) {
            this.type = type;
            this.month = month;
            this.month_dis = month_dis;
            this.day_dis = day_dis;
            this.day_dur = day_dur;
            this.time = time;
            this.speed = speed;
            this.kcal = kcal;
            this.heart_rate = heart_rate;
        }

        /**
         * Pace= 时间(单位为min)/距离(单位为km)
         * speed = 距离/时间
         */
        public String getSpeed() {
            return speed;
        }

        public void setSpeed(String speed) {
            this.speed = speed;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The adapter's getItem supplies the ItemEntity for the tapped row, and the extras pass on
        // its id, its pace text and its row type.
        ItemEntity entity = (ItemEntity)adapterView.getItemAtPosition(position);
        Intent intent = new Intent(this, SportRecordActivity.class);
        intent.putExtra(KEY_REALSPORT_ID, ((Integer) entity.tag).intValue());
        intent.putExtra("pace", entity.getSpeed());
        intent.putExtra("type",entity.type);
        startActivity(intent);
    }

}
