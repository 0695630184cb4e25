/*
 * Shows today's step count, distance and calories on the main screen. Step counts arrive in two
 * ways. The host can call update, or a "broadcast_notify_message" intent can carry a payload with
 * the "NT+TOPACE" marker, which BleTools parses. Both routes go through setData(Context, ...),
 * which derives distance from steps and the user's height and calories from weight and distance.
 * It formats these values and hands them to the four-argument setData, which sets colours,
 * visibility and the wheel progress as a percentage of sportAim. The steps field is shared so that
 * refreshSportAim and refreshUnit can recompute from the last count. The broadcast subscription is
 * opened in initView and closed in onDestroy.
 */
package com.f4c.base.framework.lenoveUI.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cantrowitz.rxbroadcast.RxBroadcast;
import com.f4c.base.framework.R;
import com.f4c.base.framework.lenoveUI.Sport.RunActivity;
import com.f4c.base.framework.lenoveUI.Sport.SportContentActivity;
import com.f4c.base.framework.lenoveUI.main.MainActivity;
import com.f4c.base.framework.lenoveUI.main.widget.SuperProgressWheel;
import com.f4c.base.framework.lenoveUI.setting.UnitUtil;
import com.f4c.base.framework.models.bluetooth.BleTools;
import com.f4c.base.framework.models.database.entity.User;
import com.f4c.base.framework.servers.DBSportApi;
import com.f4c.base.framework.servers.DBUserApi;
import com.f4c.base.framework.utils.StringFormatUtil;
import com.jakewharton.rxbinding.view.RxView;

import dolphin.tools.util.LogUtil;
import dolphin.tools.util.ToastUtil;

import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * 主页运动界面
 */

public class SportFragment extends MainBaseFragment {
    /**
     * Progress is steps * 100 / sportAim; tapping the wheel opens SportContentActivity.
     */
    SuperProgressWheel sport_progress;
    /**
     * Band state last applied by the four-argument setData.
     */
    private boolean isBand;
    private ImageView iv_goto_run;
    /**
     * Divider whose background colour follows the band state.
     */
    private View view;
    private TextView tv_calorie;
    private TextView tv_distance;
    private TextView tv_sport_tip;
    private TextView tv_day_step;
    private TextView tv_day_step_tip;
    /**
     * Distance and calorie row, hidden while the step count is 0.
     */
    private LinearLayout sport_dis_cal;
    /**
     * Set only at the end of onCreateView; until then the four-argument setData ignores calls
     * because the views may not exist.
     */
    private boolean isInited = false;
    /**
     * Latest step count, written by the broadcast handler, update and both setData methods, and
     * read by refreshSportAim and refreshUnit.
     */
    private int steps = 0;
    /**
     * Daily step target parsed from the stored setting; it is the divisor for every progress
     * value.
     */
    private int sportAim;
    /**
     * Live broadcast subscription; onDestroy unsubscribes it, which unregisters the receiver.
     */
    private Subscription subscription;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_main_top_sport, null);
        act = (MainActivity) getActivity();
        initView();

        //初始化显示未连接的界面
        if (!act.isBand()) {
            final int off = Color.parseColor("#515151");
            sport_progress.setRoundProgressColor(off);
            tv_calorie.setTextColor(off);
            tv_distance.setTextColor(off);
            tv_sport_tip.setTextColor(off);
            iv_goto_run.setImageResource(R.drawable.run_man_band);
            tv_day_step.setTextColor(off);
            isBand = false;
        } else {
            isBand = true;

        }
        // From here on, the four-argument setData may touch the views looked up in initView.
        isInited = true;
        UnitUtil.getUnit(act);
        setListener();
        return rootView;
    }

    private void initView() {
        sport_progress = (SuperProgressWheel) rootView.findViewById(R.id.spw);
        iv_goto_run = (ImageView) rootView.findViewById(R.id.iv_goto_run);
        tv_calorie = (TextView) rootView.findViewById(R.id.tv_calorie);
        tv_distance = (TextView) rootView.findViewById(R.id.tv_pace);
        tv_sport_tip = (TextView) rootView.findViewById(R.id.tv_sport_tip);
        tv_day_step = (TextView) rootView.findViewById(R.id.tv_day_step);
        view = rootView.findViewById(R.id.view);
        sport_dis_cal = (LinearLayout) rootView.findViewById(R.id.sport_dis_cal);
        tv_day_step_tip = (TextView) rootView.findViewById(R.id.tv_day_step_tip);
        // Only intents with this action reach the handler below.
        IntentFilter intentFilter = new IntentFilter("broadcast_notify_message");
        subscription = RxBroadcast.fromBroadcast(getActivity(), intentFilter)
                .map(new Func1<Intent, Void>() {
                    @Override
                    public Void call(Intent intent) {
                        if (intent.getAction().equals("broadcast_notify_message")) {
                            String stepMsg = intent.getStringExtra("broadcast_notify_message_data");
                            Log.i("testthis", "call: " + stepMsg);
                            // Only messages with this marker carry a step count; line breaks are
                            // stripped before parsing and the first parsed field is taken as the
                            // count.
                            if (stepMsg.contains("NT+TOPACE")) {
                                String result = stepMsg.replace("\r\n", "");
                                String[] datas = BleTools.parseCmdResponse(result);
                                // A non-numeric field throws here and goes to the error path
                                // below.
                                int i = Integer.valueOf(datas[0]);
                                Log.i("testthis", "call: " + i);
                                // A message from the device is treated as proof the band is
                                // connected, so band is passed as true.
                                setData(act, true, i);
                                steps = i;
                            }
                        }
                        return null;
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        ToastUtil.longShow(getActivity(), "" + throwable);
                    }
                })
                .retry()
                .subscribe();
        // Called after the views exist because it immediately sets the wheel's progress.
        refreshSportAim();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        subscription.unsubscribe();
    }

    private void setListener() {

        // Completion of the wheel animation is not acted on.
        sport_progress.setOnProgressListener(new SuperProgressWheel.onProgressListener() {
            @Override
            public void onCompleted(View v) {
            }
        });

        RxView.clicks(sport_progress).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                gotoSportContent();
            }
        });
        RxView.clicks(iv_goto_run).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                gotoSportRun();
            }
        });
    }

    /**
     * 转至跑步界面
     */
    private void gotoSportRun() {
        Intent intent = new Intent(act, RunActivity.class);
        startActivity(intent);

    }

    private void gotoSportContent() {
        Intent intent = new Intent(act, SportContentActivity.class);
        startActivity(intent);
    }

    /**
     * 通用设置参数方法
     */
    public void setData(Context context, boolean band, int step) {
        // Stored before the isAdded check so the count is kept even when nothing can be drawn.
        steps = step;
        User user = DBUserApi.getLoginUser(context);

        try {

            // Zero and positive counts toggle the row against the "no steps" tip; a negative count
            // leaves visibility unchanged.
            if (steps > 0) {
                //非0时显示
                sport_dis_cal.setVisibility(View.VISIBLE);
                tv_sport_tip.setVisibility(View.VISIBLE);
                tv_day_step.setVisibility(View.VISIBLE);
                tv_day_step_tip.setVisibility(View.INVISIBLE);


            }
            if (steps == 0) {
                //为0时显示
                sport_dis_cal.setVisibility(View.INVISIBLE);
                tv_sport_tip.setVisibility(View.INVISIBLE);
                tv_day_step.setVisibility(View.INVISIBLE);
                tv_day_step_tip.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {

        }


        //fragment未添加时不刷新数据
        if (!isAdded()) {
            // getString below needs an attached fragment.
            return;
        }
        // Distance comes from steps and height, and calories from the integer part of weight plus
        // that distance.
        float distance = DBSportApi.getDistanceByStep(step, user.getHeight());
        float calorie = DBSportApi.getCalorie(user.getWeight().intValue(), distance);
        LogUtil.i("hight :" + user.getHeight() + " weight: " + user.getWeight() + "distance : " + distance + "calorie : " + calorie + ",step:" + step);

        // The unit suffix follows the static metric flag.
        String unit_temp = UnitUtil.unit_length_Metric ? getString(R.string.km) : getString(R.string.mi);
        String distance_String = StringFormatUtil.formatDistanceToString(context, distance) + unit_temp;
        String calorie_String = StringFormatUtil.formatCalorieToString(context, calorie) + getString(R.string.kk);

        // The count is passed as text and parsed back to an int in the next method.
        this.setData(band, calorie_String, distance_String, String.valueOf(step));
    }


    @Override
    public void update(Context context, int step) {
        steps = step;

        // Band state comes from the host activity, so the context must be a MainActivity.
        setData(context, ((MainActivity) context).isBand(), step);
    }

    /**
     * 运动界面设置数据
     *
     * @param isBand:     是否有手环
     * @param calorie_s:  卡路里
     * @param distance_s: 距离
     * @param day_step_s: 当日步数
     */
    public void setData(boolean isBand, String calorie_s, String distance_s, String day_step_s) {
        // Early calls, such as a broadcast arriving before onCreateView finishes, are dropped
        // rather than applied to missing views.
        if (!isInited) {
            //fragment没初始化时，传的数据不刷新
            return;
        }
        // Not connected: every view gets the dimmed colour, and unlike the connected branch the
        // step count stays visible even when it is 0.
        if (!isBand) {
            //未连接时显示
            final int off = Color.parseColor("#c4c4c4");
            sport_progress.setRoundColor(off);
            tv_calorie.setTextColor(off);
            tv_distance.setTextColor(off);
            tv_sport_tip.setTextColor(off);
            view.setBackgroundColor(off);
            tv_day_step.setTextColor(off);
            iv_goto_run.setImageResource(R.drawable.run_man_unband);
            this.isBand = false;
            this.tv_calorie.setText(calorie_s);
            tv_day_step.setText(day_step_s);
            tv_day_step.setVisibility(View.VISIBLE);
            tv_day_step_tip.setVisibility(View.GONE);
            steps = Integer.parseInt(day_step_s);
            // Integer percentage, for example 4500 steps against a 9000 target gives 4500*100/9000
            // = 50.
            sport_progress.setProgress(steps * 100 / sportAim);
            tv_distance.setText(distance_s);

        } else {
            // Connected: the progress colour comes from resources, and the row visibility depends
            // on the stored steps value before it is re-parsed below.
            int c = Color.parseColor("#c4c4c4");
            sport_progress.setRoundProgressColor(getResources().getColor(R.color.progress_color));
            tv_calorie.setTextColor(c);
            tv_distance.setTextColor(c);
            tv_sport_tip.setTextColor(c);
            view.setBackgroundColor(getResources().getColor(R.color.white_30));
            iv_goto_run.setImageResource(R.drawable.run_man_band);
            final int steps_color = Color.parseColor("#F6A800");
            tv_day_step.setTextColor(getResources().getColor(R.color.progress_color));
            this.isBand = true;
            if (steps > 0) {
                //非0时显示
                sport_dis_cal.setVisibility(View.VISIBLE);
                tv_sport_tip.setVisibility(View.VISIBLE);
                // The day step text is only replaced when the count is positive; at 0 the view is
                // hidden and its old text kept.
                tv_day_step.setText(day_step_s);
                tv_day_step.setVisibility(View.VISIBLE);
                tv_day_step_tip.setVisibility(View.INVISIBLE);

            }
            if (steps == 0) {
                //为0时显示
                sport_dis_cal.setVisibility(View.INVISIBLE);
                tv_sport_tip.setVisibility(View.INVISIBLE);
                tv_day_step.setVisibility(View.INVISIBLE);
                tv_day_step_tip.setVisibility(View.VISIBLE);
            }

            this.tv_calorie.setText(calorie_s);
            steps = Integer.parseInt(day_step_s);
            // Same percentage rule as the unconnected branch.
            sport_progress.setProgress(steps * 100 / sportAim);
            tv_distance.setText(distance_s);

        }
    }

    /**
     * 更新目标步数
     */
    public void refreshSportAim() {
        String aim = DBUserApi.getSportAim(act);
        // The stored target must be a numeric string, otherwise parseInt throws.
        sportAim = Integer.parseInt(aim);
        // Redraws progress against the new target using the last known step count.
        sport_progress.setProgress(steps * 100 / sportAim);
    }

    /***
     * 刷新单位
     */
    public void refreshUnit() {
        // Converts the distance already on screen in place. It takes the number before the unit
        // suffix and converts it only when the suffix disagrees with the current flag, so "3.2"
        // followed by the mile suffix under the metric flag becomes MiToKm(3.2) plus the km
        // suffix.
        String dd = tv_distance.getText().toString();
        Log.i("refreshUnit", "refreshUnit: " + dd);
        if (dd.contains(getString(R.string.mi))) {
            if (UnitUtil.unit_length_Metric) {
                double mi = Double.parseDouble(dd.split(getString(R.string.mi))[0]);
                tv_distance.setText(UnitUtil.MiToKm(mi) + getString(R.string.km));
            }
        } else if (dd.contains(getString(R.string.km))) {
            if (!UnitUtil.unit_length_Metric) {
                double km = Double.parseDouble(dd.split(getString(R.string.km))[0]);
                tv_distance.setText(UnitUtil.KmToMi(km) + getString(R.string.mi));

            }
        }

        // Calories are recomputed from the stored step count and the user's current height and
        // weight rather than converted from the text.
        User user = DBUserApi.getLoginUser(act);
        float distance = DBSportApi.getDistanceByStep(steps, user.getHeight());
        float calorie = DBSportApi.getCalorie(user.getWeight().intValue(), distance);
        String calorie_String = StringFormatUtil.formatCalorieToString(act, calorie) + getString(R.string.kk);
        tv_calorie.setText(calorie_String);
    }

}
