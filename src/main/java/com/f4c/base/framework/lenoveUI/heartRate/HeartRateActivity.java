/*
 * Shows today's heart-rate readings, from the start of the day until now, as a line chart,
 * together with a resting value, the last sync time and the time spent in three rate zones.
 * onCreate runs initView, then initData, which calls initChart, which in turn calls setChartDatas.
 * setChartDatas loads the readings, fills the time labels, zone totals and ring targets, and sets
 * the chart data; initChart then scales that data and reads it for its marker view. Handler
 * messages 1 to 3 drive the three ring animations, raising each ring by 1 per step until it
 * reaches its stored target.
 */
package com.f4c.base.framework.lenoveUI.heartRate;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.f4c.base.framework.R;
import com.f4c.base.framework.constant.SystemContant;
import com.f4c.base.framework.lenoveUI.Sport.widget.RoundProgressBar;
import com.f4c.base.framework.lenoveUI.font.BaseTextView;
import com.f4c.base.framework.lenoveUI.main.BaseActivity;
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
import com.jakewharton.rxbinding.view.RxView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HeartRateActivity extends BaseActivity{

	private BaseTextView tv_start_time, tv_end_time, tv_summary,
			tv_time1, tv_time2, tv_time3, tv_time, resting_heart_rate ;
	private RoundProgressBar progress1,progress2,progress3;
	private LineChart mChart;
	

	private List<String> times;
	private List<Integer> heartRates;

	/**
	 * Ring targets in percent, set by initProgress and read by mHandler on every animation step.
	 */
	private int progress_1,progress_2,progress_3;
	
	@Override
	public void setView() {
		setContentView(R.layout.activity_heart_rate);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initView();
		initData();
		setListener();
	}
	
	
	private void initData() {
		// The resting value comes first from today's static reading; setChartDatas, which runs
		// later through initChart, replaces it with the latest reading when any exist.
		List<HeartRate> heartRateByDay = DBHeartRateApi.getStaticHeartRateByDay(this, new Date());
		if(heartRateByDay!=null&&heartRateByDay.size()>0){
			resting_heart_rate.setText(heartRateByDay.get(0).getValue()+"");
		}else{
			resting_heart_rate.setText("--");
		}
		tv_time.setText(StringFormatUtil.getSyncTime(this));
		// Must run after initView, because initChart and setChartDatas write to the chart and the
		// labels it finds.
		initChart();
	}


	private void initView() {
		mChart = (LineChart) findViewById(R.id.chart1);
		progress1 = (RoundProgressBar) findViewById(R.id.progress1);
		progress2 = (RoundProgressBar) findViewById(R.id.progress2);
		progress3 = (RoundProgressBar) findViewById(R.id.progress3);
		resting_heart_rate = (BaseTextView) findViewById(R.id.resting_heart_rate);
		tv_summary = (BaseTextView) findViewById(R.id.tv_summary);
		tv_time = (BaseTextView) findViewById(R.id.tv_time_length);
		tv_time1 = (BaseTextView) findViewById(R.id.tv_time1);
		tv_time2 = (BaseTextView) findViewById(R.id.tv_time2);
		tv_time3 = (BaseTextView) findViewById(R.id.tv_time3);
	 	 tv_start_time= (BaseTextView) findViewById(R.id.chart_start_time);
	 	 tv_end_time= (BaseTextView) findViewById(R.id.chart_end_time);
	}
	
	
	private void initChart(){
		
        // no description text
        mChart.setDescription("");

        mChart.setNoDataText(getString(R.string.heart_no_chart_data));

        // disable scaling and dragging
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
        y.setGridColor(Color.parseColor("#883000"));
        // Forcing four evenly spaced labels on a 0 to 150 axis gives 0, 50, 100 and 150.
        y.setLabelCount(4, true);
        y.setTextColor(Color.BLACK);
        y.setDrawAxisLine(false);
        y.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
                        
        // Runs before getData() below, because it sets the chart data; it returns the peak rounded
        // down to a multiple of 50, plus 50.
        float max = setChartDatas();
        y.setAxisMinValue(0);
        // A peak of 172 returns 200, which is used as the top; a peak of 90 returns 100, which is
        // raised to the 150 floor.
        if(max<=150){
        	 y.setAxisMaxValue(150);
        }else{
        	 y.setAxisMaxValue(max);
        }

        y.setDrawTopYLabelEntry(true);
		
        // The marker view receives the number of plotted entries in the only dataset.
        MyMarkerView_heart mv = new MyMarkerView_heart (this, R.layout.heart_rate_marker_view,((ILineDataSet) mChart.getData().getDataSets().get(0)).getEntryCount());
        // 设置标记视图
        mChart.setMarkerView(mv);
        mChart.getLegend().setEnabled(false);
        mChart.animateY(2000);

	}
	
	private void setListener(){
		 RxView.clicks(findViewById(R.id.ib_back)).subscribe(aVoid -> finish());
	}
	

    
    private float setChartDatas() {
    	// Readings run from the start of today up to the current moment.
    	Date start = TimeUtil1.getDateStart(new Date());
    	Date end = new Date();
    	List<HeartRate> allHeartRates = DBHeartRateApi.getHeartRate(this, start, end);
    	if(allHeartRates.size()>0)
		tv_start_time.setText(SystemContant.timeFormat0.format(allHeartRates.get(0).getTime()));
    	if(allHeartRates.size()>0){
    		String lsat_time =SystemContant.timeFormat0.format(allHeartRates.get(allHeartRates.size()-1).getTime());
    		// When the last reading formats as "00:00", the end label shows "23:59" instead.
    		if(!lsat_time.equals("00:00")){
    			tv_end_time.setText(SystemContant.timeFormat0.format(allHeartRates.get(allHeartRates.size()-1).getTime()));
    		}else {
    			tv_end_time.setText("23:59");
			}
    	}
    	Calendar clStart = Calendar.getInstance();
    	Calendar clend = Calendar.getInstance();
    	clStart.setTime(start);
    	clend.setTime(TimeUtil1.getDateEnd(new Date()));
    	Calendar lastRate = Calendar.getInstance();
    	if(allHeartRates!=null&&allHeartRates.size()!=0){
    		lastRate.setTime(allHeartRates.get(allHeartRates.size()-1).getTime());//心率的最后一个值
    	}
    	ArrayList<String> xVals = new ArrayList<String>();
    	ArrayList<Entry> vals1 = new ArrayList<Entry>();
    	float max = 0;
    	int[] colorArray;
    	// At most the first 96 readings are plotted, and each x value is the reading's position in
    	// the list rather than its time.
    	if(allHeartRates.size()>96){
			for (int i = 0; i < 96; i++) {
				xVals.add(i + "");
			}
			int i=0;
			for (i=0;i<96;i++) {
	             if(allHeartRates.get(i).getValue()>max){
	            	 max = allHeartRates.get(i).getValue();
	             }
				vals1.add(new Entry(allHeartRates.get(i).getValue(), i,allHeartRates.get(i)));
			}
			colorArray = new int[96];
			for(i=0;i<96;i++){
				colorArray[i] = Color.parseColor("#D04900");
			
			}
		}else{
			int i=0;
			for (i=0;i<allHeartRates.size();i++) {
				xVals.add(i + "");
			}
			for (i=0;i<allHeartRates.size();i++) {
				if(allHeartRates.get(i).getValue()>max){
					max = allHeartRates.get(i).getValue();
				}
				vals1.add(new Entry(allHeartRates.get(i).getValue(), i,allHeartRates.get(i)));
			}
			colorArray = new int[allHeartRates.size()];
			for(i=0;i<allHeartRates.size();i++){
				colorArray[i] = Color.parseColor("#D04900");
			
			}
		}
    	int time1 = 0;
    	int time2 = 0;
    	int time3 = 0;
    	// Zone totals use all readings, not just the plotted ones. Each reading adds 15 to its
    	// zone: above 110 and below 153, from 153 to below 185, or 185 and above; readings of 110
    	// or less add nothing.
    	for (HeartRate item : allHeartRates){
    		if(item.getValue() < 153 && item.getValue() > 110){
    			time1 +=15;
    		}else if(item.getValue() >= 153 && item.getValue() < 185){
    			time2+=15;
    		}else if(item.getValue() >= 185){
    			time3+=15;
    		}
    	}
    	tv_summary.setText(StringFormatUtil.formatTimeToString1(this,time1+time2+time3));
    	DBHeartRateApi.getStaticHeartRateByDay(this, new Date());
		if(allHeartRates!=null&&allHeartRates.size()>0){
			resting_heart_rate.setText(allHeartRates.get(allHeartRates.size()-1).getValue()+"");
		}

    	// Shares are truncated percentages: zone counts of 2, 1 and 0 readings give totals of 30,
    	// 15 and 0, so the rings get 66, 33 and 0. With no readings in any zone, 0.0/0 is NaN and
    	// the int cast turns it into 0.
    	initProgress((int)(100.0*time1/(time1+time2+time3)),
    				 (int)(100.0*time2/(time1+time2+time3)),
    				 (int)(100.0*time3/(time1+time2+time3)));
    	tv_time1.setText(StringFormatUtil.formatTimeToString4(this,time1));
    	tv_time2.setText(StringFormatUtil.formatTimeToString4(this,time2));
    	tv_time3.setText(StringFormatUtil.formatTimeToString4(this,time3));
        // create a dataset and give it a type
        LineDataSet set1 = new LineDataSet(vals1, "haha");

        // create a data object with the datasets
		ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();

		set1.setLineWidth(1.8f);
        set1.setColors(colorArray);
        set1.setDrawFilled(true);
		set1.setDrawCircles(false);
        set1.setDrawCubic(true);
        set1.setHighLightColor(Color.parseColor("#F09FA0"));
		// The area under the line is filled with a two-color gradient.
		set1.setFillColorArray(Color.parseColor("#0dd04900"),Color.parseColor("#ff742900"));
		dataSets.add(set1); // add the datasets
        // create a data object with the datasets
        LineData mData = new LineData(xVals,dataSets);
        mData.setDrawValues(false);
        // set data
        mChart.setData(mData);
        
        // For example, a max of 172 gives (int)3.44 = 3, so 3*50+50 = 200.
        return (int)(max/50)*50+50;

    }
    
    /**
     * Returns, in their original order, the readings whose time lies within start and end, with
     * both ends included.
     */
    private List<HeartRate> getHeartRate(List<HeartRate> allHeartRate,Date start,Date end){
    	List<HeartRate> res = new ArrayList<HeartRate>();
    	Calendar timeMiddle = Calendar.getInstance();
    	for (HeartRate rate : allHeartRate){
    		timeMiddle.setTime(rate.getTime());
    		if(rate.getTime().compareTo(start) >= 0 && rate.getTime().compareTo(end) <= 0){
    			res.add(rate);
    		}
    	}

    	return res;
    }
    private void initProgress(int p1, int p2, int p3){
    	this.progress_1 = p1;
    	this.progress_2 = p2;
    	this.progress_3 = p3;
    	// The three messages start all three rings animating together on the handler's thread.
    	mHandler.sendEmptyMessage(1);
    	mHandler.sendEmptyMessage(2);
    	mHandler.sendEmptyMessage(3);
    }
    private Handler mHandler = new Handler(){
    	@Override
    	public void dispatchMessage(Message msg) {
    		// The message code picks the ring; each case steps only while the ring is below its
    		// target, so a target of 0 never starts.
    		switch (msg.what) {
    		case 1:
    			if(progress1.getProgress() < progress_1) doAnimation(progress1,1);
    			break;
    		case 2:
    			if(progress2.getProgress() < progress_2) doAnimation(progress2,2);
    			break;
    		case 3:
    			if(progress3.getProgress() < progress_3) doAnimation(progress3,3);
    			break;
    		default:
    			break;
    		}
    	}
    };
    /**
     * This adds 1 per step and reschedules every 30 ms, so a target of 60 takes about 1.8 s.
     */
    private void doAnimation(RoundProgressBar p,int i){
    	// Reposts the same code, so the matching case checks the target again before the next
    	// step.
    	p.setProgress(p.getProgress()+1);
    	mHandler.sendEmptyMessageDelayed(i, 30);
    }
}
