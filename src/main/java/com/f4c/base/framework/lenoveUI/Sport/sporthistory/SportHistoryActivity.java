/*
 * Shows activity history (steps, distance, time, calories) as stacked bar charts at three bucket
 * sizes, day, week and month, each in its own BarChart, and fills a detail panel for the chosen
 * bar. initData reads the statistics for the current unit from DBSportApi and expands them into
 * two parallel lists, one label and one Hour per period. The lists run from the first record's
 * period through the current one, and empty periods get placeholders. initChartData turns those
 * lists into bars, and showDetail with updateUI shows the numbers of one bucket. The minus and
 * plus buttons change the unit, reload the lists and redraw. stat_data_unit, mHours,
 * sport_data_list, colors and selectIndex are shared by all these steps, so initData must run
 * before any chart or detail call reads them.
 */
package com.f4c.base.framework.lenoveUI.Sport.sporthistory;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.f4c.base.framework.R;
import com.f4c.base.framework.constant.SystemContant;
import com.f4c.base.framework.lenoveUI.font.BaseTextView;
import com.f4c.base.framework.lenoveUI.main.BaseActivity;
import com.f4c.base.framework.lenoveUI.setting.UnitUtil;
import com.f4c.base.framework.lenoveUI.share.SportShareActivity;
import com.f4c.base.framework.lenoveUI.sleep.SleepHistoryActivity;
import com.f4c.base.framework.models.database.statobjects.SportStat1;
import com.f4c.base.framework.servers.DBSportApi;
import com.f4c.base.framework.utils.LocaleUtil;
import com.f4c.base.framework.utils.StringFormatUtil;
import com.f4c.base.framework.utils.SystemUtil;
import com.f4c.base.framework.utils.TimeUtil1;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.jakewharton.rxbinding.view.RxView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import rx.functions.Action1;

/**
 * Also listens for taps on all three charts; a tap drives the time label, the share selection and
 * the detail panel.
 */
public class SportHistoryActivity extends BaseActivity implements
		OnChartValueSelectedListener {

	private BarChart mDayChart;
	private BarChart mWeekChart;
	private BarChart mMonthChart;
	/**
	 * One Hour per bucket, oldest first; initData rebuilds it from scratch on every unit change.
	 */
	private List<Hour> sport_data_list;

	/**
	 * Codes for the bucket size. stat_data_unit holds one of them and starts at day, and initData,
	 * getColors, updateUI, resetText and the share intent all branch on it.
	 */
	private static int stat_data_unit_day = 0;
	private static int stat_data_unit_week = 1;
	private static int stat_data_unit_month = 2;
	private int stat_data_unit = stat_data_unit_day;

	/**
	 * Colors of the two stack segments: COLOR_ANAEROBIC paints the lower segment (steps minus
	 * aerobic steps) and COLOR_AEROBIC the upper one (aerobic steps).
	 */
	private static String COLOR_ANAEROBIC = "#F4563d";
	private static String COLOR_AEROBIC = "#f6a800";

	/**
	 * Lighter variants for the two segments of the bar that is marked as selected.
	 */
	private static String COLOR_ANAEROBIC_PRESS = "#f4bfb7";
	private static String COLOR_AEROBIC_PRESS = "#ffca8c";

	private TextView tv_time, tv_heat, tv_dis, tv_step;
	private ImageButton btn_minus, btn_plus;
	private TextView text_item_walk, text_item_run, text_item_o2,
			text_item_rest;
	/** 锻炼部分，三个子item对应的（min，heat，dis）*/
	private TextView tv_sport_walk_dis, tv_sport_walk_min, tv_sport_walk_heat;
	private TextView tv_sport_run_min, tv_sport_run_dis, tv_sport_run_heat;
	private TextView tv_sport_o2_min, tv_sport_o2_dis, tv_sport_o2_heat;
	private TextView tv_sport_rest_min, tv_rest_dis, tv_rest_heat;

	private TextView tv_title_title_dis, tv_title_title_step, tv_title_title_heat;
	
	/**总额的下划线部分 */
	private TextView tv_sport_dis, tv_sport_step, tv_sport_kacl;
	
	/**
	 * Totals block, shown only in the week and month views; see showTitle.
	 */
	private LinearLayout ll_total_title, ll_total_burnt, ll_total_data;
	
	/**
	 * Sets how many bars fit the width after the first zoom: the factor is bar count / (count * 2
	 * - 0.9), so day shows about 7.1 bars, week 5.1 and month 3.1.
	 */
	private int right_count_day = 4;
	private int right_count_week = 3;
	private int right_count_month = 2;
	/**
	 * Width of the day chart in pixels, read once after layout in onCreate and reused as the zoom
	 * anchor for the week and month charts.
	 */
	private int mWidth;
	/**
	 * Horizontal zoom factors computed from each chart's bar count; see right_count_day.
	 */
	private float sCountDay;
	private float sCountWeek;
	private float sCountMonth;
	/**
	 * Index of the bar tapped in the current chart, or -1 when none was tapped since the last unit
	 * change; the share button sends that bucket's start time.
	 */
	private int selectIndex = -1;
	/**
	 * Start time of the bucket the detail panel currently shows.
	 */
	private Date selectedDate;

	/**
	 * One chart bucket. tag holds the statistics record for the period, or a new SportStat1
	 * carrying only startTime when no record matched. step and step_o2 must stay parseable as
	 * floats, because initChartData parses them.
	 */
	class Hour {
		public SportStat1 tag;
		public String dur;
		public String step;
		public String step_o2;
		public String dis;
		public String dis_o2;
		public String dur_o2;
	}

	private String HOURS[] = { "00", "01", "02", "03", "04", "05", "06", "07",
			"08", "09", "10", "11", "12", "13", "14", "15", "16", "17", "18",
			"19", "20", "21", "22", "23", "24" };

	/**
	 * Bar labels, parallel to sport_data_list: index i of both lists is the same bucket and the
	 * same bar x index.
	 */
	private List<String> mHours;
	/**
	 * Two colors per bar, lower segment first, so bar i uses entries i*2 and i*2+1.
	 */
	private List<Integer> colors;
	/**
	 * Localized month names indexed by Calendar.MONTH (0 to 11), so the array needs at least
	 * twelve entries.
	 */
	private String[] MONTH;
	/**
	 * Main-thread handler created in onCreate, used to defer zooming until the charts have a size.
	 */
	private Handler mHandler;
	/**
	 * True until each chart has been shown once; only the first showing applies the zoom, later
	 * showings just reload the data.
	 */
	private boolean isFirstShowWeek = true;
	private boolean isFirstShowMonth = true;
	
	/** 标识总额的下划线部分是否在显示 */
	private boolean titleIsShowing = false;
	@Override
	public void setView() {
		setContentView(R.layout.activity_sport_history);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: views must be bound before initUnit and setListener use them, MONTH must
		// be loaded before initData builds month labels, and initData must fill mHours before
		// initChartData and showDetail read it.
		super.onCreate(savedInstanceState);
		initView();
		initUnit();
		MONTH = this.getResources().getStringArray(R.array.array_month);
		initData();
		setListener();
		initChart(mDayChart);
		initChart(mWeekChart);
		initChart(mMonthChart);

		// Example: 30 day buckets give 30 / 7.1 ≈ 4.23, so about seven bars fill the chart width
		// after zooming.
		int xCountDay = initChartData(mDayChart, true);
		sCountDay = (float) xCountDay / (right_count_day * 2 - 0.9f);

		// Shows the last bucket, which is the current day; with no records mHours is empty, the
		// index is -1 and showDetail does nothing.
		showDetail(mHours.size() - 1);
		selectedDate = new Date();
		mHandler = new Handler();
		// Deferred so the chart has been laid out, since getWidth is 0 before layout. Zooming
		// around x = mWidth keeps the right end, the newest buckets, in view.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mWidth = mDayChart.getWidth();
				mDayChart.zoom(sCountDay, 1f, mWidth, 0f);
				mDayChart.animateY(2000);
			}
		}, 10);
	}

	/**
	 * Uses the current stat_data_unit, so callers must set it first and redraw the chart
	 * afterwards.
	 */
	private void initData() {
		sport_data_list = new ArrayList<Hour>();
		mHours = new ArrayList<String>();
		List<SportStat1> sportList;
		if (stat_data_unit == stat_data_unit_day) {
			sportList = DBSportApi.statSportByDay(this, null, null);
		} else if (stat_data_unit == stat_data_unit_week) {
			sportList = DBSportApi.statSportByWeek(this, null, null);
		} else {
			sportList = DBSportApi.statSportByMonth(this, null, null);
		}
		// With no records both lists stay empty and no bars are drawn.
		if (sportList != null && sportList.size() > 0) {
			int time_field;
			if (stat_data_unit == stat_data_unit_day) {
				time_field = Calendar.DAY_OF_YEAR;
			} else if (stat_data_unit == stat_data_unit_week) {
				time_field = Calendar.WEEK_OF_YEAR;
			} else {
				time_field = Calendar.MONTH;
			}
			// clStart walks one unit per loop from the period of the first record. clEnd is the
			// start of the current period plus one unit, so the current period is the last bucket.
			// Example (day): first record on the 3rd, today the 5th; clStart is the 3rd and clEnd
			// the 6th, giving buckets for the 3rd, 4th and 5th.
			Calendar clStart = Calendar.getInstance();
			Calendar clEnd = Calendar.getInstance();
			Calendar clitem = Calendar.getInstance();

			// The walk starts at the first record's time, and j only moves forward, so the
			// statistics are expected in ascending startTime order.
			Date start = sportList.get(0).startTime;
			Date end = new Date();
			if (stat_data_unit == stat_data_unit_day) {
				clStart.setTime(TimeUtil1.getDateStart(start));
				clEnd.setTime(TimeUtil1.getDateStart(end));
				clStart.add(time_field, 0);
				clEnd.add(time_field, 1);
			} else if (stat_data_unit == stat_data_unit_week) {
				clStart.setTime(TimeUtil1.getWeekDateRange(start)[0]);
				clEnd.setTime(TimeUtil1.getWeekDateRange(end)[0]);
				clStart.add(time_field, 0);
				clEnd.add(time_field, 1);
			} else if (stat_data_unit == stat_data_unit_month) {
				clStart.setTime(TimeUtil1.getMonthDateRange(start)[0]);
				clEnd.setTime(TimeUtil1.getMonthDateRange(end)[0]);
				clStart.add(time_field, 0);
				clEnd.add(time_field, 1);
			}
			// Index of the next unused record. It advances only when that record falls into the
			// current bucket; once every record is used, ss is null and the remaining buckets are
			// empty.
			int j = 0;
			while (clStart.before(clEnd)) {
				SportStat1 ss;
				if(sportList == null || j == sportList.size()){
					ss = null;
				}else{
					ss = sportList.get(j);
				}
				// Defaults for a bucket without a record; the chart needs step and step_o2 as
				// numbers.
				Hour hour = new Hour();
				hour.step = "0";
				hour.step_o2 = "0";
				hour.dur = "0";
				hour.step_o2 = "0";
				hour.dis = "0";
				hour.dis_o2 = "0";
				String lable;
				boolean isChinese;
				// Language code 1 formats dates with the timeFormat13c pattern, any other value
				// with timeFormat13; the label rules are otherwise the same in both branches.
				if (SystemUtil.getLanguage(this) == 1) {
					isChinese = true;
				} else {
					isChinese = false;
				}
				if (isChinese) {
					Calendar cToday = Calendar.getInstance();
					Date today = cToday.getTime();
					if (stat_data_unit == stat_data_unit_day) {
						// The current day reads as the today string; any other day is formatted as
						// its date.
						if (SystemContant.timeFormat6.format(clStart.getTime())
								.equals(SystemContant.timeFormat6.format(today))) {
							lable = getString(R.string.today);
						} else {
							lable = SystemContant.timeFormat13c.format(clStart
									.getTime());
						}
					} else if (stat_data_unit == stat_data_unit_week) {
						// Only when timeFormat14 renders the bucket and today the same are week
						// numbers compared. The same week reads as this week and one less as last
						// week; otherwise the label is the first and second dates of
						// getWeekDateRange joined with "-".
						if (SystemContant.timeFormat14.format(
								clStart.getTime()).equals(
								SystemContant.timeFormat14.format(today))) {
							if (clStart.get(Calendar.WEEK_OF_YEAR) == cToday
									.get(Calendar.WEEK_OF_YEAR)) {
								lable = getString(R.string.toweek);
							} else if (clStart.get(Calendar.WEEK_OF_YEAR) == (cToday
									.get(Calendar.WEEK_OF_YEAR) - 1)) {
								lable = getString(R.string.lastweek);
							} else {
								Date mon = TimeUtil1.getWeekDateRange(clStart
										.getTime())[0];
								Date sun = TimeUtil1.getWeekDateRange(clStart
										.getTime())[1];
								lable = SystemContant.timeFormat13c
										.format(mon.getTime())
										+ "-"
										+ SystemContant.timeFormat13c
												.format(sun.getTime());
							}
						} else {
							Date mon = TimeUtil1.getWeekDateRange(clStart
									.getTime())[0];
							Date sun = TimeUtil1.getWeekDateRange(clStart
									.getTime())[1];
							lable = SystemContant.timeFormat13c.format(mon
									.getTime())
									+ "-"
									+ SystemContant.timeFormat13c.format(sun
											.getTime());
						}
					} else {
						// Months follow the same pattern: this month, last month, or the MONTH
						// entry for the bucket's month.
						if (SystemContant.timeFormat14.format(
								clStart.getTime()).equals(
								SystemContant.timeFormat14.format(today))) {
							if (clStart.get(Calendar.MONTH) == cToday
									.get(Calendar.MONTH)) {
								lable = getString(R.string.tomonth);
							} else if (clStart.get(Calendar.MONTH) == (cToday
									.get(Calendar.MONTH) - 1)) {
								lable = getString(R.string.lastmonth);
							} else {
								lable = MONTH[clStart.get(Calendar.MONTH)];
							}
						} else {
							lable = MONTH[clStart.get(Calendar.MONTH)];
						}
					}
				} else {
					// Same label rules as above, with timeFormat13 in place of timeFormat13c.
					Calendar cToday = Calendar.getInstance();
					Date today = cToday.getTime();
					if (stat_data_unit == stat_data_unit_day) {
						if (SystemContant.timeFormat6.format(clStart.getTime())
								.equals(SystemContant.timeFormat6.format(today))) {
							lable = getString(R.string.today);
						} else {
							lable = SystemContant.timeFormat13.format(clStart
									.getTime());
						}
					} else if (stat_data_unit == stat_data_unit_week) {
						if (SystemContant.timeFormat14.format(
								clStart.getTime()).equals(
								SystemContant.timeFormat14.format(today))) {
							if (clStart.get(Calendar.WEEK_OF_YEAR) == cToday
									.get(Calendar.WEEK_OF_YEAR)) {
								lable = getString(R.string.toweek);
							} else if (clStart.get(Calendar.WEEK_OF_YEAR) == (cToday
									.get(Calendar.WEEK_OF_YEAR) - 1)) {
								lable = getString(R.string.lastweek);
							} else {
								Date mon = TimeUtil1.getWeekDateRange(clStart
										.getTime())[0];
								Date sun = TimeUtil1.getWeekDateRange(clStart
										.getTime())[1];
								lable = SystemContant.timeFormat13
										.format(mon.getTime())
										+ "-"
										+ SystemContant.timeFormat13
												.format(sun.getTime());
							}
						} else {
							Date mon = TimeUtil1.getWeekDateRange(clStart
									.getTime())[0];
							Date sun = TimeUtil1.getWeekDateRange(clStart
									.getTime())[1];
							lable = SystemContant.timeFormat13.format(mon
									.getTime())
									+ "-"
									+ SystemContant.timeFormat13.format(sun
											.getTime());
						}
					} else {
						if (SystemContant.timeFormat14.format(
								clStart.getTime()).equals(
								SystemContant.timeFormat14.format(today))) {
							if (clStart.get(Calendar.MONTH) == cToday
									.get(Calendar.MONTH)) {
								lable = getString(R.string.tomonth);
							} else if (clStart.get(Calendar.MONTH) == (cToday
									.get(Calendar.MONTH) - 1)) {
								lable = getString(R.string.lastmonth);
							} else {
								lable = MONTH[clStart.get(Calendar.MONTH)];
							}
						} else {
							lable = MONTH[clStart.get(Calendar.MONTH)];
						}
					}
				}
				// Each bucket adds exactly one Hour and one label, matched or not, which keeps the
				// two lists the same length.
				if (ss == null) {
					SportStat1 s=new SportStat1();
					s.startTime = clStart.getTime();
					hour.tag=s;
					sport_data_list.add(hour);
					mHours.add(lable);
				} else {
					clitem.setTime(ss.startTime);
					// The calendar field is compared, and the record must also lie within one
					// unit of the bucket start, so the same number in another year does not match.
					Calendar clNext = (Calendar) clStart.clone();
					clNext.add(time_field, 1);
					Calendar clPrev = (Calendar) clStart.clone();
					clPrev.add(time_field, -1);
					// A record that does not belong here stays at index j and is tested again
					// against the next bucket; this bucket gets a placeholder carrying only its
					// start time.
					if (clitem.get(time_field) != clStart.get(time_field)
							|| !clitem.before(clNext) || clitem.before(clPrev)) {
						SportStat1 s=new SportStat1();
						s.startTime = clStart.getTime();
						hour.tag=s;
						sport_data_list.add(hour);
						mHours.add(lable);
					} else {
						// Matched: copy the counts and the formatted time and distance, keep the
						// record as tag for the detail panel, and move j to the next record.
						hour.step = String.valueOf(ss.allstep);
						hour.step_o2 = String.valueOf(ss.aerobicsstep);
						hour.dur = StringFormatUtil.formatTimeToString(this,
								ss.time);
						hour.dur_o2 = StringFormatUtil.formatTimeToString(this,
								ss.aerobicstime);
						hour.dis = StringFormatUtil.formatDistanceToString(
								this, ss.distance);
						hour.dis_o2 = StringFormatUtil.formatDistanceToString(
								this, ss.aerobicsdistance);
						hour.tag = ss;
						sport_data_list.add(hour);
						mHours.add(lable);
						j++;
					}
				}
				// Advance one period; Calendar handles month and year rollover.
				clStart.add(time_field, 1);
			}
		}

	}

	/**
	 * Fills the detail panel for one bucket. The day view shows the record's totals; week and
	 * month show its avg* fields. The rows are derived: walk is total minus run, run is the run
	 * part, the aerobic row is total minus walk and run, and the last row is the total. Example:
	 * distance 5000 with walk 3000 and run 1000 gives walk 4000, run 1000, aerobic 1000 and total
	 * 5000.
	 */
	private void updateUI(SportStat1 ss) {
		if (ss != null) {
			if (stat_data_unit == stat_data_unit_day) {
				tv_step.setText("" + ss.allstep);
				tv_dis.setText(StringFormatUtil.formatFtAndMDistanceToString(
						this, ss.distance));
				tv_heat.setText(StringFormatUtil.formatCalorieToStringNew(this,
						ss.calorie));
				tv_sport_walk_dis.setText(StringFormatUtil
						.formatFtAndMDistanceToString(this, ss.distance
								- ss.rundistance));
				tv_sport_walk_min.setText(StringFormatUtil
						.formatTimeToString(this, ss.time - ss.runtime));
				tv_sport_walk_heat.setText(StringFormatUtil
						.formatCalorieToStringNew(this, ss.calorie
								- ss.runcalorie));
				tv_sport_run_dis.setText(StringFormatUtil
						.formatFtAndMDistanceToString(this, ss.rundistance));
				tv_sport_run_min.setText(StringFormatUtil.formatTimeToString(
						this, ss.runtime));
				tv_sport_run_heat.setText(StringFormatUtil
						.formatCalorieToStringNew(this, ss.runcalorie));
				tv_sport_o2_dis.setText(StringFormatUtil
						.formatFtAndMDistanceToString(this, ss.distance
								- ss.walkdistance - ss.rundistance));
				tv_sport_o2_min.setText(StringFormatUtil.formatTimeToString(
						this, ss.time - ss.walktime - ss.runtime));
				tv_sport_o2_heat.setText(StringFormatUtil
						.formatCalorieToStringNew(this, ss.calorie
								- ss.walkcalorie - ss.runcalorie));
				tv_sport_rest_min.setText(StringFormatUtil.formatTimeToString(
						this, ss.time));
				tv_rest_dis.setText(StringFormatUtil
						.formatFtAndMDistanceToString(this, ss.distance));
				tv_rest_heat.setText(StringFormatUtil
						.formatCalorieToStringNew(this, ss.calorie));
			} else {
				Log.i("history_sport", "updateUI: " + ss.avgstep);
				tv_step.setText("" + ss.avgstep);
				tv_dis.setText(StringFormatUtil.formatFtAndMDistanceToString(
						this, ss.avgdistance));
				tv_heat.setText(StringFormatUtil.formatCalorieToStringNew(this,
						ss.avgcalorie));
				tv_sport_walk_dis.setText(StringFormatUtil
						.formatFtAndMDistanceToString(this, ss.avgdistance
								- ss.avgrundistance));
				tv_sport_walk_min.setText(StringFormatUtil
						.formatTimeToString(this, ss.avgtime - ss.avgruntime));
				tv_sport_walk_heat.setText(StringFormatUtil
						.formatCalorieToStringNew(this, ss.avgcalorie
								- ss.avgruncalorie));
				tv_sport_run_dis.setText(StringFormatUtil
						.formatFtAndMDistanceToString(this, ss.avgrundistance));
				tv_sport_run_min
						.setText(StringFormatUtil.formatTimeToString(this,
								ss.avgruntime));
				tv_sport_run_heat.setText(StringFormatUtil
						.formatCalorieToStringNew(this, ss.avgruncalorie));
				tv_sport_o2_dis.setText(StringFormatUtil
						.formatFtAndMDistanceToString(this, ss.avgdistance
								- ss.avgwalkdistance - ss.avgrundistance));
				tv_sport_o2_min.setText(StringFormatUtil.formatTimeToString(
						this, ss.avgtime - ss.avgwalktime - ss.avgruntime));
				tv_sport_o2_heat.setText(StringFormatUtil
						.formatCalorieToStringNew(this, ss.avgcalorie
								- ss.avgwalkcalorie - ss.avgruncalorie));
				tv_sport_rest_min.setText(StringFormatUtil.formatTimeToString(
						this, ss.avgtime));
				tv_rest_dis.setText(StringFormatUtil
						.formatFtAndMDistanceToString(this, ss.avgdistance));
				tv_rest_heat.setText(StringFormatUtil
						.formatCalorieToStringNew(this, ss.avgcalorie));
			}
		} else {
			// Null resets the summary and the walk, run and aerobic rows to 0. showDetail always
			// passes a record or a placeholder, so it does not take this branch.
			Log.i("history_sport", "updateUI: " + "null");
			tv_step.setText("0");
			tv_dis.setText("0");
			tv_heat.setText("0");
			tv_sport_walk_dis.setText("0");
			tv_sport_walk_min.setText("0");
			tv_sport_walk_heat.setText("0");
			tv_sport_run_dis.setText("0");
			tv_sport_run_min.setText("0");
			tv_sport_run_heat.setText("0");
			tv_sport_o2_dis.setText("0");
			tv_sport_o2_min.setText("0");
			tv_sport_o2_heat.setText("0");
		}
	}

	/**
	 * Binds every view field to the layout set in setView; must run before any method touches
	 * these fields.
	 */
	private void initView() {
		mDayChart = (BarChart) findViewById(R.id.chart1);
		mWeekChart = (BarChart) findViewById(R.id.chart2);
		mMonthChart = (BarChart) findViewById(R.id.chart3);
		tv_time = (TextView) findViewById(R.id.tv_time_length);
		tv_step = (TextView) findViewById(R.id.sport_today_step);
		tv_dis = (TextView) findViewById(R.id.sport_today_dis);
		tv_heat = (TextView) findViewById(R.id.sport_today_heat);
		tv_sport_walk_dis = (TextView) findViewById(R.id.tv_sport_walk_dis);
		tv_sport_walk_min = (TextView) findViewById(R.id.tv_sport_walk_min);
		tv_sport_walk_heat = (TextView) findViewById(R.id.tv_sport_walk_heat);
		tv_sport_run_dis = (TextView) findViewById(R.id.tv_sport_run_dis);
		tv_sport_run_min = (TextView) findViewById(R.id.tv_sport_run_min);
		tv_sport_run_heat = (TextView) findViewById(R.id.tv_sport_run_heat);
		tv_sport_o2_dis = (TextView) findViewById(R.id.tv_sport_o2_dis);
		tv_sport_o2_min = (TextView) findViewById(R.id.tv_sport_o2_min);
		tv_sport_o2_heat = (TextView) findViewById(R.id.tv_sport_o2_heat);
		tv_rest_dis = (TextView) findViewById(R.id.tv_rest_dis);
		tv_sport_rest_min = (TextView) findViewById(R.id.tv_sport_rest_min);
		tv_rest_heat = (TextView) findViewById(R.id.tv_rest_heat);
		tv_title_title_dis = (TextView) findViewById(R.id.tv_title_title_dis);
		tv_title_title_step = (TextView) findViewById(R.id.tv_title_title_step);
		tv_title_title_heat = (TextView) findViewById(R.id.tv_title_title_heat);

		text_item_walk = (TextView) findViewById(R.id.text_item_walk);
		text_item_run = (TextView) findViewById(R.id.text_item_run);
		text_item_o2 = (TextView) findViewById(R.id.text_item_o2);
		text_item_rest = (TextView) findViewById(R.id.text_item_rest);

		btn_minus = (ImageButton) findViewById(R.id.btn_minus);
		btn_plus = (ImageButton) findViewById(R.id.btn_plus);
		
		ll_total_title = (LinearLayout) findViewById(R.id.ll_total_title);
		ll_total_burnt = (LinearLayout) findViewById(R.id.ll_total_burnt);
		ll_total_data = (LinearLayout) findViewById(R.id.ll_total_data);
				
		tv_sport_dis = (TextView) findViewById(R.id.tv_sport_dis);
		tv_sport_step = (TextView) findViewById(R.id.tv_sport_step);
		tv_sport_kacl = (TextView) findViewById(R.id.tv_sport_kacl);
	}

	/**
	 * For non-metric units, swaps the distance unit labels to miles and feet. For a Chinese
	 * locale, hides the sport_title_null view.
	 */
	private void initUnit() {
		if (!UnitUtil.unit_length_Metric) {
			TextView tv_km1 = (BaseTextView) findViewById(R.id.tv_km1);
			TextView tv_m1 = (BaseTextView) findViewById(R.id.tv_m1);
			TextView tv_m2 = (BaseTextView) findViewById(R.id.tv_m2);
			TextView tv_m3 = (BaseTextView) findViewById(R.id.tv_m3);
			TextView tv_m4 = (BaseTextView) findViewById(R.id.tv_m4);
			TextView km = (BaseTextView) findViewById(R.id.km);
			tv_km1.setText(getString(R.string.mi));
			tv_m1.setText("ft");
			tv_m2.setText("ft");
			tv_m3.setText("ft");
			tv_m4.setText("ft");
			km.setText(getString(R.string.mi));
		}		
		if(LocaleUtil.isChinese(this)){
			findViewById(R.id.sport_title_null).setVisibility(View.GONE);
		}
	}

	/**
	 * Shared style for all three charts: no user scaling or pinch zoom, no vertical axes, grid or
	 * legend, and bottom x labels with none skipped. This activity receives the taps.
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

		mChart.getLegend().setEnabled(false);
		mChart.setOnChartValueSelectedListener(this);
	}

	/**
	 * Rebuilds a chart's data from mHours and sport_data_list and returns the bar count. When
	 * hasColor is false every segment gets color 0, which is fully transparent, so the bars can be
	 * laid out and zoomed first and drawn again in color afterwards.
	 */
	private int initChartData(BarChart mChart, boolean hasColor) {
		ArrayList<String> xVals = new ArrayList<String>();
		for (int i = 0; i < mHours.size(); i++) {
			xVals.add(mHours.get(i));
		}

		ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
		for (int i = 0; i < mHours.size(); i++) {
			// Each bar stacks steps minus aerobic steps below and aerobic steps above. Example:
			// step 8000 and step_o2 3000 give [5000, 3000]; abs keeps the lower part non-negative
			// if step_o2 exceeds step.
			float val1 = Float.parseFloat(sport_data_list.get(i).step);
			float val2 = Float.parseFloat(sport_data_list.get(i).step_o2);
			Log.i("val1andval2", val1 + "---" + val2);
			yVals1.add(new BarEntry(new float[] { Math.abs(val1 - val2), val2 },
					i));
		}

		BarDataSet set1 = new BarDataSet(yVals1, "Statistics Vienna 2014");
		// Kept in the colors field so setColors can change the selected bar's colors later.
		colors = getColors(hasColor);
		set1.setColors(colors);
		// 60 percent of each slot is left empty, giving thin bars.
		set1.setBarSpacePercent(60f);
		set1.setHighlightEnabled(false);
		set1.setDrawValues(false);

		ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
		dataSets.add(set1);
		BarData data = new BarData(xVals, dataSets);
		mChart.setData(data);
		mChart.invalidate();
		// The caller uses the count to compute its zoom factor.
		return xVals.size();
	}

	/**
	 * Builds two colors per bar. In every unit the last bar, the current period, gets the lighter
	 * selection pair and the others the normal pair. Adding at i*2 and i*2+1 just appends, since
	 * the list already holds i*2 entries at that point.
	 */
	private List<Integer> getColors(boolean hasData) {
		List<Integer> list = new ArrayList<Integer>();
		int index = 0;
		for (int i = 0; i < mHours.size(); i++) {
			if (hasData) {
				if (stat_data_unit == stat_data_unit_day) {
					index = mHours.size() - 1;
				} else if (stat_data_unit == stat_data_unit_week) {
					index = mHours.size() - 1;
				} else if (stat_data_unit == stat_data_unit_month) {
					index = mHours.size() - 1;
				}
				if (i == index) {
					list.add(i * 2, Color.parseColor(COLOR_ANAEROBIC_PRESS));
					list.add(i * 2 + 1, Color.parseColor(COLOR_AEROBIC_PRESS));
				} else {
					list.add(i * 2, Color.parseColor(COLOR_ANAEROBIC));
					list.add(i * 2 + 1, Color.parseColor(COLOR_AEROBIC));
				}
			} else {
				list.add(i * 2, 0);
				list.add(i * 2 + 1, 0);
			}

		}
		return list;
	}

	/**
	 * Registers click handlers through RxBinding: sleep history replaces this screen, back
	 * finishes it, minus and plus change the unit, and share opens the share screen.
	 */
	private void setListener() {
		RxView.clicks(findViewById(R.id.ib_toSleep)).subscribe(
				new Action1<Void>() {
					@Override
					public void call(Void aVoid) {
						Intent intent = new Intent(SportHistoryActivity.this,
								SleepHistoryActivity.class);
						startActivity(intent);
						finish();
					}
				});
		RxView.clicks(findViewById(R.id.ib_back)).subscribe(
				new Action1<Void>() {
					@Override
					public void call(Void aVoid) {
						finish();
					}
				});
		RxView.clicks(btn_minus).subscribe(new Action1<Void>() {
			@Override
			public void call(Void aVoid) {
				onMinusClick();
			}
		});
		RxView.clicks(btn_plus).subscribe(new Action1<Void>() {
			@Override
			public void call(Void aVoid) {
				onPlusClick();
			}
		});
		RxView.clicks(findViewById(R.id.ib_share)).subscribe(
				new Action1<Void>() {
					@Override
					public void call(Void aVoid) {
						Intent intent = new Intent(SportHistoryActivity.this,
								SportShareActivity.class);
						// Day sends no STATE_UNIT_KEY; week sends 1 and month 2, matching the unit
						// codes.
						if (stat_data_unit == stat_data_unit_week) {
							intent.putExtra("STATE_UNIT_KEY", 1);// week
						} else if (stat_data_unit == stat_data_unit_month) {
							intent.putExtra("STATE_UNIT_KEY", 2);// month
						}
						// STATE_UNIT_VALUE is in epoch milliseconds: the tapped bucket's start
						// time, or the current time when nothing was tapped.
						if (selectIndex != -1) {
							intent.putExtra("STATE_UNIT_VALUE",
									sport_data_list.get(selectIndex).tag.startTime
											.getTime());
						} else {
							Date date_share = new Date();// day 当天时间
							intent.putExtra("STATE_UNIT_VALUE",
									date_share.getTime());
						}
						startActivity(intent);
					}
				});

	}

	/**
	 * Steps out one level, day to week or week to month; at month it does nothing. The show
	 * methods set stat_data_unit and reload the lists before resetText reads them. Leaving day
	 * re-enables the plus icon, and reaching month greys out the minus icon.
	 */
	private void onMinusClick() {
		selectIndex = -1;
		if (stat_data_unit != stat_data_unit_month) {
			if (stat_data_unit == stat_data_unit_day) {
				btn_plus.setImageResource(R.drawable.plus);
				mWeekChart.setVisibility(View.VISIBLE);
				mDayChart.setVisibility(View.GONE);
				showWeekChart();
			} else if (stat_data_unit == stat_data_unit_week) {
				btn_minus.setImageResource(R.drawable.unclickable_minus);
				mMonthChart.setVisibility(View.VISIBLE);
				mWeekChart.setVisibility(View.GONE);
				showMonthChart();
			}
			resetText();
		}
	}

	/**
	 * Steps in one level, month to week or week to day; at day nothing changes. Going to day hides
	 * the totals block, which only week and month use, and reloads directly, because the day chart
	 * was already zoomed in onCreate.
	 */
	private void onPlusClick() {
		selectIndex = -1;
		if (stat_data_unit != stat_data_unit_day) {
			if (stat_data_unit == stat_data_unit_week) {// week2day
				stat_data_unit = stat_data_unit_day;
				if (titleIsShowing) {
					ll_total_data.setVisibility(View.INVISIBLE);
					ll_total_title.setVisibility(View.INVISIBLE);
					ll_total_burnt.setVisibility(View.INVISIBLE);
					titleIsShowing = false;
				}
				btn_plus.setImageResource(R.drawable.unclickable_plus);
				mDayChart.setVisibility(View.VISIBLE);
				mWeekChart.setVisibility(View.GONE);
				initData();
				initChartData(mDayChart, true);
				mDayChart.animateY(2000);
			} else if (stat_data_unit == stat_data_unit_month) {// month2week
				btn_minus.setImageResource(R.drawable.minus);
				mWeekChart.setVisibility(View.VISIBLE);
				mMonthChart.setVisibility(View.GONE);
				showWeekChart();
			}

			resetText();
		}
	}

	/**
	 * Sets the titles for the current unit: day speaks of totals, while week and month share the
	 * averaged wording. It then selects the last bucket, the current period, which is the bar
	 * getColors highlighted.
	 */
	private void resetText() {
		if (stat_data_unit == stat_data_unit_day) {
			tv_title_title_dis.setText(getString(R.string.today_total_dis));
			tv_title_title_step.setText(getString(R.string.today_total_step));
			tv_title_title_heat.setText(getString(R.string.today_total_heat));
			text_item_walk.setText(getString(R.string.walk));
			text_item_run.setText(getString(R.string.item_run));
			text_item_o2.setText(getString(R.string.sport_aerobic));
			text_item_rest.setText(getString(R.string.total));
		} else {
			tv_title_title_dis.setText(getString(R.string.week_total_dis));
			tv_title_title_step.setText(getString(R.string.week_total_step));
			tv_title_title_heat.setText(getString(R.string.week_total_heat));
			text_item_walk.setText(getString(R.string.avg_day_walk));
			text_item_run.setText(getString(R.string.avg_day_run));
			text_item_o2.setText(getString(R.string.sport_aerobic));
			text_item_rest.setText(getString(R.string.avg_day_rest));
		}
		int index = 0;
		if (stat_data_unit == stat_data_unit_day) {
			index = mHours.size() - 1;
			tv_time.setText(R.string.today);
		} else if (stat_data_unit == stat_data_unit_week) {
			index = mHours.size() - 1;
			tv_time.setText(R.string.toweek);
		} else if (stat_data_unit == stat_data_unit_month) {
			index = mHours.size() - 1;
			tv_time.setText(R.string.tomonth);
		}
		showDetail(index);
	}

	/**
	 * On the first showing, draws transparent bars and computes the zoom (bars / 5.1). After 100
	 * ms it redraws in color, zooms around the day chart's mWidth and animates. Later showings
	 * only reload and redraw.
	 */
	private void showWeekChart() {
		stat_data_unit = stat_data_unit_week;
		if (isFirstShowWeek) {
			isFirstShowWeek = false;
			initData();
			int xCount = initChartData(mWeekChart, false);
			sCountWeek = (float) xCount / (right_count_week * 2 - 0.9f);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					initChartData(mWeekChart, true);
					mWeekChart.zoom(sCountWeek, 1f, mWidth, 0f);
					mWeekChart.animateY(2000);
				}
			}, 100);
		} else {
			initData();
			initChartData(mWeekChart, true);
			mWeekChart.animateY(2000);
		}
	}

	/**
	 * Same flow as showWeekChart for months, with a zoom factor of bars / 3.1.
	 */
	private void showMonthChart() {
		stat_data_unit = stat_data_unit_month;
		if (isFirstShowMonth) {
			isFirstShowMonth = false;
			initData();
			int xCount = initChartData(mMonthChart, false);
			sCountMonth = (float) xCount / (right_count_month * 2 - 0.9f);
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					initChartData(mMonthChart, true);
					mMonthChart.zoom(sCountMonth, 1f, mWidth, 0f);
					mMonthChart.animateY(2000);
				}
			}, 100);
		} else {
			initData();
			initChartData(mMonthChart, true);
			mMonthChart.animateY(2000);
		}
	}

	/**
	 * A tap marks the bar in the colors list, shows its label as the time text, remembers its
	 * index for sharing and fills the detail panel.
	 */
	@Override
	public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
		setColors(e.getXIndex());
		tv_time.setText(mHours.get(e.getXIndex()));
		selectIndex = e.getXIndex();
		showDetail(e.getXIndex());
	}

	/**
	 * Rewrites the colors list in place, giving the bar at index the lighter pair and every other
	 * bar the normal pair. The list needs two entries per bar, as getColors builds them for the
	 * same mHours.
	 */
	private void setColors(int index) {
		for (int i = 0; i < mHours.size(); i++) {
			if (i == index) {
				colors.set(i * 2, Color.parseColor(COLOR_ANAEROBIC_PRESS));
				colors.set(i * 2 + 1, Color.parseColor(COLOR_AEROBIC_PRESS));
			} else {
				colors.set(i * 2, Color.parseColor(COLOR_ANAEROBIC));
				colors.set(i * 2 + 1, Color.parseColor(COLOR_AEROBIC));
			}
		}
	}

	/**
	 * Negative indexes, as from an empty list, are ignored; the index must be below
	 * sport_data_list's size. Week and month also refresh the totals block.
	 */
	private void showDetail(int xIndex) {
		if (xIndex >= 0) {
			Hour hour = sport_data_list.get(xIndex);
			selectedDate = hour.tag.startTime;
			updateUI(hour.tag);
			if (stat_data_unit != stat_data_unit_day) {
				showTitle(hour.tag);
			}
		}
	}
	
	/**
	 * Shows the period totals (distance, steps, calories) under the titles. The block is made
	 * visible once and hidden again only on the way back to day. A bucket with zero steps leaves
	 * the block and its last numbers unchanged.
	 */
	private void showTitle(SportStat1 tag){
		if (tag.allstep != 0) {
			if (!titleIsShowing) {
				ll_total_title.setVisibility(View.VISIBLE);
				ll_total_data.setVisibility(View.VISIBLE);
				ll_total_burnt.setVisibility(View.VISIBLE);
				titleIsShowing = true;
			}
			Log.i("history_sport", "showTitle: " + tag.allstep);
			new DecimalFormat("0.00");
			tv_sport_dis.setText(StringFormatUtil.formatDistanceToString(this,tag.distance));
			tv_sport_step.setText("" + tag.allstep);
			tv_sport_kacl.setText(""+tag.calorie);
		}
	}

	/**
	 * Required by the listener interface; deselecting keeps the current detail and selection.
	 */
	@Override
	public void onNothingSelected() {

	}
}
