/*
 * Builds a sleep summary card for a day, week or month and shares a snapshot of it through the
 * system share chooser. The caller passes the period kind under STATE_UNIT_KEY and a time in
 * milliseconds under STATE_UNIT_VALUE. initView reads both, queries DBSleepApi for that range and
 * fills the card. onCreate then posts a delayed capture of ll_share_bitmap through CutScreen, and
 * the share button hands the resulting path to shareMsg.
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
import com.f4c.base.framework.models.database.entity.Sleep;
import com.f4c.base.framework.models.database.entity.User;
import com.f4c.base.framework.servers.DBSleepApi;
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

public class SleepShareActivity extends BaseActivity {
    /**
     * Period kinds read from STATE_UNIT_KEY. DAY, WEEK and MONTH each select a query in initView;
     * ONE_DAY matches none of the branches, so no sleep data is loaded for it.
     */
    public static final int STATE_UNIT_DAY = 0;
    public static final int STATE_UNIT_WEEK = 1;
    public static final int STATE_UNIT_MONTH = 2;
    public static final int STATE_UNIT_ONE_DAY = 3;
    public static final String STATE_UNIT_KEY = "STATE_UNIT_KEY";
    /**
     * Intent extra holding the reference time as epoch milliseconds; when absent it defaults to 0,
     * which becomes the epoch date.
     */
    public static final String STATE_UNIT_VALUE = "STATE_UNIT_VALUE";
    private int state_unit;
    private String iconPathString;
    private LinearLayout line2;
    private View view1;
    private View view2;

    @Override
    public void setView() {
        setContentView(R.layout.activity_share_sleep);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        state_unit=getIntent().getIntExtra(STATE_UNIT_KEY,STATE_UNIT_DAY);
        initView();
        setListener();
        Handler handler = new Handler();
        // The capture runs 100 ms later on the main thread, after initView has filled the card.
        // Until then iconPathString is null, and sharing falls back to plain text.
        handler.postDelayed(()->getCutScreen(), 100);
    }

    private void getCutScreen() {
        LinearLayout ll_share_bitmap = (LinearLayout) findViewById(R.id.ll_share_bitmap);
        CutScreen cut = new CutScreen();
        iconPathString = cut.getBitmappath(ll_share_bitmap);
    }
    private void initView() {
        TextView tv_sleep_time = (TextView) findViewById(R.id.tv_sleep_time);
        TextView tv_time = (TextView) findViewById(R.id.tv_time_length);
        ImageView iv_photo = (ImageView) findViewById(R.id.ib_photo);
        TextView tv_username = (TextView) findViewById(R.id.tv_username);
        TextView tv_deep= (TextView) findViewById(R.id.tv_deep);
        TextView tv_light = (TextView) findViewById(R.id.tv_light);
        TextView tv_start = (TextView) findViewById(R.id.tv_start);
        TextView tv_end = (TextView) findViewById(R.id.tv_end);
        TextView tv_day_tip = (TextView) findViewById(R.id.tv_day_tip);
        line2= (LinearLayout) findViewById(R.id.line2);
        view1=findViewById(R.id.view_1);
        view2=findViewById(R.id.view_2);
        Calendar  c = Calendar.getInstance();
        // The header date is day/month without zero padding, so 5 March reads "5/3".
        tv_day_tip.setText(getString(R.string.app_name) + " " + c.get(Calendar.DAY_OF_MONTH)+"/"+(c.get(Calendar.MONTH)+1));
        User loginUser = DBUserApi.getLoginUser(this);
        if (loginUser != null && loginUser.getPortrait() != null && !"".equals(loginUser.getPortrait())) {
            iv_photo.setImageBitmap(BitmapUtil.toRoundBitmap(BitmapUtil.dncodeBase64(loginUser.getPortrait())));
        }
        if (loginUser != null && loginUser.getNickname() != null) {
            String nick_name = "" + loginUser.getNickname();
            if (nick_name.contains("-")) {
                String [] _name = nick_name.split("-");
                // When LocaleUtil.isZh is true, the first two hyphen-separated parts swap, so
                // "Wei-Li" shows as "Li-Wei"; any parts after the second are dropped.
                if(LocaleUtil.isZh(this) && _name.length > 1) {
                    nick_name = _name[1]+"-"+_name[0];
                }
            }
            tv_username.setText(nick_name);
        }
        //数据
        int unit = getIntent().getIntExtra(STATE_UNIT_KEY, STATE_UNIT_DAY);
        // Each branch turns this time into a range: the day's start and end, or the week or month
        // range from TimeUtil1, whose two ends also form the period label.
        Date value = new Date(getIntent().getLongExtra(STATE_UNIT_VALUE, 0));
        List<Sleep> sleepTemp = null;

        if(unit ==STATE_UNIT_DAY){
            sleepTemp= DBSleepApi.getStatSleepByDay(this, TimeUtil1.getDateStart(value), TimeUtil1.getDateEnd(value));
            tv_time.setText(SystemContant.timeFormat10.format(value));
        }else if(unit==STATE_UNIT_WEEK){
            TextView avg= (TextView) findViewById(R.id.avg);
            TextView avg_sleep= (TextView) findViewById(R.id.avg_sleep);
            avg.setVisibility(View.VISIBLE);
            avg_sleep.setText(R.string.avg_sleep);
            // Week and month cards reveal the avg label, switch avg_sleep to the average text and
            // hide line2.
            line2.setVisibility(View.GONE);
            Date[] weekRange = TimeUtil1.getWeekDateRange(value);
            sleepTemp= DBSleepApi.getStatSleepByWeek(this, weekRange[0], weekRange[1]);
            tv_time.setText(SystemContant.timeFormat13.format(weekRange[0]) + "~" + SystemContant.timeFormat13.format(weekRange[1]));
        }else if(unit==STATE_UNIT_MONTH){
            TextView avg= (TextView) findViewById(R.id.avg);
            TextView avg_sleep= (TextView) findViewById(R.id.avg_sleep);
            avg.setVisibility(View.VISIBLE);
            avg_sleep.setText(R.string.avg_sleep);
            line2.setVisibility(View.GONE);
            Date[] monthRange = TimeUtil1.getMonthDateRange(value);
            sleepTemp= DBSleepApi.getStatSleepByMonth(this, monthRange[0], monthRange[1]);
            tv_time.setText(SystemContant.timeFormat13.format(monthRange[0]) + "~" + SystemContant.timeFormat13.format(monthRange[1]));
        }
        // With no records the card stays as laid out; otherwise view1 and view2 are shown, and
        // only the first record is used.
        if(sleepTemp ==null || sleepTemp.size()==0){

        }else{
            view1.setVisibility(View.VISIBLE);
            view2.setVisibility(View.VISIBLE);
            Sleep sleep = sleepTemp.get(0);
            // Total sleep is deep plus shallow plus wake duration, while the deep and light lines
            // show their own parts. For example, 120 deep, 200 shallow and 10 wake give a total of
            // 330 in the formatter's input unit.
            tv_sleep_time.setText(StringFormatUtil.formatTimeToString1(this,  sleep.getDeepDuration() + sleep.getShallowDuration() + sleep.getWakeDuration()));
            tv_deep.setText(getString(R.string.sleep_day_deep)+":"+StringFormatUtil.formatTimeToString1(this,  sleep.getDeepDuration()));
            tv_light.setText(getString(R.string.sleep_day_light)+":"+StringFormatUtil.formatTimeToString1(this,  sleep.getShallowDuration()));
            SystemContant systemContant=new SystemContant();
            SimpleDateFormat timeFormat0 = SystemContant.timeFormat0;
            // Fall-asleep and wake-up times are filled only for the day period; for week and month
            // these views keep their layout text.
            if(unit==STATE_UNIT_DAY) {
                tv_start.setText(getString(R.string.fell_sleep_at) + timeFormat0.format(sleep.getStartTime()));
                tv_end.setText(getString(R.string.woke_up_at) + timeFormat0.format(sleep.getEndTime()));
            }
        }
    }


    private void setListener() {
        RxView.clicks(findViewById(R.id.btn_back)).subscribe(aVoid->finish());
        findViewById(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareMsg("", "", "", iconPathString);
            }
        });
    }
    private void showShare(String iconPathString,String platform) {
    }

    /**
     * 调用系统方法分享文字和图片
     *
     * @param activityTitle Activity的名字
     * @param msgTitle      消息标题
     * @param msgText       消息内容
     * @param imgPath      图片路径，不分享图片则传null
     */
    public void shareMsg(String activityTitle, String msgTitle, String msgText,
                         String imgPath) {
        // The intent is plain text when no image path is given. An image is attached as a file Uri
        // only when the path names an existing regular file. Subject and text are added either
        // way.
        Intent intent = new Intent(Intent.ACTION_SEND);
        if (imgPath == null || imgPath.equals("")) {
            intent.setType("text/plain"); // 纯文本
        } else {
            File f = new File(imgPath);
            if (f != null && f.exists() && f.isFile()) {
                intent.setType("image/*,text/plain");
                Uri u = Uri.fromFile(f);
                intent.putExtra(Intent.EXTRA_STREAM, u);
            }
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
        intent.putExtra(Intent.EXTRA_TEXT, msgText);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, activityTitle));
    }
}
