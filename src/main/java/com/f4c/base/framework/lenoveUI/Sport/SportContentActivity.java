/*
 * Shows today's step activity as an hourly stacked bar chart, plus totals for distance, time and
 * calories by walking, running and aerobic activity, either for the whole day or for a time window
 * passed in the starting Intent. onCreate reads the extras and then runs the setup steps in a
 * fixed order: bind views, adjust unit labels and titles, build per-hour rows and totals, then
 * configure the chart. The chart step reads the hourly lists built by the data step, so that order
 * matters. In all-day mode, tapping a bar that has steps highlights it and fills a detail panel.
 * In window mode, the window's hours are tinted and touch is disabled. Back, share and sleep
 * buttons close this screen or launch other screens.
 */
package com.f4c.base.framework.lenoveUI.Sport;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.f4c.base.framework.R;
import com.f4c.base.framework.constant.SystemContant;
import com.f4c.base.framework.lenoveUI.font.BaseTextView;
import com.f4c.base.framework.lenoveUI.main.BaseActivity;
import com.f4c.base.framework.lenoveUI.setting.UnitUtil;
import com.f4c.base.framework.lenoveUI.share.SportShareActivity;
import com.f4c.base.framework.lenoveUI.sleep.SleepContentActivity;
import com.f4c.base.framework.models.database.entity.Sleep;
import com.f4c.base.framework.models.database.entity.User;
import com.f4c.base.framework.models.database.statobjects.SportStat1;
import com.f4c.base.framework.servers.DBDeviceApi;
import com.f4c.base.framework.servers.DBSleepApi;
import com.f4c.base.framework.servers.DBSportApi;
import com.f4c.base.framework.servers.DBUserApi;
import com.f4c.base.framework.utils.LocaleUtil;
import com.f4c.base.framework.utils.SharePreferencesUtil;
import com.f4c.base.framework.utils.StringFormatUtil;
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

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SportContentActivity extends BaseActivity implements
		OnChartValueSelectedListener {
	/**
	 * Twenty-five labels, so initData fills 25 slots (0 to 24). Each slot index is compared with
	 * HOUR_OF_DAY, which never reaches 24, so the last slot always stays zero.
	 */
	private final String[] HOURS = { "00", "01", "02", "03", "04", "05", "06",
			"07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17",
			"18", "19", "20", "21", "22", "23", "24" };
	private List<String> mHours;
	private BarChart mChart;
	/**
	 * One Hour per chart slot, at the same index as its label in mHours and its x index in the
	 * chart.
	 */
	private List<Hour> sport_data_list;
	/**
	 * Holds two colors per bar, non-aerobic then aerobic, so slot i uses indices 2i and 2i+1;
	 * setColors rewrites these entries in place.
	 */
	private List<Integer> colors;
	private TextView tv_sport_aerobic_step, tv_sport_aerobic_time,
			tv_sport_aerobic_dis, tv_sport_step, tv_sport_time, tv_sport_dis,
			dis_co;
	private TextView sport_aerobic_null;
	private TextView tv_step, tv_sport_walk_dis, tv_sport_walk_min,
			tv_sport_walk_heat, tv_sport_run_dis, tv_sport_run_min,
			tv_sport_run_heat, tv_sport_o2_dis, tv_sport_o2_min,
			tv_sport_o2_heat, tv_rest_dis, tv_sport_rest_min, tv_rest_heat;
	private TextView tv_dis, tv_heat;
	private TextView tv_sync_time;

	/**
	 * Missing extra defaults to true (see onCreate), which shows the whole day.
	 */
	public static final String KEY_IS_ALL_DAY_SPORT = "KEY_IS_ALL_DAY_SPORT";
	/**
	 * start Intent传递开始时间(Date)的KEY
	 */
	public static final String KEY_SUMMART_START = "KEY_SUMMART_START";
	/**
	 * end Intent传递结束时间(Date)的KEY
	 */
	public static final String KEY_SUMMART_END = "KEY_SUMMART_END";

	private boolean isAllDaySport;

	/**
	 * Window bounds; they are used only in window mode and only when both are non-null.
	 */
	private Date startTime;
	private Date endTime;
	/**
	 * 总计
	 */
	private SportStat1 allDaySport;

	@Override
	public void setView() {
		setContentView(R.layout.activity_sport_content);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		isAllDaySport = getIntent().getBooleanExtra(KEY_IS_ALL_DAY_SPORT, true);
		startTime = (Date) getIntent().getSerializableExtra(KEY_SUMMART_START);
		endTime = (Date) getIntent().getSerializableExtra(KEY_SUMMART_END);
		// initView must run first because initUnit and initData write to the fields it binds.
		// initData must precede initChart, which reads mHours and sport_data_list.
		initView();
		initUnit();
		initData();
		initChart();
		setListener();
	}

	/**
	 * Merges the per-hour records into 25 slots with a second cursor j, which advances only when
	 * the current record's hour equals slot i. Records are expected in ascending hour order, at
	 * most one per hour. For example, with records at 08 and 14, slots 0–7 are zero, slot 8 is
	 * filled and j becomes 1, slots 9–13 are zero, slot 14 is filled, and then j equals the list
	 * size, so the remaining slots are zero.
	 */
	private void initData() {
		sport_data_list = new ArrayList<SportContentActivity.Hour>();
		mHours = new ArrayList<String>();
		Calendar cl = Calendar.getInstance();
		User user = DBUserApi.getLoginUser(this);
		List<SportStat1> sportList = DBSportApi.statSportByHour(this,new Date());
		int j = 0;
		for (int i = 0; i <= 24; i++) {
			
			SportStat1 sp = null;
			if (sportList == null)
			{
				sp = null;
			}	
			else 
			{
				if (j == sportList.size())
					sp = null;
				else
					sp = sportList.get(j);
			}
			// Every slot starts with "0" strings so that later Float and Integer parsing succeeds
			// on empty hours; dur_o2 is left unset here.
			Hour hour = new Hour();
			hour.step = "0";
			hour.step_o2 = "0";
			hour.dur = "0";

			hour.step_o2 = "0";
			hour.dis = "0";
			hour.dis_o2 = "0";

			if (sp == null) {
				sport_data_list.add(hour);
				mHours.add(HOURS[i]);
			} else {
				cl.setTime(sp.startTime);
				if (cl.get(Calendar.HOUR_OF_DAY) != i) {
					sport_data_list.add(hour);
					mHours.add(HOURS[i]);
				} else {
					// A matching record with fewer than one step keeps the zero values but still
					// consumes the cursor. The non-aerobic duration is total time minus aerobic
					// time, and distances come from step counts and the user's height.
					if (sp.allstep >= 1) {
						hour.step = String.valueOf(Math.abs(sp.allstep));
						hour.step_o2 = String
								.valueOf(Math.abs(sp.aerobicsstep));
						hour.dur = StringFormatUtil.formatTimeToString(this,
								Math.abs(sp.time - sp.aerobicstime));
						hour.dur_o2 = StringFormatUtil.formatTimeToString(this,
								sp.aerobicstime);
						hour.dis = ""
								+ DBSportApi.getDistanceByStep(
										sp.allstep,
										Integer.valueOf(user.getHeight()
												.intValue()));
						hour.dis_o2 = ""
								+ DBSportApi.getDistanceByStep(
										sp.aerobicsstep,
										Integer.valueOf(user.getHeight()
												.intValue()));
					}
					sport_data_list.add(hour);
					mHours.add(HOURS[i]);
					j++;
				}
			}
		}

		// Defaults cover every hour, so all-day mode and incomplete windows sum all records.
		int startHour = 0;
		int endHour = 24;
		// 如果不是全天的话
		if (!isAllDaySport) {
			if (startTime != null && endTime != null) {
				// 开始，结束时间点
				Calendar clStart = Calendar.getInstance();
				Calendar clend = Calendar.getInstance();
				clStart.setTime(startTime);
				// One millisecond is subtracted so that an end exactly on the hour belongs to the
				// previous hour. For 10:00–12:00, the end becomes 11:59:59.999, giving the
				// inclusive hour range 10..11.
				clend.setTime(new Date(endTime.getTime() - 1));

				startHour = clStart.get(Calendar.HOUR_OF_DAY);
				endHour = clend.get(Calendar.HOUR_OF_DAY);
			}
		}

		Calendar clMiddle = Calendar.getInstance();
		allDaySport = new SportStat1();
		allDaySport.startTime = new Date();
		// Derived distances and calories are computed only when records exist; otherwise the
		// labels below show whatever values a new SportStat1 holds.
		if (sportList != null && sportList.size() > 0) {
			allDaySport.startTime = sportList.get(0).startTime;
			for (SportStat1 spItem : sportList) {
				clMiddle.setTime(spItem.startTime);
				int mHour = clMiddle.get(Calendar.HOUR_OF_DAY);

				if (mHour >= startHour && mHour <= endHour) {
					allDaySport.runstep += spItem.runstep;
					allDaySport.walkstep += spItem.walkstep;
					allDaySport.aerobicsstep += spItem.aerobicsstep;

					allDaySport.runtime += spItem.runtime;
					allDaySport.walktime += spItem.walktime;
					allDaySport.aerobicstime += spItem.aerobicstime;
					allDaySport.allstep += spItem.allstep;
					allDaySport.time += spItem.time;
				}
			}
			// Distances come from the summed step counts and the user's height, and each calorie
			// value comes from the user's weight and the matching distance.
			allDaySport.distance = (int) DBSportApi
					.getDistanceByStep(allDaySport.allstep, user.getHeight());
			allDaySport.rundistance = (int) DBSportApi.getDistanceByStep(
					allDaySport.runstep, user.getHeight());
			allDaySport.walkdistance = (int) DBSportApi.getDistanceByStep(
					allDaySport.walkstep, user.getHeight());
			allDaySport.aerobicsdistance = (int) DBSportApi
					.getDistanceByStep(allDaySport.aerobicsstep,
							user.getHeight());

			allDaySport.calorie = DBSportApi.getCalorie(user.getWeight().intValue(),
					allDaySport.distance);
			allDaySport.runcalorie = DBSportApi.getCalorie(user.getWeight().intValue(),
					allDaySport.rundistance);
			allDaySport.walkcalorie = DBSportApi.getCalorie(user.getWeight().intValue(),
					allDaySport.walkdistance);
			allDaySport.aerobicscalorie = DBSportApi.getCalorie(
					user.getWeight().intValue(), allDaySport.aerobicsdistance);
		}

		tv_step.setText(String.valueOf(allDaySport.allstep));
		// The walk row shows total minus run and the aerobic row shows total minus walk minus run.
		// For example, with distance 5000, walk 3000 and run 1500, the walk row shows 3500 and the
		// aerobic row shows 500. Time and calories use the same subtractions.
		tv_sport_walk_dis.setText(StringFormatUtil
				.formatFtAndMDistanceToString(this, allDaySport.distance
						- allDaySport.rundistance));
		tv_sport_walk_min.setText(StringFormatUtil.formatTimeToString(this,
				allDaySport.time - allDaySport.runtime));
		tv_sport_walk_heat.setText(StringFormatUtil
				.formatCalorieToStringNew(this, allDaySport.calorie
						- allDaySport.runcalorie));

		tv_sport_run_dis.setText(StringFormatUtil
				.formatFtAndMDistanceToString(this, allDaySport.rundistance));
		tv_sport_run_min.setText(StringFormatUtil.formatTimeToString(this,
				allDaySport.runtime));
		tv_sport_run_heat.setText(StringFormatUtil.formatCalorieToStringNew(
				this, allDaySport.runcalorie));

		tv_sport_o2_dis.setText(StringFormatUtil
				.formatFtAndMDistanceToString(this, allDaySport.distance
						- allDaySport.walkdistance
						- allDaySport.rundistance));
		tv_sport_o2_min.setText(StringFormatUtil.formatTimeToString(this,
				allDaySport.time - allDaySport.walktime
						- allDaySport.runtime));
		tv_sport_o2_heat.setText(StringFormatUtil
				.formatCalorieToStringNew(this, allDaySport.calorie
						- allDaySport.walkcalorie - allDaySport.runcalorie));

		tv_sport_rest_min.setText(StringFormatUtil.formatTimeToString(this,
				allDaySport.time));
		tv_rest_dis.setText(StringFormatUtil.formatFtAndMDistanceToString(
				this, allDaySport.distance));
		tv_rest_heat.setText(StringFormatUtil.formatCalorieToStringNew(this,
				allDaySport.calorie));

		// This text is replaced in both branches below by the value built from the stored
		// SYNC_TIME preference.
		tv_sync_time.setText(DBUserApi.getSyncTime(this));

		// 上次同步时间
		String sync_time = SharePreferencesUtil.getValueByKey(
				SportContentActivity.this, "SYNC_TIME",
				getString(R.string.not_sync));
		Date parse = null;
		// The preference default is the not_sync string itself, so a missing key lands in this
		// branch.
		if (sync_time.equals(getString(R.string.not_sync))) {
			tv_sync_time.setText(getString(R.string.not_sync));
		} else {

			try {

				parse = SystemContant.timeFormat7.parse(sync_time);

			} catch (ParseException e) {
				e.printStackTrace();
			}

			// The Chinese locale puts the formatted time first with a Chinese suffix; other
			// locales put a string resource before the time.
			if (LocaleUtil.isChinese(this)) {
				tv_sync_time.setText(SystemContant.timeFormat0.format(parse)
						+ " 同步");
			} else {
				tv_sync_time.setText(getString(R.string.sport_today_sync_time)
						+ " " + SystemContant.timeFormat0.format(parse));
			}

		}
	}

	private void initView() {
		mChart = (BarChart) findViewById(R.id.chart1);
		tv_step = (TextView) findViewById(R.id.sport_today_step);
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
		tv_sync_time = (TextView) findViewById(R.id.tv_sync_time);

		// Detail-panel views and the sleep button are bound only in all-day mode. showDetail uses
		// them, and it is reached only through the chart listener, which is registered only in
		// all-day mode.
		if (isAllDaySport) {
			tv_sport_aerobic_step = (TextView) findViewById(R.id.tv_sport_aerobic_step);
			tv_sport_aerobic_time = (TextView) findViewById(R.id.tv_sport_aerobic_time);
			tv_sport_aerobic_dis = (TextView) findViewById(R.id.tv_sport_aerobic_dis);
			dis_co = (TextView) findViewById(R.id.distance_co);

			tv_sport_step = (TextView) findViewById(R.id.tv_sport_step);
			tv_sport_time = (TextView) findViewById(R.id.tv_sport_time);
			tv_sport_dis = (TextView) findViewById(R.id.tv_sport_dis);

			ImageButton ib_toSleep = (ImageButton) findViewById(R.id.ib_toSleep);
			// The sleep button is made visible only when a main device exists; otherwise it keeps
			// the layout's visibility.
			if (DBDeviceApi.getMainDevice(this) != null) {
				ib_toSleep.setVisibility(View.VISIBLE);
			}
			RxView.clicks(ib_toSleep).subscribe(v -> {

				Date today = new Date();
				Sleep mainSleep = DBSleepApi.getMainSleep(this, today);
				// Sends id 0 when no main sleep record exists for today. finish() closes this
				// screen, so back navigation does not return here.
				int id = 0;

				if (mainSleep != null) {
					id = mainSleep.getId();
				}

				Intent intent = new Intent(this, SleepContentActivity.class);
				intent.putExtra("sleep_id", id);
				startActivity(intent);
				finish();
			});
		}
	}

	private void initUnit() {
		if (LocaleUtil.isChinese(this)) {
			findViewById(R.id.sport_aerobic_null).setVisibility(View.GONE);
		}

		// For non-metric length, only the five unit labels change to "ft"; StringFormatUtil
		// formats the values themselves.
		if (!UnitUtil.unit_length_Metric) {
			TextView tv_m1 = (BaseTextView) findViewById(R.id.tv_m1);
			TextView tv_m2 = (BaseTextView) findViewById(R.id.tv_m2);
			TextView tv_m3 = (BaseTextView) findViewById(R.id.tv_m3);
			TextView tv_m4 = (BaseTextView) findViewById(R.id.tv_m4);
			TextView m = (BaseTextView) findViewById(R.id.m);

			tv_m1.setText("ft");
			tv_m2.setText("ft");
			tv_m3.setText("ft");
			tv_m4.setText("ft");
			m.setText("ft");
		}

		if (!isAllDaySport) {
			TextView title_time = (TextView) findViewById(R.id.tv);
			TextView title_step = (TextView) findViewById(R.id.title_step);
			title_step.setText(R.string.sport_content_step);

			// The window title reads start, then the "to" string, then end, both formatted with
			// timeFormat0.
			if (startTime != null && endTime != null)
				title_time
						.setText(SystemContant.timeFormat0.format(startTime)
								+ getString(R.string.to)
								+ SystemContant.timeFormat0.format(endTime));

		}
	}

	/**
	 * Zoom and scaling are off, both Y axes are hidden and the legend is disabled, so only the
	 * bars and the bottom hour labels show.
	 */
	private void initChart() {
		mChart.setDescription("");
		mChart.setNoDataText(getString(R.string.sport_no_chart_data));

		mChart.setPinchZoom(false);
		mChart.setDrawGridBackground(false);
		mChart.setDrawBarShadow(false);
		mChart.setScaleEnabled(false);

		mChart.setDrawValueAboveBar(false);

		mChart.getAxisLeft().setEnabled(false);
		mChart.getAxisRight().setEnabled(false);
		mChart.setTouchEnabled(true);
		mChart.setDrawHighlightArrow(true);

		XAxis xLabels = mChart.getXAxis();

		Typeface mTf = Typeface.createFromAsset(getAssets(),
				"fonts/Arial.ttf");

		xLabels.setPosition(XAxis.XAxisPosition.BOTTOM);
		xLabels.setTypeface(mTf);
		xLabels.setTextColor(Color.parseColor("#8D8D8D"));
		xLabels.setDrawGridLines(false);
		Legend legend = mChart.getLegend();
		legend.setEnabled(false);
		// In window mode touch is disabled and no listener is set, so onValueSelected never fires
		// there.
		if (!isAllDaySport) {
			mChart.setTouchEnabled(false);
		} else {
			// 选择框初始化
			mChart.setOnChartValueSelectedListener(this);
		}
		// Runs last so that every chart setting is in place before the data is set and animated.
		initChartData();
	}

	private void initChartData() {
		ArrayList<String> xVals = new ArrayList<String>();

		for (int i = 0; i < mHours.size(); i++) {
			xVals.add(mHours.get(i));
		}

		ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();

		// 每小时一根堆叠柱：非有氧步数 + 有氧步数
		for (int i = 0; i < mHours.size(); i++) {
			// Each bar stacks non-aerobic steps (total minus aerobic) under aerobic steps. For
			// example, step "1200" and step_o2 "300" give segments [900, 300].
			float val1 = Float.parseFloat(sport_data_list.get(i).step);
			float val2 = Float.parseFloat(sport_data_list.get(i).step_o2);
			BarEntry entry = new BarEntry(new float[] {
					Math.abs(val1 - val2),
					val2
					}, i);
			yVals1.add(entry);
		}

		BarDataSet set1;
		// This label is never shown because the legend is disabled.
		set1 = new BarDataSet(yVals1, "Statistics Vienna 2014");
		colors = getColors(isAllDaySport);
		set1.setColors(colors);

		set1.setHighlightEnabled(false);// 设置被选中时不显示高亮
		set1.setDrawValues(false);// 不显示Label

		ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
		dataSets.add(set1);

		BarData data = new BarData(xVals, dataSets);

		mChart.setData(data);

		mChart.invalidate();
		mChart.animateY(1500);
	}

	private static String COLOR_ANAEROBIC = "#F4563d";
	private static String COLOR_AEROBIC = "#fca033";
	private static String COLOR_ANAEROBIC_PRESS = "#f4bfb7";
	private static String COLOR_AEROBIC_PRESS = "#ffca8c";

	/**
	 * Returns two colors per slot, in the same order as the bar stacks. An incomplete window falls
	 * back to the plain colors for every bar.
	 */
	private List<Integer> getColors(boolean isAllDaySport) {
		List<Integer> list;
		if (isAllDaySport || startTime == null || endTime == null) {
			list = new ArrayList<Integer>();
			for (int i = 0; i < mHours.size(); i++) {
				list.add(Color.parseColor(COLOR_ANAEROBIC));
				list.add(Color.parseColor(COLOR_AEROBIC));
			}
		} else {
			list = new ArrayList<Integer>();
			Calendar cl = Calendar.getInstance();
			cl.setTime(startTime);
			int s = cl.get(Calendar.HOUR_OF_DAY);
			// Uses the same one-millisecond rule as initData, so slots s..e inclusive get the
			// lighter colors. For example, 10:00–12:00 tints slots 10 and 11.
			cl.setTime(new Date(endTime.getTime() - 1));
			int e = cl.get(Calendar.HOUR_OF_DAY);
			for (int i = 0; i < mHours.size(); i++) {
				if (i >= s && i <= e) {
					list.add(Color.parseColor(COLOR_ANAEROBIC_PRESS));
					list.add(Color.parseColor(COLOR_AEROBIC_PRESS));
				} else {
					list.add(Color.parseColor(COLOR_ANAEROBIC));
					list.add(Color.parseColor(COLOR_AEROBIC));
				}
			}
		}
		return list;
	}

	private void setListener() {
		RxView.clicks(findViewById(R.id.ib_back)).subscribe(v -> {
			finish();
		});

		RxView.clicks(findViewById(R.id.ib_share)).subscribe(v -> {
			Intent intent = new Intent(this, SportShareActivity.class);
			// All-day sharing sends key 0 and the current time. A window sends key -1 with the
			// start and end in milliseconds.
			if (isAllDaySport || startTime == null || endTime == null) {
				intent.putExtra("STATE_UNIT_KEY", 0);
				intent.putExtra("STATE_UNIT_VALUE", new Date().getTime());
			} else {
				intent.putExtra("STATE_UNIT_KEY", -1);
				intent.putExtra("STATE_UNIT_VALUE_START_TIME",
						startTime.getTime());
				intent.putExtra("STATE_UNIT_VALUE_END_TIME", endTime.getTime());
			}
			startActivity(intent);
		});
	}

	@Override
	public void onNothingSelected() {
	}

	@Override
	public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
		BarEntry entry = (BarEntry) e;
		// Only stacked entries, those with a value array, are handled; entries without one are
		// ignored.
		if (entry.getVals() == null) {

		} else {

			int index = e.getXIndex();
			Hour hour = sport_data_list.get(index);

			// Zero-step hours are ignored, so the previous highlight and detail stay as they were.
			if (Integer.parseInt(hour.step) != 0
					|| Integer.parseInt(hour.step_o2) != 0) {
				setColors(e.getXIndex());
				showDetail(e.getXIndex());
			}

		}

	}

	/**
	 * Puts the press colors on the two stack segments of the chosen slot and the normal colors on
	 * every other slot, clearing any earlier highlight.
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
	 * Fills the detail panel from the slot's strings on the UI thread. Distances are parsed as
	 * floats and reformatted for the current unit, and the aerobic unit label follows
	 * UnitUtil.unit_length_Metric.
	 */
	private void showDetail(int xIndex) {
		final Hour hour = sport_data_list.get(xIndex);

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Hides all three detail rows when the hour has no steps.
				if (Integer.parseInt(hour.step) == 0 && Integer.parseInt(hour.step_o2) == 0) {
					findViewById(R.id.ll_o2).setVisibility(View.INVISIBLE);
					findViewById(R.id.ll_no_o2).setVisibility(View.INVISIBLE);
					findViewById(R.id.ll_no_o2_3).setVisibility(View.INVISIBLE);
				} else {
					tv_sport_aerobic_step.setText(hour.step_o2);
					tv_sport_aerobic_dis.setText(StringFormatUtil
							.formatFtAndMDistanceToString(SportContentActivity.this,
									Float.parseFloat(hour.dis_o2)));
					dis_co.setText(UnitUtil.unit_length_Metric ? getString(R.string.m)
							: "ft");
					tv_sport_aerobic_time.setText(hour.dur_o2);

					tv_sport_step.setText(hour.step);
					tv_sport_dis.setText(StringFormatUtil
							.formatFtAndMDistanceToString(SportContentActivity.this,
									Float.parseFloat(hour.dis)));
					tv_sport_time.setText(hour.dur);
					findViewById(R.id.ll_o2).setVisibility(View.VISIBLE);
					findViewById(R.id.ll_no_o2).setVisibility(View.VISIBLE);
					findViewById(R.id.ll_no_o2_3).setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Holds per-hour display strings. step and step_o2 must stay integer strings because they are
	 * parsed with Integer.parseInt, and dis and dis_o2 must stay parseable as floats.
	 */
	class Hour {
		public String step;
		public String step_o2;
		public String dis;
		public String dis_o2;
		public String dur;
		public String dur_o2;
	}

}
