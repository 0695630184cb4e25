/*
 * Renders one day of heart-rate readings: a line chart, a latest-value figure, the chart's first
 * and last times, and the time spent in three heart-rate zones, with an animated ring for each
 * zone's share. The constructor inflates the layout and looks up the widgets. The owner then sets
 * the day and calls initData, which runs initChart, which calls setChartDatas to query the day's
 * readings, fill the labels and hand the chart its data and a rounded maximum. The rings are
 * animated through Handler messages that initProgress starts after setting their targets.
 */
package com.f4c.base.framework.lenoveUI.heartRate;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.f4c.base.framework.R;
import com.f4c.base.framework.constant.SystemContant;
import com.f4c.base.framework.lenoveUI.Sport.widget.RoundProgressBar;
import com.f4c.base.framework.lenoveUI.font.BaseTextView;
import com.f4c.base.framework.models.database.entity.HeartRate;
import com.f4c.base.framework.servers.DBHeartRateApi;
import com.f4c.base.framework.utils.StringFormatUtil;
import com.f4c.base.framework.utils.TimeUtil1;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HeartRateView extends RelativeLayout {
    Date dayTime;
    private final View rootView;
    private LineChart mChart;
    /**
     * Message ids 1 to 3 each drive one ring: while the ring is below its target, doAnimation adds
     * one and reposts the same id, so a ring climbs one percent per 30 ms and stops at its target.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if(progress1.getProgress()<progress_1){
                        doAnimation(progress1, 1);
                    }
                    break;
                case 2:
                    if(progress2.getProgress()<progress_2){
                        doAnimation(progress2, 2);
                    }
                    break;
                case 3:
                    if(progress3.getProgress()<progress_3){
                        doAnimation(progress3, 3);
                    }
                    break;
            }
        }
    };
    private ArrayList<HeartRate> heartRates;
    private RoundProgressBar progress1,progress2,progress3;
    private BaseTextView resting_heart_rate,tv_summary,tv_time1,tv_time2,tv_time3;
    private int progress_1,progress_2,progress_3;
    private BaseTextView tv_start_time,tv_end_time;
    private HeartRateHistoryActivity act;

    public HeartRateView(HeartRateHistoryActivity act,Date time) {
        super(act);
        this.act = act;
        this.dayTime = time;
        this.rootView = act.getLayoutInflater().inflate(R.layout.view_heart_rate_history, this);
        initView();
    }

    /**
     * Only stores the date; nothing is redrawn until initData runs.
     */
    public void setDayTime(Date time){
        this.dayTime = time;
    }

    private void initView() {
        mChart = (LineChart) rootView.findViewById(R.id.chart1);
        progress1 = (RoundProgressBar) rootView.findViewById(R.id.progress1);
        progress2 = (RoundProgressBar) rootView.findViewById(R.id.progress2);
        progress3 = (RoundProgressBar) rootView.findViewById(R.id.progress3);
        resting_heart_rate = (BaseTextView) rootView.findViewById(R.id.resting_heart_rate);
        tv_summary = (BaseTextView) rootView.findViewById(R.id.tv_summary);
        tv_time1 = (BaseTextView) rootView.findViewById(R.id.tv_time1);
        tv_time2= (BaseTextView) rootView.findViewById(R.id.tv_time2);
        tv_time3 = (BaseTextView) rootView.findViewById(R.id.tv_time3);
        tv_start_time = (BaseTextView) rootView.findViewById(R.id.chart_start_time);
        tv_end_time = (BaseTextView) rootView.findViewById(R.id.chart_end_time);
    }

    /**
     * The argument is not read; every call rebuilds the chart for the current dayTime.
     */
    public void initData(Object object) {
        initChart();
    }

    private void initChart(){
        // no description text
        mChart.setDescription("");
        mChart.setNoDataText(act.getString(R.string.heart_no_chart_data));
        mChart.setDragEnabled(false);
        mChart.setScaleEnabled(false);
        // if disabled, scaling can be done on x- and y-axis separately
        mChart.setPinchZoom(false);
        mChart.setDrawGridBackground(false);

        XAxis x = mChart.getXAxis();

        x.setEnabled(true);
        x.setDrawLabels(false);
        x.setAvoidFirstLastClipping(true);

        x.setAxisLineColor(Color.parseColor("#883000"));
        x.setDrawGridLines(false);
        x.setDrawAxisLine(true);
        x.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis yr = mChart.getAxisRight();
        yr.setEnabled(false);

        YAxis y = mChart.getAxisLeft();
        y.setAxisMinValue(0);
        y.setGridColor(Color.parseColor("#883000"));
        y.setLabelCount(4,true);
        y.setTextColor(Color.BLACK);
        y.setDrawAxisLine(false);

        y.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // Data must be set before the axis maximum is chosen and before the marker is built, since
        // both read it. The axis never goes below 150: a peak of 123 still gets 150, while a peak
        // of 160 gives 200.
        float max = setChartDatas();
        if(max<=150){
            y.setAxisMaxValue(150);
        }else{
            y.setAxisMaxValue(max);
        }
        // create a custom MarkerView (extend MarkerView) and specify the layout
        // to use for it
        MyMarkerView_heart mv = new MyMarkerView_heart(act, R.layout.heart_rate_marker_view,((ILineDataSet) (((LineData)mChart.getData()).getDataSets().get(0))).getEntryCount());

        mChart.setMarkerView(mv);
        mChart.getLegend().setEnabled(false);

        mChart.animateY(2000);
    }

    /**
     * Returns the day's peak reading rounded up to the next multiple of 50, always strictly above
     * it: a peak of 150 returns 200, and an empty day returns 50.
     */
    private float setChartDatas(){
        float max = 0;
        Date start = TimeUtil1.getDateStart(dayTime);
        Date end = TimeUtil1.getDateEnd(dayTime);
        // A day that is still running is queried only up to the present.
        if(end.getTime()>new Date().getTime()){
            end = new Date();
        }

        List<HeartRate> rates = DBHeartRateApi.getHeartRate(act, start, end);
        Log.i("DBHeartRateetHeartRate", rates.toString());
        // The big figure shows the value of the day's last reading, or a dash when there are none.
        if(rates!=null&&rates.size()>0){
            //显示当前最后一个点的值
            resting_heart_rate.setText(""+rates.get(rates.size()-1).getValue());
        }else{
            resting_heart_rate.setText("--");
        }
        if(rates.size()>0){
            tv_start_time.setText(SystemContant.timeFormat0.format(rates.get(0).getTime()));
        }
        if(rates.size()>0){
            // A last reading formatted as 00:00 is displayed as 23:59 instead.
            String time = SystemContant.timeFormat0.format(rates.get(rates.size()-1).getTime());
            //是否00：00
            if(!time.equals("00:00")){
                tv_end_time.setText(time);
            }else{
                tv_end_time.setText("23:59");
            }
        }

        Calendar clStart = Calendar.getInstance();
        Calendar clend = Calendar.getInstance();
        clStart.setTime(start);
        clend.setTime(TimeUtil1.getDateEnd(new Date()));

        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> vals1 = new ArrayList<Entry>();
        int[] colorArray;
        // At most 96 points are plotted, one day of 15-minute slots. Readings past the 96th are
        // left off the chart but still count toward the zone totals below.
        if(rates.size()>96){
            for (int i = 0; i < 96; i++) {
                xVals.add((i) + "");
            }

            for (int z = 0; z < 96; z++) {
                if (  rates.get(z).getValue()>max) {
                    max = rates.get(z).getValue();
                }
                 // Each entry carries its HeartRate as data so the marker can show its time and
                 // value.
                 vals1.add(new Entry(  rates.get(z).getValue(), z, rates.get(z)));
            }
            colorArray = new int[96];
            for (int i = 0; i < 96; i++) {
                colorArray[i] = Color.parseColor("#D04900");
            }
        }else{
            for (int i = 0; i < rates.size(); i++) {
                xVals.add((i) + "");
            }

            for (int z = 0; z < rates.size(); z++) {
                if (  rates.get(z).getValue()>max) {
                    max = rates.get(z).getValue();
                }
                 vals1.add(new Entry(  rates.get(z).getValue(), z, rates.get(z)));
            }

             colorArray = new int[rates.size()];
            for (int i = 0; i < rates.size(); i++) {
                colorArray[i] = Color.parseColor("#D04900");
            }
        }


        int time1 =0;
        int time2 = 0;
        int time3 = 0;
        // Every reading counts as 15 minutes: 185 and above is zone 3, 153 to 184 is zone 2, and
        // 111 to 152 is zone 1. Readings of 110 or less count toward no zone and not toward the
        // summary; readings 120, 160 and 90 give 15, 15 and 0 zone minutes and a 30-minute total.
        for(HeartRate item : rates){
            if(item.getValue()>=185){
                time3+=15;
            }else if(item.getValue()>=153&&item.getValue()<185){
                time2+=15;
            }else if(item.getValue()>110&&item.getValue()<153){
                time1+=15;
            }
        }
        tv_summary.setText(StringFormatUtil.formatTimeToString1(act, time1 + time2 + time3));
        // Each ring gets its zone's share of the zoned minutes, truncated to a whole percent: 15,
        // 15 and 0 minutes give 50, 50 and 0.
        initProgress((int) (100 * (double) time1 / (double) (time1 + time2 + time3)), (int) (100 * (double) time2 / (double) (time1 + time2 + time3)), (int) (100 * (double) time3 / (double) (time1 + time2 + time3)));
        tv_time1.setText(StringFormatUtil.formatTimeToString4(act,time1));
        tv_time2.setText(StringFormatUtil.formatTimeToString4(act,time2));
        tv_time3.setText(StringFormatUtil.formatTimeToString4(act,time3));

        LineDataSet dataSet1 = new LineDataSet(vals1, "haha");
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();

        dataSet1.setLineWidth(1.8f);

        dataSet1.setColors(colorArray);

        dataSet1.setDrawFilled(true);
        dataSet1.setDrawCircles(false);
        dataSet1.setDrawCubic(true);
        dataSet1.setHighLightColor(Color.parseColor("#F09FA0"));
        dataSet1.setFillColorArray(Color.parseColor("#0dd04900"), Color.parseColor("#ff742900"));

        dataSets.add(dataSet1);

        // X values are plain indices; axis labels are turned off, and the marker shows the real
        // times.
        LineData lineData = new LineData(xVals, dataSets);
        lineData.setDrawValues(false);
        mChart.setData(lineData);
        return (int)(max/50f+1)*50f;
    }




    /**
     * Builds the chart from 15-minute slots across the whole day instead of from raw readings,
     * plotting each filled slot's average at that slot's first reading. It fills the zone labels
     * the same way as setChartDatas and returns the rounded peak of the slot averages.
     */
    private float setData() {
        float max = 0;
        Date start = TimeUtil1.getDateStart(dayTime);
        Date end = TimeUtil1.getDateEnd(dayTime);
        if(end.getTime()>new Date().getTime()){
            end = new Date();
        }
        List<HeartRate> rates = DBHeartRateApi.getHeartRate(act, start, end);

        Calendar clStart = Calendar.getInstance();
        Calendar clend = Calendar.getInstance();
        clStart.setTime(start);
        // The slots run to the end of dayTime's day even when that is later than now; slots after
        // the last reading are handled by the final branch below.
        clend.setTime(TimeUtil1.getDateEnd(dayTime));
        Calendar lastRate = Calendar.getInstance();
        if(rates!=null&&rates.size()!=0){
            lastRate.setTime(rates.get(rates.size()-1).getTime());
        }
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> vals1 = new ArrayList<Entry>();
        ArrayList<Integer> colors =new ArrayList<>();
        heartRates = new ArrayList<>();
        ArrayList<HeartRate> temp = new ArrayList<>();
        int i = 0;
        int oldAvgHeart =0;
        int avgHeart;
        while (clStart.before(clend)){
            List<HeartRate> segment = getHeartRate(rates, clStart.getTime(), new Date(clStart.getTime().getTime() + 15 * 60 * 1000));
            avgHeart = DBHeartRateApi.getAvgHeartRate(segment);
            max = (max>avgHeart)?max:avgHeart;
            if(segment.size()>0){
                // Three or more held empty slots are drawn transparent, breaking the line; fewer
                // are set to the previous slot's average in the line colour. The index i -
                // temp.size() + j puts a held slot back at its own position: with i = 10 and two
                // held slots, j = 0 lands at 8.
                if (temp.size()>=3){
                    for(int j=0;j<temp.size()-1;j++){
                        HeartRate heartRate = temp.get(j);
                        colors.add(Color.TRANSPARENT);
                        int index = i-temp.size()+j;
                        xVals.add(index+"");
                        vals1.add(new Entry(heartRate.getValue(),index,heartRate));
                    }
                    temp.clear();
                }else{
                    for (int j=0;j<temp.size()-1;j++){
                        HeartRate heartRate = temp.get(j);
                        heartRate.setValue(oldAvgHeart);
                        colors.add(Color.parseColor("#D04900"));
                        int index = i-temp.size()+j;
                        xVals.add(index+"");
                        vals1.add(new Entry(heartRate.getValue(),index,heartRate));
                    }
                    temp.clear();
                }

                HeartRate ss =segment.get(0);
                // The slot's first reading becomes the point, and its value is overwritten with
                // the slot average; that object is also in rates, so the zone count below sees the
                // average for it.
                ss.setValue(avgHeart);
                oldAvgHeart = avgHeart;
                xVals.add(i+"");
                colors.add(Color.parseColor("#D04900"));
                vals1.add(new Entry(ss.getValue(),i,ss));
            }else if(!clStart.after(lastRate)){

                HeartRate ss = new HeartRate();
                ss.setTime(clStart.getTime());
                ss.setValue(avgHeart);
                temp.add(ss);
            }else{
                HeartRate ss = new HeartRate();
                ss.setTime(clStart.getTime());
                ss.setValue(avgHeart);
                colors.add(Color.TRANSPARENT);
                xVals.add(i+"");
                vals1.add(new Entry(ss.getValue(),i,ss));
            }

            clStart.add(Calendar.MINUTE, 15);
            i++;
        }

        int[]  colorArray = new int[colors.size()];
        boolean isFirst = false;
        // Wherever a transparent point follows another, the point before it is made transparent as
        // well.
        for(i=0;i<colors.size();i++){
            int color = colors.get(i);
            colorArray[i] = color;
            if(!isFirst&&color==Color.TRANSPARENT&&i>0){
                colorArray[i-1] = Color.TRANSPARENT;
            }
        }

        int time1 =0;
        int time2 = 0;
        int time3 = 0;
        for(HeartRate item : rates){
            if(item.getValue()>=185){
                time3+=15;
            }else if(item.getValue()>=153&&item.getValue()<185){
                time2+=15;
            }else if(item.getValue()>110&&item.getValue()<153){
                time1+=15;
            }
        }

        tv_summary.setText(StringFormatUtil.formatTimeToString1(act, time1 + time2 + time3));
        tv_time1.setText(StringFormatUtil.formatTimeToString4(act,time1));
        tv_time2.setText(StringFormatUtil.formatTimeToString4(act,time2));
        tv_time3.setText(StringFormatUtil.formatTimeToString4(act,time3));

        // The resting figure here comes from the stored resting readings for the current date, not
        // dayTime, and is left unchanged when there are none.
        List<HeartRate> staticRates = DBHeartRateApi.getStaticHeartRateByDay(act, new Date());
        if(staticRates!=null&&staticRates.size()>0){
            resting_heart_rate.setText(""+staticRates.get(0).getValue());
        }
        initProgress((int) (100 * (double) time1 / (double) (time1 + time2 + time3)), (int) (100 * (double) time2 / (double) (time1 + time2 + time3)), (int) (100 * (double) time3 / (double) (time1 + time2 + time3)));

        LineDataSet set1 = new LineDataSet(vals1, "DataSet 1");
        set1.setDrawCircles(false);

        set1.setLineWidth(1.8f);
        set1.setColors(colorArray);

        set1.setDrawFilled(true);
        set1.setFillColorArray(Color.parseColor("#0dd04900"), Color.parseColor("#ff742900"));

        LineData data = new LineData(xVals, set1);
        data.setDrawValues(false);
        mChart.setData(data);

        return (int)(max/50f+1)*50f;
    }

    /**
     * Keeps rates' order and includes both ends, so a reading exactly on a 15-minute boundary
     * matches two adjacent slots.
     */
    private List<HeartRate> getHeartRate(List<HeartRate> rates,Date start,Date end){

        ArrayList<HeartRate> res = new ArrayList<>();
        Calendar timeMiddle = Calendar.getInstance();
        for(HeartRate rate : rates){
            timeMiddle.setTime(rate.getTime());
            if(rate.getTime().compareTo(start)>=0&&rate.getTime().compareTo(end)<=0){
                res.add(rate);
            }
        }
        return res;
    }

    /**
     * Clearing pending messages first stops any earlier animation, so a view reused for another
     * day restarts all three rings from zero toward the new targets.
     */
    private void initProgress(int p1, int p2, int  p3) {
        progress_1 = p1;
        progress_2 = p2;
        progress_3 = p3;
        mHandler.removeCallbacksAndMessages(null);
        progress1.setProgress(0);
        progress2.setProgress(0);
        progress3.setProgress(0);
        mHandler.sendEmptyMessage(1);
        mHandler.sendEmptyMessage(2);
        mHandler.sendEmptyMessage(3);
    }

    /**
     * Adds one percent and schedules this ring's next step 30 ms later.
     */
    private void doAnimation(RoundProgressBar p,int i){
        p.setProgress(p.getProgress()+1);
        mHandler.sendEmptyMessageDelayed(i,30);
    }
}
