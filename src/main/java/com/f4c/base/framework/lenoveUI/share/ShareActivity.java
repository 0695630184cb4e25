/*
 * Builds a daily summary card and shares a snapshot of it through the system share chooser. The
 * card holds the user's photo and name, today's main sleep, and steps, calories and distance.
 * onCreate fills the views in initView and wires the share and back buttons. It then posts a
 * delayed task that captures the ll_share_bitmap layout through CutScreen and keeps the path in
 * iconPathString. Tapping share hands that path to shareMsg. A tap before the capture runs passes
 * null and shares plain text.
 */
package com.f4c.base.framework.lenoveUI.share;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.f4c.base.framework.R;
import com.f4c.base.framework.constant.SystemContant;
import com.f4c.base.framework.lenoveUI.main.BaseActivity;
import com.f4c.base.framework.lenoveUI.setting.UnitUtil;
import com.f4c.base.framework.models.database.entity.Sleep;
import com.f4c.base.framework.models.database.entity.User;
import com.f4c.base.framework.models.database.statobjects.SportStat1;
import com.f4c.base.framework.servers.DBSleepApi;
import com.f4c.base.framework.servers.DBSportApi;
import com.f4c.base.framework.servers.DBUserApi;
import com.f4c.base.framework.utils.BitmapUtil;
import com.f4c.base.framework.utils.LocaleUtil;
import com.f4c.base.framework.utils.StringFormatUtil;
import com.f4c.base.framework.utils.TimeUtil1;
import com.jakewharton.rxbinding.view.RxView;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ShareActivity extends BaseActivity {
    private LinearLayout ll;
    private ImageView mShare;
    private RelativeLayout rl;
    /**
     * Path of the captured card image; null until getCutScreen has run.
     */
    private String iconPathString;

    @Override
    public void setView() {
        setContentView(R.layout.activity_share1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setListener();
        Handler handler = new Handler();
        // The capture runs 100 ms later on the main thread, after onCreate and the view setup have
        // returned.
        handler.postDelayed(()->getCutScreen(), 100);

    }

    private void getCutScreen() {
        LinearLayout ll_share_bitmap = (LinearLayout) findViewById(R.id.ll_share_bitmap);
        CutScreen cut = new CutScreen();
        iconPathString = cut.getBitmappath(ll_share_bitmap);
    }
    private void initView() {
        ll = (LinearLayout) findViewById(R.id.ll_share);
        rl = (RelativeLayout) findViewById(R.id.rl);
        mShare = (ImageView) findViewById(R.id.iv_share);
        ll.bringToFront();
        rl.bringToFront();
        TextView tv_day_tip = (TextView) findViewById(R.id.tv_day_tip);
        Calendar c = Calendar.getInstance();
        tv_day_tip.setText(getString(R.string.app_name) + " " + SystemContant.timeFormat10.format(c.getTime()));
        findViewById(R.id.share_user_photo).setBackground(getResources().getDrawable(R.drawable.share_user_icon));
        User loginUser = DBUserApi.getLoginUser(this);
        // The portrait string goes through BitmapUtil.dncodeBase64 and toRoundBitmap, replacing
        // the default icon set above only when it is non-empty.
        if (loginUser != null && loginUser.getPortrait() != null && !"".equals(loginUser.getPortrait())) {
            ((ImageView) findViewById(R.id.share_user_photo)).setImageBitmap(BitmapUtil.toRoundBitmap(BitmapUtil.dncodeBase64(loginUser.getPortrait())));
        }
        if (loginUser != null && loginUser.getNickname() != null) {
            String nick_name = "" + loginUser.getNickname();
            // When LocaleUtil.isZh is true, the first two hyphen-separated parts swap. "Wei-Li"
            // shows as "Li-Wei", and "a-b-c" becomes "b-a" because later parts are dropped.
            if (nick_name.contains("-")) {
                String [] _name = nick_name.split("-");
                if(LocaleUtil.isZh(this) && _name.length > 1) {
                    nick_name = _name[1]+"-"+_name[0];
                }
            }
            ((TextView) findViewById(R.id.username)).setText(nick_name);
        }
        ((TextView) findViewById(R.id.share_over_user)).setVisibility(View.GONE);
        // The sleep figure is deep plus shallow plus wake duration of today's main record, or "0"
        // when there is none.
        Date today = new Date();
        //昨夜睡眠
        Sleep mainSleep = DBSleepApi.getMainSleep(this,  today);
        ((TextView) findViewById(R.id.share_sleep_time)).setText( mainSleep ==null?"0":StringFormatUtil.formatTimeToString6(this,  mainSleep.getDeepDuration() + mainSleep.getShallowDuration() + mainSleep.getWakeDuration()));
        //步数
        DBSportApi.getStepOfDay(this, new Date());
        // Only the first entry, covering the start of today until now, is used. With an empty
        // list, the step, calorie and distance views keep their layout text.
        List<SportStat1> days = DBSportApi.statSportByDay(this, TimeUtil1.getDateStart(new Date()), new Date());

        if(days ==null || days.size()==0){

        }else{
            SportStat1 daySport = days.get(0);
            // Distance comes from the day's steps and the user's height, then feeds the calorie
            // figure together with the weight.
            double dis = DBSportApi.getDistanceByStep(daySport.allstep, loginUser.getHeight());
            ((TextView) findViewById(R.id.share_step)).setText("" + daySport.allstep);
            //卡路里
            ((TextView) findViewById(R.id.share_today_heat)).setText(StringFormatUtil.formatCalorieToString(this,  DBSportApi.getCalorie(loginUser.getWeight(), (float) dis)));
            String distance;
            String unit;
            // In metric, dis is divided by 1000 and formatted, so 3500 gives 3.5 under a km label.
            // Otherwise that kilometre value goes through UnitUtil.KmToMi under a mi label.
            if(UnitUtil.unit_length_Metric){
                distance=StringFormatUtil.formatCalorieToString(this,  (float) (dis/1000.0));
                unit=getString(R.string.share_day_dis)+"("+getString(R.string.km)+")";
            }else{
                distance=UnitUtil.KmToMi(dis/1000.0);
                unit=getString(R.string.share_day_dis)+"("+getString(R.string.mi)+")";
            }
            ((TextView) findViewById(R.id.tv3)).setText(unit);
            ((TextView) findViewById(R.id.share_day_dis)).setText(distance);
        }
    }
    private void setListener() {
        mShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareMsg("", "", "", iconPathString);
            }
        });
        RxView.clicks(findViewById(R.id.btn_back)).subscribe(aVoid->finish());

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
        // With no path the intent is plain text; an image is attached as a file Uri only when the
        // path names an existing regular file. The share button passes empty strings for the
        // chooser title, subject and text.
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
