/*
 * A pre-run screen that starts location recording when it opens and stops it when destroyed, shows
 * whether GPS is on, loops a pulse animation, and sends the start button through a GPS check.
 * onCreate runs view setup, the data check, the animation and the listeners in that order, because
 * initData and initAnimation use views that initView looks up. Starting a run tells a connected
 * Bluetooth device when there is one, then opens the next screen; when GPS is off, a notice screen
 * opens instead.
 */
package com.f4c.base.framework.lenoveUI.Sport;

import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.f4c.base.framework.R;
import com.f4c.base.framework.bluetooth.BleManager;
import com.f4c.base.framework.constant.SubscriberErrorCatch;
import com.f4c.base.framework.lenoveUI.Sport.l1.runhistory_l1.HistoryActivity;
import com.f4c.base.framework.lenoveUI.main.BaseActivity;
import com.f4c.base.framework.lenoveUI.product521.BindActivity;
import com.f4c.base.framework.servers.BleServer;
import com.f4c.base.framework.utils.SystemUtil;
import com.jakewharton.rxbinding.view.RxView;

public class RunActivity extends BaseActivity {

    private TextView tv_gps_enable;
    private ImageView iv_animation;
    private ImageView iv_gps;

    @Override
    public void setView(){
        setContentView(R.layout.activity_sport_run);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initAnimation();
        setListener();

    }

    @Override
    protected void onDestroy() {
        // Pairs with startRecord in initView, so recording lasts exactly as long as this activity.
        LocationRecordingTools.getInstance(this).stopRecord();
        super.onDestroy();
    }

    /**
     * 初始化页面
     */
    private void initView(){
        LocationRecordingTools.getInstance(this).startRecord();
        iv_animation = (ImageView)findViewById(R.id.iv_animation);
        iv_gps = (ImageView)findViewById(R.id.iv_gps_enable);
        tv_gps_enable = (TextView)findViewById(R.id.tv_gps_enable);

        // These locals look up the same ids as the fields above, so text and images set through
        // either reference land on the same widgets.
        TextView tv_gps_enable = (TextView)findViewById(R.id.tv_gps_enable);
        ImageView iv_gps_enable = (ImageView)findViewById(R.id.iv_gps_enable);

        if (SystemUtil.isGpsEnable(this)){
            tv_gps_enable.setText(getString(R.string.gps_enable));
            iv_gps_enable.setImageResource(R.drawable.gps_enable);
        }else {
            tv_gps_enable.setText(getString(R.string.gps_disable));
            iv_gps_enable.setImageResource(R.drawable.gps_disable);
        }
    }

    /**
     * 初始化页面数据
     */
    private void initData(){
        LocationManager locManager = (LocationManager)getSystemService(LOCATION_SERVICE);

        // Only the GPS provider is checked; when it is off, the disabled drawable is also set as
        // the background, on top of the image source chosen in initView.
        if(!locManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER))
        {
            tv_gps_enable.setText(getString(R.string.gps_disable));
            iv_gps.setBackgroundResource(R.drawable.gps_disable);
        }

    }
    // 缩放动画持续时间
    final int scaleDuration = 800;
    // 渐变动画持续时间
    final int alphaDuration = 1000;
    private void initAnimation(){
        //组合动画
        AnimationSet anima_set = new AnimationSet(false);

        anima_set.setRepeatMode(Animation.RESTART);
        //缩放动画-放大效果
        ScaleAnimation anim_scale_expand = new ScaleAnimation(
                1.0f, 1.5f,
                1.0f, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        );
        // The scale lasts 800 + 1000 = 1800 ms, covering the fade's 800 ms start offset plus its
        // 1000 ms run, while the view grows from 1x to 1.5x around its centre.
        anim_scale_expand.setDuration(scaleDuration+alphaDuration);
        anim_scale_expand.setFillAfter(false);
        anim_scale_expand.setRepeatCount(Animation.INFINITE);
        //渐变动画-淡出效果
        AlphaAnimation anim_alpha = new AlphaAnimation(1f, 0f);
        anim_alpha.setRepeatCount(Animation.INFINITE);//无限循环
        anim_alpha.setDuration(alphaDuration);//动画持续时间

        // Delaying the fade by 800 ms keeps the icon fully opaque while it first grows, then fades
        // it out during the remaining growth.
        anim_alpha.setStartOffset(scaleDuration);

        //添加组合动画-缩放效果
        anima_set.addAnimation(anim_scale_expand);
        //添加组合动画-渐变效果
        anima_set.addAnimation(anim_alpha);

        // Needs iv_animation to be non-null, which is why initView runs before this method.
        iv_animation.startAnimation(anima_set);
    }

    /**
     * 控件绑定
     */
    private void setListener() {
        // Clicks pass the filter only when checkGPS returns true; a false result has already
        // opened the notice screen, so only passing clicks reach beginToRun.
        RxView.clicks(findViewById(R.id.btn_begin_run))
                .filter(v -> checkGPS())
                .doOnNext(v -> beginToRun())
                .subscribe(new SubscriberErrorCatch());

        RxView.clicks(findViewById(R.id.ib_back))
                .subscribe(v -> finish());

        RxView.clicks(findViewById(R.id.history))
                .subscribe(v -> gotoHistory());
    }

    private void beginToRun(){
        // The device command is sent only while connected, and its result is not waited on; the
        // next screen opens either way.
        if( BleManager.instance(this).isConnected()){
            BleServer bleServer = BleServer.getBleInstance(this);
            bleServer.beginToRun().subscribe(new SubscriberErrorCatch());
        }
        gotoRunPre();
    }

    private void gotoHistory(){
        Intent intent = new Intent(this, HistoryActivity.class);
        startActivity(intent);
    }

    private void gotoProduct(){
        Intent intent = new Intent(this,BindActivity.class);
        startActivity(intent);
    }

    private void gotoRunPre(){
        Intent intent = new Intent(this, RunPreActivity.class);
        startActivity(intent);
    }

    /**
     * Returns true when the GPS provider is enabled; otherwise it opens NoticeActivity as a side
     * effect before returning false, so calling it twice can open the notice twice.
     */
    private Boolean checkGPS(){
        LocationManager locManager = (LocationManager)getSystemService(LOCATION_SERVICE);
        Boolean isLocEnable = locManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);

        if(isLocEnable){
            return true;
        }else {
            Intent intent = new Intent(this, NoticeActivity.class);
            startActivity(intent);
        }
        return  false;
    }
}
