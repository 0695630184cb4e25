/*
 * Shows the user's sleep history as stacked bar charts, at day, week or month granularity, with a
 * summary table for one chosen period. initData loads the stored sleep statistics for the current
 * unit and walks every period from the first record up to now, filling two parallel lists: x-axis
 * labels and SleepEntity rows, with zero rows for periods that have no record. initChartData turns
 * those lists into four-segment bars, and getColors or setColor keep a matching list of four
 * colors per bar. The minus and plus buttons move between the units, and tapping a bar highlights
 * it and refills the table through setTable. The shared state is stat_data_unit, x_list,
 * sleep_data_list and colors, so initData must run before any chart or table code that indexes
 * them.
 */
package com.f4c.base.framework.lenoveUI.sleep;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;

import com.f4c.base.framework.R;
import com.f4c.base.framework.constant.SystemContant;
import com.f4c.base.framework.lenoveUI.Sport.sporthistory.SportHistoryActivity;
import com.f4c.base.framework.lenoveUI.font.BaseTextView;
import com.f4c.base.framework.lenoveUI.main.BaseActivity;
import com.f4c.base.framework.lenoveUI.share.SleepShareActivity;
import com.f4c.base.framework.models.database.entity.HeartRate;
import com.f4c.base.framework.models.database.entity.Sleep;
import com.f4c.base.framework.servers.DBHeartRateApi;
import com.f4c.base.framework.servers.DBSleepApi;
import com.f4c.base.framework.utils.StringFormatUtil;
import com.f4c.base.framework.utils.SystemUtil;
import com.f4c.base.framework.utils.TimeUtil1;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.jakewharton.rxbinding.view.RxView;

import dolphin.tools.util.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.functions.Action1;

/**
 * One activity owns three BarChart views, one per unit, and only one of them is visible at a time.
 */
@SuppressWarnings("deprecation")
public class SleepHistoryActivity extends BaseActivity implements
		OnChartValueSelectedListener {

	/**
	 * Unit codes 0, 1 and 2 are compared against stat_data_unit throughout the class; the share
	 * button reuses 1 and 2 as its STATE_UNIT_KEY values.
	 */
	private static int stat_data_unit_day = 0;
	private static int stat_data_unit_week = 1;
	private static int stat_data_unit_month = 2;
	/**
	 * Parallel to x_list: entry i holds the durations and source record for the bar labelled
	 * x_list.get(i). Both lists are rebuilt together on every initData call.
	 */
	private List<SleepEntity> sleep_data_list;
	/**
	 * Four colors per bar, in the same order as the stack values, so bar i uses indices i*4 to
	 * i*4+3.
	 */
	private List<Integer> colors;
	private List<String>x_list;
	private List<HeartRate> sleep_heart_rate;
	private int stat_data_unit= stat_data_unit_day;
	private BaseTextView tv_time,title_start, title_end,tv_sleep_dur_title,tv_deep_sleep,tv_light_sleep,
			tv_sober,tv_dream,tv_sober_tip,tv_light_sleep_tip,tv_deep_sleep_tip,tv_dream_tip,tv_sleep_dur,title_type;
	private BarChart mDayChart,mWeekChart,mMonthChart;
	/**
	 * Horizontal zoom factors, one per chart, computed from the bar count when that chart is first
	 * drawn.
	 */
	private float sCountDay,sCountWeek,sCountMonth;

	private ImageButton btn_minus, btn_plus;
	/**
	 * selectIndex is -1 while no bar has been tapped. Each right_count value sets how far its
	 * chart is zoomed, through the formula used in onCreate and in the show methods.
	 */
	private int selectIndex = -1,right_count_day=4,right_count_week=3,right_count_month=2;

	/**
	 * True until the chart for that unit has been built once. Only that first build applies the
	 * zoom.
	 */
	private boolean isFirstShowWeek=true,isFirstShowMonth=true;

	/**
	 * Normal segment colors; the PRESS variants mark the highlighted bar.
	 */
	private static String COLOR_DEEP = "#813F99";
	private static String COLOR_LIGHT = "#A27DB0";
	private static String COLOR_DREAM = "#6c79b0";
	private static String COLOR_SOBER = "#95A1D1";
	private static String COLOR_DEEP_PRESS = "#A225CB";
	private static String COLOR_LIGHT_PRESS = "#BE79D4";
	private static String COLOR_DREAM_PRESS = "#93a6fb";
	private static String COLOR_SOBER_PRESS = "#90A5FE";
	private List<Sleep> msleeps;
	private Sleep sleep;
	private Handler mHandler;
	/**
	 * Month names indexed by Calendar.MONTH, which runs 0 to 11, so the array is expected to hold
	 * twelve names in calendar order.
	 */
	private String[] MONTH;
	/**
	 * Read from the day chart once it has been laid out, and reused as the zoom anchor for the
	 * week and month charts.
	 */
	private int mWidth;

	@Override
	public void setView() {
		setContentView(R.layout.activity_sleep_history);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// Must be loaded before initData, because month labels index this array.
		MONTH = getResources().getStringArray(R.array.array_month);
		initData();
		setListener();
		initChart(mDayChart);
		initChart(mWeekChart);
		initChart(mMonthChart);
		int xCountDay=initChartData(mDayChart,true);
		// Worked example: with 30 day bars and right_count_day 4, the factor is 30 / (8 - 0.9) ≈
		// 4.23, so roughly 7 bars fill the visible width.
		sCountDay = xCountDay / (right_count_day * 2 - .9f);
		// Fills the table from the last entry, which is the current period. With no data this
		// passes -1, but setTable returns first because the list is empty.
		setTable(x_list.size()-1);
		mHandler=new Handler();
		// the chart width is only known after layout
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mWidth=mDayChart.getWidth();
				// Zooms about pixel x = chart width, y = 0, anchoring the view at the right edge
				// where the newest bars sit.
				mDayChart.zoom(sCountDay, 1f, mWidth, 0);
				mDayChart.animateY(2000);
			}
		},10);
	}
	

	private void initView() {
		mDayChart = (BarChart) findViewById(R.id.chart1);
		mWeekChart = (BarChart) findViewById(R.id.chart2);
		mMonthChart = (BarChart) findViewById(R.id.chart3);
		tv_time=(BaseTextView)findViewById(R.id.tv_time_length);
		title_type=(BaseTextView)findViewById(R.id.title_type);
		title_start = (BaseTextView)findViewById(R.id.title_start);
		title_end = (BaseTextView)findViewById(R.id.title_end);
		tv_sleep_dur_title=(BaseTextView)findViewById(R.id.tv_sleep_dur_title);
		tv_sleep_dur=(BaseTextView)findViewById(R.id.tv_sleep_dur);
		tv_deep_sleep=(BaseTextView)findViewById(R.id.tv_deep_sleep);
		tv_light_sleep=(BaseTextView)findViewById(R.id.tv_light_sleep);
		tv_sober=(BaseTextView)findViewById(R.id.tv_sober);
		tv_dream=(BaseTextView)findViewById(R.id.tv_dream);
		tv_sober_tip=(BaseTextView)findViewById(R.id.tv_sober_tip);
		tv_light_sleep_tip=(BaseTextView)findViewById(R.id.tv_light_sleep_tip);
		tv_deep_sleep_tip=(BaseTextView)findViewById(R.id.tv_deep_sleep_tip);
		tv_dream_tip=(BaseTextView)findViewById(R.id.tv_dream_tip);
		btn_minus = (ImageButton) findViewById(R.id.btn_minus);
		btn_plus = (ImageButton) findViewById(R.id.btn_plus);
		
	}

	/**
	 * Rebuilds x_list and sleep_data_list for the unit in stat_data_unit. When the query returns
	 * null or an empty list, both lists stay empty and every chart drawn from them has no bars.
	 */
	private void initData() {
		x_list = new ArrayList<String>();
		sleep_data_list=new ArrayList<SleepEntity>();
		heart_rate = new ArrayList<Integer>();
		msleeps=null;
		if(stat_data_unit == stat_data_unit_day)
		{
			msleeps = DBSleepApi.getStatSleepByDay(this, null, null);
		}
		else if(stat_data_unit == stat_data_unit_month)
		{
			msleeps = DBSleepApi.getStatSleepByMonth(this, null,null);
		}else if(stat_data_unit == stat_data_unit_week)
		{
			msleeps = DBSleepApi.getStatSleepByWeek(this, null,null);
		}

		// Records are consumed in list order, and the range starts at the first record's end time.
		// The list is therefore expected to hold at most one record per period, in ascending
		// order.
		if(msleeps!=null&&msleeps.size()>0)
		{
			LogUtil.i("sportList size = "+msleeps.size());
			int time_field;
			if(stat_data_unit == stat_data_unit_day)
			{
				time_field=Calendar.DAY_OF_YEAR;
			}
			else if(stat_data_unit == stat_data_unit_week)
			{
				time_field=Calendar.WEEK_OF_YEAR;
			}
			else
			{
				time_field=Calendar.MONTH;
			}
			// clStart walks forward one period at a time; clitem holds the date of the record
			// currently being matched.
			Calendar clStart=Calendar.getInstance();
			Calendar clEnd=Calendar.getInstance();
			Calendar clitem=Calendar.getInstance();
			Date start;
			Date end=new Date();

			// Each record is placed by its end time, so a night that crosses midnight counts
			// toward the day on which it ends.
			start=msleeps.get(0).getEndTime();
			if(stat_data_unit == stat_data_unit_day)
			{
				clStart.setTime(TimeUtil1.getDateStart(start));
				clEnd.setTime(TimeUtil1.getDateStart(end));
				clStart.add(time_field, 0);
				// clEnd is one unit past the start of the current period, so the loop still
				// includes today. Example: first record on the 7th, today the 10th, gives four
				// bars for the 7th to the 10th.
				clEnd.add(time_field, 1);
			}else if(stat_data_unit == stat_data_unit_week)
			{
				clStart.setTime(TimeUtil1.getWeekDateRange(start)[0]);
				clEnd.setTime(TimeUtil1.getWeekDateRange(end)[0]);
				clStart.add(time_field, 0);
				clEnd.add(time_field, 1);
			}else if(stat_data_unit == stat_data_unit_month)
			{
				clStart.setTime(TimeUtil1.getMonthDateRange(start)[0]);
				clEnd.setTime(TimeUtil1.getMonthDateRange(end)[0]);
				clStart.add(time_field, 0);
				clEnd.add(time_field, 1);
			}

			// walk every period up to now, filling gaps with empty entries
			for(int j=0;clStart.before(clEnd);  )
			{
				// When j reaches the size of the list, every record has been used, ss stays null,
				// and each remaining period up to now becomes an empty bar.
				Sleep ss = null;
				if(msleeps!=null&&j!=msleeps.size()) {
					ss = msleeps.get(j);
				}
				// A language code of 1 selects the timeFormat13c date pattern; any other code uses
				// timeFormat13. The branches are otherwise the same.
				boolean isChinese = SystemUtil.getLanguage(this) == 1;
				String lable = "";
				if(isChinese)
				{
					Calendar cToday=Calendar.getInstance();
					Date today=cToday.getTime();
					if(stat_data_unit == stat_data_unit_day)
					{
						// A day whose timeFormat6 text equals today's gets the "today" string;
						// every other day gets a formatted date.
						if(SystemContant.timeFormat6.format(clStart.getTime()).equals(SystemContant.timeFormat6.format(today)))
						{
							lable= this.getString(R.string.today);
						}else{
							lable= SystemContant.timeFormat13c.format(clStart.getTime());
						}


					}else if(stat_data_unit == stat_data_unit_week)
					{
						// When timeFormat14 renders the period and today alike, a week number
						// equal to today's is labelled this week and one less is labelled last
						// week. Every other week shows the first and last dates from
						// getWeekDateRange joined by a dash.
						if(SystemContant.timeFormat14.format(clStart.getTime()).equals(SystemContant.timeFormat14.format(today)))
						{
							if(clStart.get(Calendar.WEEK_OF_YEAR)==cToday.get(Calendar.WEEK_OF_YEAR))
							{
								lable=this.getString(R.string.toweek);
							}else if(clStart.get(Calendar.WEEK_OF_YEAR)==cToday.get(Calendar.WEEK_OF_YEAR)-1)
							{
								lable=this.getString(R.string.lastweek);
							}else
							{
								Date mon=TimeUtil1.getWeekDateRange(clStart.getTime())[0];
								Date sun=TimeUtil1.getWeekDateRange(clStart.getTime())[1];
								lable= SystemContant.timeFormat13c.format(mon.getTime())+"-"+
										SystemContant.timeFormat13c.format(sun.getTime());
							}
						}else
						{
							Date mon=TimeUtil1.getWeekDateRange(clStart.getTime())[0];
							Date sun=TimeUtil1.getWeekDateRange(clStart.getTime())[1];
							lable= SystemContant.timeFormat13c.format(mon.getTime())+"-"+
									SystemContant.timeFormat13c.format(sun.getTime());
						}
					}else
					{
						// The same rule applies to months: the current month and the month before
						// get fixed strings, and any other month takes its name from MONTH.
						if(SystemContant.timeFormat14.format(clStart.getTime()).equals(SystemContant.timeFormat14.format(today)))
						{
							if(clStart.get(Calendar.MONTH)==cToday.get(Calendar.MONTH))
							{
								lable=this.getString(R.string.tomonth);
							}
							else
							if(clStart.get(Calendar.MONTH)==cToday.get(Calendar.MONTH)-1)
							{
								lable=this.getString(R.string.lastmonth);
							}
							else
							{
								lable= MONTH[clStart.get(Calendar.MONTH)];
							}
								
								
						}else
						{
							lable= MONTH[clStart.get(Calendar.MONTH)];
						}
					}
				}
				else
				{
					Calendar cToday=Calendar.getInstance();
					Date today=cToday.getTime();
					if(stat_data_unit == stat_data_unit_day)
					{
						if(SystemContant.timeFormat6.format(clStart.getTime()).equals(SystemContant.timeFormat6.format(today)))
						{
							lable= this.getString(R.string.today);
						}else{
							lable= SystemContant.timeFormat13.format(clStart.getTime());
						}


					}else if(stat_data_unit == stat_data_unit_week)
					{
						if(SystemContant.timeFormat14.format(clStart.getTime()).equals(SystemContant.timeFormat14.format(today)))
						{
							if(clStart.get(Calendar.WEEK_OF_YEAR)==cToday.get(Calendar.WEEK_OF_YEAR))
							{
								lable=this.getString(R.string.toweek);
							}else if(clStart.get(Calendar.WEEK_OF_YEAR)==cToday.get(Calendar.WEEK_OF_YEAR)-1)
							{
								lable=this.getString(R.string.lastweek);
							}else
							{
								Date mon=TimeUtil1.getWeekDateRange(clStart.getTime())[0];
								Date sun=TimeUtil1.getWeekDateRange(clStart.getTime())[1];
								lable= SystemContant.timeFormat13.format(mon.getTime())+"-"+
										SystemContant.timeFormat13.format(sun.getTime());
							}
						}else
						{
							Date mon=TimeUtil1.getWeekDateRange(clStart.getTime())[0];
							Date sun=TimeUtil1.getWeekDateRange(clStart.getTime())[1];
							lable= SystemContant.timeFormat13.format(mon.getTime())+"-"+
									SystemContant.timeFormat13.format(sun.getTime());
						}
					}else
					{
						if(SystemContant.timeFormat14.format(clStart.getTime()).equals(SystemContant.timeFormat14.format(today)))
						{
							if(clStart.get(Calendar.MONTH)==cToday.get(Calendar.MONTH))
							{
								lable=this.getString(R.string.tomonth);
							}
							else
								if(clStart.get(Calendar.MONTH)==cToday.get(Calendar.MONTH)-1)
								{
									lable=this.getString(R.string.lastmonth);
								}
								else
								{
									lable= MONTH[clStart.get(Calendar.MONTH)];
								}
							
						}else
						{
							lable= MONTH[clStart.get(Calendar.MONTH)];
						}
					}
				}
				// A gap entry keeps a Sleep whose only set field is the end time, set to the
				// period start. The share button and setTable read that object back.
				if(ss==null)
				{
					Sleep s=new Sleep();
					s.setEndTime(clStart.getTime());
					
					SleepEntity sleepEntity = new SleepEntity(s, 0, 0, 0, 0);
					sleep_data_list.add(sleepEntity);
					x_list.add(lable);
					
				}
				else {
					clitem.setTime(ss.getEndTime());
					// A record belonging to a later period leaves j unchanged, so the same record
					// is checked again on the next period. The record must also lie within one
					// unit of the period start, so the same number in another year does not match.
					Calendar clNext = (Calendar) clStart.clone();
					clNext.add(time_field, 1);
					Calendar clPrev = (Calendar) clStart.clone();
					clPrev.add(time_field, -1);
					// Worked example for the day unit: clStart is the 3rd at 00:00 and the record
					// ends on the 3rd at 07:00. The day numbers match, and the time is before the
					// 4th and not before the 2nd, so the record is used and j advances. A record
					// ending on the 5th fails the first test, and the 3rd gets an empty bar.
					if (clitem.get(time_field) != clStart.get(time_field)
							|| !clitem.before(clNext) || clitem.before(clPrev)) {
						Sleep s=new Sleep();
						s.setEndTime(clStart.getTime());

						SleepEntity sleepEntity = new SleepEntity(s, 0, 0, 0, 0);
						sleep_data_list.add(sleepEntity);
						x_list.add(lable);
					} else {
						// The constructor order is deep, light, sober, dream, so the wake duration
						// goes into the sober field.
						SleepEntity sleepEntity = new SleepEntity(ss,
								ss.getDeepDuration(),
								ss.getShallowDuration(),
								ss.getWakeDuration(),
								ss.getDreamDuration());
						x_list.add(lable);
						sleep_data_list.add(sleepEntity);
						j++;
					}
				}


				// Advances to the next day, week or month. The lenient Calendar carries across
				// month and year boundaries.
				clStart.add(time_field, 1);

			}
		}
	}

	/**
	 * Shared setup for all three charts: no axes, grid, legend or user zoom, small grey x labels
	 * at the bottom. Every chart reports taps to this activity.
	 */
	private void initChart(BarChart mChart) {
		mChart.setDescription("");
		mChart.setPinchZoom(false);

		mChart.setDrawGridBackground(false);
		mChart.setDrawBarShadow(false);
		mChart.setScaleEnabled(false);
		mChart.setDrawValueAboveBar(false);

		mChart.getAxisLeft().setEnabled(false);
		mChart.getAxisRight().setEnabled(false);

		XAxis xLabels = mChart.getXAxis();
		xLabels.setLabelsToSkip(0);
		xLabels.setPosition(XAxis.XAxisPosition.BOTTOM);
		xLabels.setTextColor(Color.parseColor("#8D8D8D"));
		xLabels.setTextSize(8f);
		xLabels.setDrawGridLines(false);
		Legend mLegend=mChart.getLegend();
		mLegend.setEnabled(false);

		mChart.setOnChartValueSelectedListener(this);
	}

	private List<Integer>heart_rate;
	/**
	 * Draws the current x_list and sleep_data_list into the given chart. hasColor false gives
	 * every segment color 0, which is fully transparent, so the bars are drawn invisible.
	 */
	private int initChartData(BarChart mChart,boolean hasColor) {
		ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
		for(int i=0;i<x_list.size();i++)
		{
			float val1 = sleep_data_list.get(i).deep;
			float val2 = sleep_data_list.get(i).light;
			float val3 = sleep_data_list.get(i).dream;
			float val4 = sleep_data_list.get(i).sober;
			// Stack order, from the bottom: deep, light, dream, sober. getColors and setColor rely
			// on this order for their four-per-bar indices.
			yVals1.add(new BarEntry(new float[] { val1, val2, val3, val4 }, i));
		}
		BarDataSet set1 = new BarDataSet(yVals1, " ");

		

		// Replaces the colors field, so later calls to setColor act on the list of the chart drawn
		// most recently.
		colors = getColors(hasColor);
		
		set1.setColors(colors);

		set1.setDrawValues(false);
		set1.setBarSpacePercent(50f);
		set1.setHighlightEnabled(false);

		ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
		dataSets.add(set1);

		// x_list gives one label per bar, matched by index to the BarEntry x values 0 to n-1.
		BarData data = new BarData(x_list, dataSets);

		mChart.setData(data);
		mChart.invalidate();




		// The returned bar count feeds the zoom factor calculations.
		return x_list.size();
	}

	/**
	 * Builds four colors per bar. With hasData true, only the last bar, the current period, gets
	 * the PRESS colors, whatever the unit.
	 */
	private List<Integer>getColors(boolean hasData)
	{
		List<Integer> list= new ArrayList<Integer>();
		int index=0;
		for(int i=0;i<x_list.size();i++)
		{
			if(hasData)
			{
				if(stat_data_unit == stat_data_unit_day)
				{
					// The three unit branches all pick the same index, the last bar.
					index = x_list.size()-1;
				}
				else if(stat_data_unit == stat_data_unit_week)
				{
					index = x_list.size()-1;
				}
				else if(stat_data_unit == stat_data_unit_month)
				{
					index = x_list.size()-1;
				}
				if(i==index)
				{
					// The list already holds exactly i*4 items at this point, so these add calls
					// append in order.
					list.add(i*4, Color.parseColor(COLOR_DEEP_PRESS));
					list.add(i*4+1, Color.parseColor(COLOR_LIGHT_PRESS));
					list.add(i*4+2, Color.parseColor(COLOR_DREAM_PRESS));
					list.add(i*4+3, Color.parseColor(COLOR_SOBER_PRESS));
				}
				else
				{
					list.add(i*4, Color.parseColor(COLOR_DEEP));
					list.add(i*4+1, Color.parseColor(COLOR_LIGHT));
					list.add(i*4+2, Color.parseColor(COLOR_DREAM));
					list.add(i*4+3, Color.parseColor(COLOR_SOBER));
				}
			}
			else
			{
				// Zero is the transparent color, so the first build of the week and month charts
				// shows nothing until the delayed redraw.
				list.add(i*4, 0);
				list.add(i*4+1, 0);
				list.add(i*4+2, 0);
				list.add(i*4+3, 0);
			}

			
		}
		return list;
	}
	
	/**
	 * Rewrites the colors list in place so that bar index gets the PRESS colors and every other
	 * bar the normal ones. The list must already hold four entries per bar of x_list.
	 */
	private void setColor(int index)
	{
		
		for(int i=0;i<x_list.size();i++)
		{
			if(i==index)
			{
				colors.set(i*4,Color.parseColor(COLOR_DEEP_PRESS));
				colors.set(i*4+1,Color.parseColor(COLOR_LIGHT_PRESS));
				colors.set(i*4+2,Color.parseColor(COLOR_DREAM_PRESS));
				colors.set(i*4+3,Color.parseColor(COLOR_SOBER_PRESS));
			}
			else
			{
				colors.set(i*4,Color.parseColor(COLOR_DEEP));
				colors.set(i*4+1,Color.parseColor(COLOR_LIGHT));
				colors.set(i*4+2,Color.parseColor(COLOR_DREAM));
				colors.set(i*4+3,Color.parseColor(COLOR_SOBER));
			}	
		}
	}

	/**
	 * Click streams for the unit buttons, the jump to the sport history, back, and share.
	 */
	private void setListener() {
		RxView.clicks(btn_minus)
		.subscribe(new Action1<Void>() {
			@Override
			public void call(Void v) {
				onMinusClick();
			}
		});
		
		RxView.clicks(btn_plus)
		.subscribe(new Action1<Void>() {
			@Override
			public void call(Void v) {
				onPlusClick();
			}
		});
		
		RxView.clicks(findViewById(R.id.ib_toSport))
		.subscribe(new Action1<Void>() {
			@Override
			public void call(Void v) {
				// Switches to the sport history and closes this screen, so the two screens replace
				// each other instead of stacking.
				Intent intent=new Intent(SleepHistoryActivity.this,SportHistoryActivity.class);
				startActivity(intent);
				SleepHistoryActivity.this.finish();
			}
		});
		
		RxView.clicks(findViewById(R.id.ib_back))
		.subscribe(new Action1<Void>() {
			@Override
			public void call(Void v) {
				SleepHistoryActivity.this.finish();
			}
		});
		
		RxView.clicks(findViewById(R.id.ib_share))
		.subscribe(new Action1<Void>() {
			@Override
			public void call(Void v) {
				Intent intent=new Intent(SleepHistoryActivity.this,SleepShareActivity.class);
				// Day sends no STATE_UNIT_KEY extra; week sends 1 and month sends 2.
				if(stat_data_unit == stat_data_unit_week)
				{
					intent.putExtra("STATE_UNIT_KEY",1);
				}
				else if(stat_data_unit == stat_data_unit_month)
				{
					intent.putExtra("STATE_UNIT_KEY",2);
				}
				if(selectIndex!=-1)
				{
					// Sends the end time, in milliseconds, of the tapped bar's record, or of the
					// period start for a gap bar. Without a tap it sends the current time.
					intent.putExtra("STATE_UNIT_VALUE",sleep_data_list.get(selectIndex).tag.getEndTime().getTime());
				}
				else {
					intent.putExtra("STATE_UNIT_VALUE",new Date().getTime());
				}
				startActivity(intent);
			}
		});
	}

	/**
	 * Moves to a coarser unit: day goes to week, week goes to month, and month does nothing.
	 * stat_data_unit itself is updated inside showWeekChart or showMonthChart.
	 */
	private void onMinusClick() {
		selectIndex=-1;
		// 点击减号
		if (stat_data_unit != stat_data_unit_month) {
			if(stat_data_unit == stat_data_unit_day)
			{
				btn_plus.setImageResource(R.drawable.plus);
				mWeekChart.setVisibility(View.VISIBLE);
				mDayChart.setVisibility(View.GONE);
				showWeekChart();
			}
			else if(stat_data_unit == stat_data_unit_week)
			{
				btn_minus.setImageResource(R.drawable.unclickable_minus);
				mMonthChart.setVisibility(View.VISIBLE);
				mWeekChart.setVisibility(View.GONE);
				showMonthChart();
			}
			resetText();
		}
		
	}

	/**
	 * Moves to a finer unit: month goes to week, week goes to day, and day does nothing. The day
	 * chart is rebuilt and animated without re-applying its zoom.
	 */
	private void onPlusClick() {
		selectIndex=-1;
		if (stat_data_unit != stat_data_unit_day) {
			if(stat_data_unit == stat_data_unit_week)
			{
				// The unit must change before initData, which reads it to pick the query.
				stat_data_unit=stat_data_unit_day;
				btn_plus.setImageResource(R.drawable.unclickable_plus);
				mDayChart.setVisibility(View.VISIBLE);
				mWeekChart.setVisibility(View.GONE);

				initData();
				initChartData(mDayChart,true);
				mDayChart.animateY(2000);
			}
			else if(stat_data_unit == stat_data_unit_month)
			{
				btn_minus.setImageResource(R.drawable.minus);
				mWeekChart.setVisibility(View.VISIBLE);
				mMonthChart.setVisibility(View.GONE);
				showWeekChart();
			}
			resetText();
		}
	}
	
	/**
	 * Sets the day captions, or the week captions for both week and month. It then selects the
	 * latest period and refills the table from it.
	 */
	private void resetText()
	{
		if(stat_data_unit == stat_data_unit_day)
		{
			tv_sleep_dur_title.setText(this.getString(R.string.sleep_day));
			tv_deep_sleep_tip.setText(this.getString(R.string.sleep_day_deep));
			tv_light_sleep_tip.setText(this.getString(R.string.sleep_day_light));
			tv_dream_tip.setText(this.getString(R.string.sleep_day_dream));
			tv_sober_tip.setText(this.getString(R.string.sleep_day_sober));
		}
		else
		{
			tv_sleep_dur_title.setText(this.getString(R.string.sleep_week));
			tv_deep_sleep_tip.setText(this.getString(R.string.sleep_week_deep));
			tv_light_sleep_tip.setText(this.getString(R.string.sleep_week_light));
			tv_dream_tip.setText(this.getString(R.string.sleep_week_dream));
			tv_sober_tip.setText(this.getString(R.string.sleep_week_sober));
		}
		// Every unit picks the last entry, the current period; only the caption in tv_time
		// differs.
		int index = 0;
		if(stat_data_unit == stat_data_unit_day)
		{
			index = x_list.size()-1;
			tv_time.setText(this.getString(R.string.today));
		}
	else if(stat_data_unit == stat_data_unit_week)
		{
		index = x_list.size()-1;
			tv_time.setText(this.getString(R.string.toweek));
		}
	   else if(stat_data_unit == stat_data_unit_month)
		{
		index = x_list.size()-1;
			tv_time.setText(this.getString(R.string.tomonth));
		}
		setTable(index);

	}
	
	/**
	 * Shows the week chart. On its first showing it draws transparent bars, works out the zoom
	 * factor, and 100 ms later redraws with colors, zooms and animates. Later showings only reload
	 * and animate.
	 */
	private void showWeekChart()
	{
		stat_data_unit=stat_data_unit_week;
		if(isFirstShowWeek) {
			isFirstShowWeek=false;
			initData();
			int xCount=initChartData(mWeekChart,false);
			// Example: 20 weeks with right_count_week 3 gives 20 / 5.1 ≈ 3.92.
			sCountWeek = xCount / (right_count_week * 2 - .9f);

			// Uses mWidth, which was read from the day chart in onCreate, as the zoom anchor.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					initChartData(mWeekChart,true);
					mWeekChart.zoom(sCountWeek, 1f, mWidth, 0);
					mWeekChart.animateY(2000);
				}
			},100);


		}
		else
		{
			initData();
			initChartData(mWeekChart,true);
			mWeekChart.animateY(2000);
		}
	}

	/**
	 * Does the same for months as showWeekChart does for weeks. With right_count_month 2, twelve
	 * bars give a factor of 12 / 3.1 ≈ 3.87.
	 */
	private void showMonthChart()
	{
		stat_data_unit=stat_data_unit_month;

		if(isFirstShowMonth) {
			isFirstShowMonth=false;
			initData();
			int xCount=initChartData(mMonthChart,false);
			sCountMonth = xCount / (right_count_month * 2 - .9f);

			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					initChartData(mMonthChart,true);
					mMonthChart.zoom(sCountMonth, 1f, mWidth, 0);
					mMonthChart.animateY(2000);
				}
			},100);
		}
		else
		{
			initData();
			initChartData(mMonthChart,true);
			mMonthChart.animateY(2000);
		}
	}
	

	@Override
	public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
		// The entry's x index is also its position in x_list and sleep_data_list, so it can be
		// reused directly as selectIndex.
		selectIndex=e.getXIndex();
		setColor(selectIndex);
		tv_time.setText(x_list.get(e.getXIndex()));
		setTable(selectIndex);
	}

	@Override
	public void onNothingSelected() {

	}
	
	/**
	 * Fills the summary table from sleep_data_list.get(index). An empty list returns before
	 * indexing; otherwise index must be a valid position.
	 */
	private void setTable(int index)
	{
		if(sleep_data_list.size() == 0)
		{
			return;
		}
		Sleep s=sleep_data_list.get(index).tag;

		// A non-null total duration is taken to mean that the deep, shallow and wake durations are
		// set too, because intValue is called on each of them.
		if(s!=null&&s.getTotalDuration()!=null)
		{
			// The total shown is deep plus shallow only; wake and dream time are not included.
			tv_sleep_dur.setText(StringFormatUtil.formatTimeToString1(this, s.getDeepDuration().intValue()+s.getShallowDuration().intValue()));
			tv_deep_sleep.setText(""+StringFormatUtil.formatTimeToString1(this, s.getDeepDuration().intValue()));
			tv_light_sleep.setText(""+StringFormatUtil.formatTimeToString1(this, s.getShallowDuration().intValue()));
			tv_sober.setText(""+StringFormatUtil.formatTimeToString1(this , s.getWakeDuration().intValue()));
			
			sleep_heart_rate = new ArrayList<HeartRate>();   
			// The field labelled dream shows the average heart rate recorded between the sleep's
			// start and end times, or "-- bpm" when there are no readings.
			sleep_heart_rate = DBHeartRateApi.getHeartRate(this, s.getStartTime(), s.getEndTime());
			if(sleep_heart_rate == null||sleep_heart_rate.size() == 0)
			{
				tv_dream.setText("-- bpm");
				return;
			}else{
				tv_dream.setText(DBHeartRateApi.getAvgHeartRate(sleep_heart_rate)+"bpm");
			}
		}else if(s!=null){
			tv_sleep_dur.setText("--");
			tv_deep_sleep.setText("--");
			tv_light_sleep.setText("--");
			tv_sober.setText("--");
			tv_dream.setText("-- bpm");
		}
		
	}

	

	/**
	 * One bar's worth of data: four stage durations plus the Sleep record, real or placeholder,
	 * that they came from.
	 */
	class SleepEntity {
		public int deep, light, sober, dream;
		public Sleep tag;

		/**
		 * Parameters run deep, light, sober, dream, which differs from the chart's stack order of
		 * deep, light, dream, sober.
		 */
		SleepEntity(Sleep sleep, int deep, int light, int sober, int dream) {
			this.deep = deep;
			this.light = light;
			this.sober = sober;
			this.dream = dream;
			this.tag = sleep;
		}
	}

}
