/*
 * Stores a user's step activity in a local ORMLite database and builds statistics from it. Device
 * monitor blocks are split into 6-value frames and parsed; saveSportData turns each non-zero frame
 * into a Sport interval through createSport, while saveRtSportData pairs start and end frames into
 * SportReal sessions. Server records enter through the saveFromNetworkResponse methods, which
 * delete rows with the same key before writing. Hourly and daily statistics come from raw SQL sums
 * over Sport rows, and the week and month lists are folded in memory from the daily list. Sync
 * flags mark rows still to be reported, and the update methods set them to true.
 */
package com.f4c.base.framework.models.database.servers;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.f4c.base.framework.constant.SystemContant;
import com.f4c.base.framework.models.bluetooth.BleTools.MonitorData;
import com.f4c.base.framework.models.database.DatabaseHelper;
import com.f4c.base.framework.models.database.FBDBTools;
import com.f4c.base.framework.models.database.FBDBTools.ParserData;
import com.f4c.base.framework.models.database.StatConvert;
import com.f4c.base.framework.models.database.entity.HeartRate;
import com.f4c.base.framework.models.database.entity.Location1;
import com.f4c.base.framework.models.database.entity.Sport;
import com.f4c.base.framework.models.database.entity.SportReal;
import com.f4c.base.framework.models.database.entity.User;
import com.f4c.base.framework.models.database.statobjects.SportStat1;
import com.f4c.base.framework.models.newwork.response.HeartEntity;
import com.f4c.base.framework.models.newwork.response.Location;
import com.f4c.base.framework.models.newwork.response.SportListDataReal;
import com.f4c.base.framework.models.newwork.response.SportListdata;
import com.f4c.base.framework.servers.DBHeartRateApi;
import com.f4c.base.framework.servers.DBSportApi;
import com.f4c.base.framework.utils.SharePreferencesUtil;
import com.f4c.base.framework.utils.TimeUtil1;
import com.f4c.base.framework.utils.TimeUtil2;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;

import dolphin.tools.util.LogUtil;
import dolphin.tools.util.StringUtil;

import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang.time.DateFormatUtils;

public class SportServer {

	private DatabaseHelper dbHelper;

	private Dao<Sport, Integer> sportDao;

	private Dao<SportReal, Integer> rSportDao;

	private Dao<Location1, Integer> locationDao;

	private Dao<HeartRate, Integer> heartRateDao;

	private Context context;

	/**
	 * All four DAOs come from the one helper returned for this context; the context is also kept
	 * so that saveRtSportData can create a HeartRateServer.
	 */
	public SportServer(Context context) throws SQLException {
		this.context = context;
		dbHelper = DatabaseHelper.getDataBaseHelper(context);
		this.sportDao = dbHelper.getSportDao();
		this.rSportDao = dbHelper.getRSportDao();
		this.locationDao = dbHelper.getLocationsDao();
		this.heartRateDao = dbHelper.getHeartRateDao();
	}

	/**
	 * 根据用户 和 当前时间 小时为单位计算统计数据
	 */
	public List<SportStat1> getStatSportListByHour(final User user, Date time) throws SQLException {
		// The range runs from TimeUtil1.getDateStart(time) to the exact given time, so the current
		// hour is only partly counted.
		Date start = TimeUtil1.getDateStart(time);
		Date end = time;
		// Integer division of epoch milliseconds by 3600000 puts each row into one UTC hour; for
		// example, start times 7200000 through 10799999 all fall into group 2. The selected column
		// order is the order StatConvert.parseStatData3 receives in resultColumns.
		String sql = "select min(startTime),max(endTime),sum(stepCount),sum(runStepCount),sum(walkStepCount),sum(aerobicsCount), sum(time),sum(runtime), sum(walktime), sum(aerobicstime)  from sport"
				+ " where user_id='"
				+ user.getId()
				+ "' and startTime between "
				+ start.getTime()
				+ " and "
				+ end.getTime()
				+ " group by startTime / 3600000 order by startTime";

		GenericRawResults<SportStat1> rawResults = sportDao.queryRaw(sql, new RawRowMapper<SportStat1>() {
			public SportStat1 mapRow(String[] columnNames, String[] resultColumns) {
				SportStat1 stat;
				try {
					// A ParseException turns that row into a null entry instead of aborting the
					// query, so the returned list can hold nulls.
					stat = StatConvert.parseStatData3(user, resultColumns);
				} catch (ParseException e) {
					e.printStackTrace();
					stat = null;
				}
				return stat;
			}
		});
		return rawResults.getResults();
	}

	/**
	 * Adds up stepCount of every Sport row for the user that starts between the day start and the
	 * given time, and returns 0 when there are none.
	 */
	public int getAllStepOfDay(User user, Date time) throws SQLException {
		Date start = TimeUtil1.getDateStart(time);
		Date end = time;

		List<Sport> allSport = sportDao.queryBuilder().where()
				.eq("user_id", user.getId()).and()
				.between("startTime", start, end).query();

		int sum = 0;

		if (null != allSport) {
			for(Sport s : allSport){
				sum += s.getStepCount();
			}
		}

		LogUtil.i("getAllStepOfDay sum = " + sum);
		return sum;
	}

	/**
	 * Folds the daily statistics into one entry per calendar month. The first day of each run
	 * becomes the accumulator and is mutated in place, so the day objects are consumed. Its
	 * dayCount is cleared, and it is then merged with a blank SportStat1 that carries only its
	 * endTime.
	 */
	public List<SportStat1> getStatSportListByMonth(User user, Date time1, Date time2)
			throws SQLException {

		List<SportStat1> weekList = new ArrayList<SportStat1>();

		List<SportStat1> dayList = getSportStatListByDay(user, time1, time2);

		SportStat1 weekSS1 = null;
		SportStat1 daySS1;

		Calendar clDay = Calendar.getInstance();
		Calendar clWeek = Calendar.getInstance();

		SportStat1 weekHead;

		// The SQL orders days by startTime, so days of one month arrive together and each month
		// gives exactly one run.
		for (Iterator<SportStat1> iter = dayList.iterator(); iter.hasNext();) {
			daySS1 = iter.next();
			if (weekSS1 == null) {
				weekSS1 = daySS1;
				weekSS1.dayCount = 0;
				weekHead = new SportStat1();
				weekHead.endTime = weekSS1.endTime;
				StatConvert.mergeDays(weekSS1, weekHead);
				continue;
			}

			clDay.setTime(daySS1.startTime);
			clWeek.setTime(weekSS1.startTime);

			// 合并一天的统计数据
			if (TimeUtil1.isSameMonth(clDay.getTime(), clWeek.getTime())) { // 合并
				StatConvert.mergeDays(weekSS1, daySS1);
				continue;
			}
			// A day in a new month closes the current entry and starts the next accumulator in the
			// same way as the first day.
			weekList.add(weekSS1);
			weekSS1 = daySS1;
			weekSS1.dayCount = 0;
			weekHead = new SportStat1();
			weekHead.endTime = weekSS1.endTime;
			StatConvert.mergeDays(weekSS1, weekHead);
		}
		// Adds the last open run; an empty day list gives an empty result.
		if (weekSS1 != null) {
			weekList.add(weekSS1);
		}
		return weekList;
	}

	/**
	 * Same fold as the monthly version, with TimeUtil1.isSameWeek deciding where a group ends.
	 */
	public List<SportStat1> getStatSportListByWeek(User user, Date time1, Date time2)
			throws SQLException {

		List<SportStat1> weekList = new ArrayList<SportStat1>();

		List<SportStat1> dayList = getSportStatListByDay(user, time1, time2);

		SportStat1 weekSS1 = null;
		SportStat1 daySS1;

		Calendar clDay = Calendar.getInstance();
		Calendar clWeek = Calendar.getInstance();

		SportStat1 weekHead;

		// The grouping is the same as by month, but by the calendar week under the default
		// locale's first day of the week.
		for (Iterator<SportStat1> iter = dayList.iterator(); iter.hasNext();) {
			daySS1 = iter.next();
			if (weekSS1 == null) {
				weekSS1 = daySS1;
				weekSS1.dayCount = 0;
				weekHead = new SportStat1();
				weekHead.endTime = weekSS1.endTime;
				StatConvert.mergeDays(weekSS1, weekHead);
				continue;
			}

			clDay.setTime(daySS1.startTime);
			clWeek.setTime(weekSS1.startTime);

			// 合并一天的统计数据
			if (TimeUtil1.isSameWeek(clDay.getTime(), clWeek.getTime())) { // 合并
				StatConvert.mergeDays(weekSS1, daySS1);
				continue;
			}
			weekList.add(weekSS1);
			weekSS1 = daySS1;
			weekSS1.dayCount = 0;
			weekHead = new SportStat1();
			weekHead.endTime = weekSS1.endTime;
			StatConvert.mergeDays(weekSS1, weekHead);
		}
		if (weekSS1 != null) {
			weekList.add(weekSS1);
		}
		return weekList;
	}

	/**
	 * 根据用户 和 当前时间 以天为单位计算统计数据
	 */
	public List<SportStat1> getSportStatListByDay(final User user, Date time1,
			Date time2) throws SQLException {

		Date start = time1;
		Date end = time2;

		// The offset at the range start includes daylight saving, so day buckets follow local
		// midnight.
		long timediff = TimeZone.getDefault().getOffset(start.getTime());
		String timeZoneOffset;
		// The sign is written out so that the SQL reads "(startTime +28800000)" or "(startTime
		// -18000000)". With +28800000, a row at 57600000 (16:00 UTC on day 0) becomes 86400000 and
		// lands in group 1, the next local day.
		if (timediff >= 0) {
			timeZoneOffset = "+" + timediff;
		} else {
			timeZoneOffset = "" + timediff;
		}

		// BETWEEN includes both bounds, and unlike the hourly query neither bound is moved to a
		// day start.
		String sql = "select min(startTime), max(endTime), sum(stepCount), sum(runStepCount), sum(walkStepCount), sum(aerobicsCount), sum(time) "
				+ ", sum(runtime), sum(walktime), sum(aerobicstime)  from "
				+ Sport.TABLE
				+ " where user_id='"
				+ user.getId()
				+ "' and startTime between "
				+ start.getTime()
				+ " and "
				+ end.getTime()
				+ " group by ( startTime "
				+ timeZoneOffset + ") / 86400000 order by startTime";

		GenericRawResults<SportStat1> rawResults = sportDao.queryRaw(sql.toString(), new RawRowMapper<SportStat1>() {
			public SportStat1 mapRow(String[] columnNames, String[] resultColumns) {
				SportStat1 stat;
				try {
					stat = StatConvert.parseStatData3(user, resultColumns);
				} catch (ParseException e) {
					e.printStackTrace();
					stat = null;
				}
				return stat;
			}
		});
		return rawResults.getResults();
	}

	/**
	 * Rows are selected by example: the probe carries a false sync flag and this user.
	 */
	public List<Sport> getUnSyncSport(User user) throws SQLException {
		final Sport s = new Sport();
		s.setSync(false);
		s.setUser(user);
		return sportDao.queryForMatching(s);
	}

	/**
	 * Selected by example on a false Google Fit flag and this user.
	 */
	public List<Sport> getGoogleFitSport(User user) throws SQLException {
		final Sport s = new Sport();
		s.setGooglefitSync(false);
		s.setUser(user);
		return sportDao.queryForMatching(s);
	}

	/**
	 * 更新同步状态
	 * @throws SQLException
	 */
	public void updateGoogleFitSport(List<Sport> lstSports) throws SQLException {
		// Each entry is changed in place, then written back one at a time.
		for(Sport s : lstSports){
			s.setGooglefitSync(true);
			sportDao.createOrUpdate(s);
		}
	}

	/**
	 * 更新同步状态
	 * @throws SQLException
	 */
	public void updateSport(List<Sport> lstSports) throws SQLException {
		for(Sport s : lstSports){
			s.setSync(true);
			sportDao.createOrUpdate(s);
		}
	}

	/**
	 * Unlike the Sport queries, the probe sets no user, so unsynced sessions of every user are
	 * returned.
	 */
	public List<SportReal> getUnSyncRealSport() throws SQLException {
		final SportReal s = new SportReal();
		s.setSync(false);
		return rSportDao.queryForMatching(s);
	}

	/**
	 * 保存专项运动
	 * @throws SQLException
	 */
	public void saveRealSport(User user, SportReal sport) throws SQLException {
		// The user is attached before the write, so the caller's object is modified.
		sport.setUser(user);
		rSportDao.createOrUpdate(sport);
	}

	public void setRealSportSynced(List<SportReal> realSport)
			throws SQLException {
		for(SportReal s : realSport){
			s.setSync(true);
			rSportDao.createOrUpdate(s);
		}
	}

	/**
	 * queryForFirst returns null when no row has this id.
	 */
	public SportReal getSportReal(int id) throws SQLException {
		final SportReal s = rSportDao.queryBuilder().where().eq("id", id)
				.queryForFirst();
		return s;
	}

	/**
	 * 获取专项运动
	 * @throws SQLException
	 */
	public List<SportReal> getSportReal(User user, Date start, Date end)
			throws SQLException {
		// Returns at most the 50 sessions with the latest endTime inside the inclusive range,
		// newest first.
		List<SportReal> rSports = rSportDao.queryBuilder()
				.orderBy("endTime", false).limit((long) 50).where()
				.eq("user_id", user.getId()).and()
				.between("endTime", start, end).query();
		return rSports;
	}

	public List<Sport> getSportByTime(User user, Date time1, Date time2)
			throws SQLException {

		// Only the lower bound is moved to the start of its day; the result is ordered newest
		// startTime first.
		Date start = TimeUtil1.getDateStart(time1);
		Date end = time2;

		List<Sport> daySport = sportDao.queryBuilder()
				.orderBy("startTime", false).where().eq("user_id", user.getId())
				.and().between("startTime", start, end).query();

		return daySport;
	}

	public void saveRtSportData(User user, List<MonitorData> blocks) throws SQLException {
		// Frames from all blocks are joined into one list, while time_diff keeps only the last
		// block's time_dev and is applied to every frame. With no blocks, the list is empty and
		// time_diff stays 0.
		List<int[]> dataList = new ArrayList<>();
		long time_diff = 0;
		for (MonitorData block: blocks){
			List<int[]> splitList = FBDBTools.splitData(block.data, 6);
			dataList.addAll(splitList);
			time_diff = block.time_dev;
		}
		saveRtSportData(user, dataList, time_diff);
	}
	public boolean saveRtSportData(User user, List<int[]> dataList, long time_diff)
			throws SQLException {

		List<ParserData> startArr = new ArrayList<ParserData>();
		List<ParserData> endArr = new ArrayList<ParserData>();

		// Frames with flag 0 are session starts and all other parsed frames are ends; frames that
		// fail to parse are dropped.
		for (int[] bytes: dataList) {
			ParserData parserData = FBDBTools.parser(bytes, false);
			if (null != parserData) {
				if (0 == parserData.flag) {
					startArr.add(parserData);
				} else {
					endArr.add(parserData);
				}
			}
		}

		// Both lists are sorted in ParserData's order and then paired by index. Surplus frames on
		// either side are ignored; for example, three starts and two ends give two sessions.
		Collections.sort(startArr);
		Collections.sort(endArr);

		LogUtil.i("专项运动监测数据0：");
		ParserData startParserData;
		ParserData endParserData;
		for (int i = 0; i < startArr.size() && i < endArr.size(); i++) {
			startParserData = startArr.get(i);
			endParserData = endArr.get(i);
			LogUtil.i("start = " + JSON.toJSONString(startParserData));
			LogUtil.i("end = " + JSON.toJSONString(endParserData));
			Date startTime = null;
			Date endTime = null;
			try {
				// Subtracting time_diff moves device seconds onto phone time, and formatting and
				// reparsing through SystemContant.timeFormat7s keeps only the fields that format
				// prints.
				startTime = SystemContant.timeFormat7s
						.parse(SystemContant.timeFormat7s.format(FBDBTools.transformTime(startParserData.secondTime - time_diff)));
				endTime = SystemContant.timeFormat7s
						.parse(SystemContant.timeFormat7s.format(FBDBTools.transformTime(endParserData.secondTime - time_diff)));
				LogUtil.i(LogUtil.getFileLineMethod(),
						"startTime = " + DateFormatUtils.format(startTime, "yyyy-MM-dd HH:mm:ss"));
				LogUtil.i(LogUtil.getFileLineMethod(), "endTime = " + DateFormatUtils.format(endTime, "yyyy-MM-dd HH:mm:ss"));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			SportReal mSportReal = new SportReal();
			mSportReal.setStartTime(startTime);
			mSportReal.setEndTime(endTime);
			// 设置步数
			mSportReal.setStepCount(endParserData.value - startParserData.value);
			mSportReal.setDistance((int)FBDBTools.getDistanceByStep(mSportReal.getStepCount(), user.getHeight()));
			mSportReal.setCalorie(FBDBTools.getCalorie(user.getWeight(), mSportReal.getDistance()) * 1000);

			// The duration is truncated to whole minutes, so sessions shorter than one minute are
			// never saved. 650 steps over 13 minutes give a freq of 50.
			long duration = TimeUnit.MILLISECONDS.toMinutes(endTime.getTime() - startTime.getTime());
			if (0 != duration) {
				LogUtil.i(LogUtil.getFileLineMethod(), "duration = " + duration);
				mSportReal.setFreq((int) (mSportReal.getStepCount() / duration));
				mSportReal.setPace((int)DBSportApi.getPace(duration, mSportReal.getDistance()));
				// 心率
				List<HeartRate> heartRateList = new HeartRateServer(context).getSimpleRtHeartRate(user, startTime, endTime);
				mSportReal.setAvgHeart(DBHeartRateApi.getAvgHeartRate(heartRateList));
				mSportReal.setFreqland(0);
				LogUtil.i("mSportReal = "+ JSON.toJSONString(mSportReal));
				saveRealSport(user, mSportReal);
			}
		}
		return true;
	}

	/**
	 * Each frame with a non-zero value becomes one Sport interval that ends at the corrected
	 * device time. Recent rows are loaded once and the list is then extended in memory, so later
	 * frames chain from them and the aerobic check sees the new rows.
	 */
	public boolean saveSportData(User user, MonitorData block)
			throws SQLException {
		if (null != block){
			List<int[]> dataList = FBDBTools.splitData(block.data, 6);
			long time_diff = block.time_dev;
			ParserData parserData;
			Date startTime = null;
			List<Sport> latesSport = null;
			for (int[] frame: dataList) {
				parserData = FBDBTools.parser(frame, false);
			if (null != parserData) {
				LogUtil.i("运动监测数据0：");
				LogUtil.i(JSON.toJSONString(parserData));
				Date endTime = FBDBTools.transformTime(parserData.secondTime - time_diff);
				if (parserData.value != 0) {

					if (null == latesSport) {
						// The query filters by this user and by the time window.
						latesSport = sportDao.queryBuilder()
								.orderBy("endTime", false).where()
								.eq("user_id", user.getId()).and()
								.between("startTime",
										new Date(endTime.getTime() - 900000), endTime).query();
					}

					// The query ordered by endTime descending, so index 0 is the stored row that
					// ended last.
					if (null != latesSport && latesSport.size() > 0)
						startTime = latesSport.get(0).getEndTime();

					// Floors endTime minus 36 s to a 5-minute boundary and adds 35 s. For example,
					// 1000000 becomes 964000, which floors to 900000, so the start is 935000, 65 s
					// before the end. The result is always at least 1 s before endTime.
					Date startTime1 = new Date(
							((endTime.getTime() - 36000) / 1000 / 60 / 5 * 5 * 60 * 1000) + 35000);

					// The later of the chained start and the slot start is used, so an interval
					// never reaches back past its own 5-minute slot.
					if (null == startTime
							|| (startTime1.getTime() > startTime.getTime())) {
						startTime = startTime1;
					}

					if (startTime.getTime() > endTime.getTime()) {
						startTime = startTime1;
					}

					// createSport returns null, and nothing is stored, for years before 2010 or
					// for an empty interval.
					Sport sport = createSport(user, startTime, endTime,
							parserData.value, parserData.flag, false);
					if (null != sport) {
						latesSport.add(sport);
						startTime = sport.getEndTime();

						FBDBTools.logSport(sport);

						/**
						 * 有氧运动：15分钟内步数超过1500
						 */
						int sumstep = 0;
						// Sums the steps of every row that started within 15 minutes of the new
						// row's end, including the new row itself.
						for (Sport s : latesSport) {
								if (s.getStartTime().getTime() + 900000 >= sport
										.getEndTime().getTime()) {
									sumstep += s.getStepCount();
								}
							}
						// Above 1500 steps, every row in that window is fully marked aerobic and
						// written again. The new row can be updated because createSport already
						// stored it.
						if (sumstep > 1500) {
							for (Sport s : latesSport) {
								if (s.getStartTime().getTime() + 900000 >= sport
										.getEndTime().getTime()) {
									s.setAerobicsCount(s.getStepCount());
									s.setAerobicstime(s.getTime());
									sportDao.update(s);
								}
							}
						}
					}
				}
			}
			}
		}
		// Always returns true; a null block writes nothing.
		return true;
	}

	// 删除数据
	public void deleteSport(User user, Date time) throws SQLException {

		// Deletes every row of this user whose startTime equals the given time exactly.
		final Sport sport = new Sport();
		sport.setStartTime(time);
		sport.setUser(user);

		List<Sport> sportList =  sportDao.queryForMatching(sport);

		sportDao.delete(sportList);
	}

	public void deleteRtSport(User user, Date time) throws SQLException {

		final SportReal sport = new SportReal();
		sport.setStartTime(time);
		sport.setUser(user);

		// Rows are matched on user id and an exact endTime.
		List<SportReal> sportList = rSportDao.queryBuilder().where()
				.eq("user_id", user.getId()).and().eq("endTime", time).query();

		rSportDao.delete(sportList);
	}

	/**
	 * These codes are compared with the int typecode after unboxing; code 1 adds to neither the
	 * run counters nor the walk counters.
	 */
	private static final Integer sport_type_static = 1;
	private static final Integer sport_type_walk = 2;
	private static final Integer sport_type_run = 3;

	/**
	 * Returns null, without writing, when the end year is before 2010 or when start is not before
	 * end. Otherwise a row with the same start, type and user is extended, or a new one is
	 * created, and the row is saved and returned.
	 */
	public Sport createSport(User user, Date startTime, Date endTime,
							 int step, int typecode, boolean isSynced) throws SQLException {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(endTime);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.set(Calendar.SECOND, 0);
		LogUtil.i("createSport " + isSynced + " start = " + startTime + " end = " + endTime + " step =" + step);
		Sport sport = null;

		if (calendar.get(Calendar.YEAR) < 2010) {
			LogUtil.i(" form " + isSynced + " error = " + calendar.getTime());
		} else if (startTime.getTime() >= endTime.getTime()) {
			LogUtil.i(" form " + isSynced + " error ! start = " + startTime
					+ " end = " + endTime);
		} else {
			sport = new Sport();
			sport.setStartTime(startTime);
			sport.setTypeCode(typecode);
			sport.setUser(user);

			List<Sport> sportList =  sportDao.queryForMatching(sport);
			if (sportList.size() <= 0) {
				sport.setUser(user);
				sport.setEndTime(endTime);
				sport.setStepCount(step);
				// The whole step count goes to the run or walk counter according to the type. The
				// aerobic fields are filled only above 1500 steps, and times are whole seconds
				// from start to end.
				sport.setRunStepCount(typecode == sport_type_run ? sport
						.getStepCount() : 0);
				sport.setWalkStepCount(typecode == sport_type_walk ? sport.getStepCount() : 0);
				sport.setAerobicsCount(sport.getStepCount() > 1500 ? sport.getStepCount() : 0);
				int alltime = (int) ((sport.getEndTime().getTime() - sport.getStartTime().getTime()) / 1000);
				sport.setTime(alltime);
				sport.setRuntime(typecode == sport_type_run ? alltime : 0);
				sport.setWalktime(typecode == sport_type_walk ? alltime : 0);
				sport.setAerobicstime(sport.getStepCount() > 1500 ? alltime : 0);
			} else {
				sport = sportList.get(0);

				sport.setEndTime(endTime);
				sport.setTypeCode(typecode);
				// Steps accumulate across calls with the same start. For example, 900 stored steps
				// plus 700 give 1600, which sets aerobicsCount to 1600 and aerobicstime to the
				// full duration.
				sport.setStepCount(sport.getStepCount() + step);
				sport.setRunStepCount(typecode == sport_type_run ? sport
						.getStepCount() : 0);
				sport.setWalkStepCount(typecode == sport_type_walk ? sport
						.getStepCount() : 0);
				sport.setAerobicsCount(sport.getStepCount() > 1500 ? sport
						.getStepCount() : 0);
				int alltime = (int) ((sport.getEndTime().getTime() - sport
						.getStartTime().getTime()) / 1000);
				sport.setTime(alltime);
				sport.setRuntime(typecode == sport_type_run ? alltime : 0);
				sport.setWalktime(typecode == sport_type_walk ? alltime : 0);
				sport.setAerobicstime(sport.getStepCount() > 1500 ? alltime : 0);
			}

			// Passing true for server records keeps them out of getUnSyncSport.
			sport.setSync(isSynced);
			sportDao.createOrUpdate(sport);
		}
		return sport;
	}

	/**
	 * 从网络下载的数据保存到本地
	 * @throws Exception
	 */
	public void saveFromNetworkResponse(User user, SportListdata entity)
			throws Exception {

		Date startTime = TimeUtil2.getUtcDate2(SystemContant.timeFormat9,
				entity.getStartTime());

		Date endTime = TimeUtil2.getUtcDate2(SystemContant.timeFormat9,
				entity.getEndTime());

		// createSport adds steps to a row with the same start, so the old row is deleted first and
		// a server record replaces it instead of being added to it.
		deleteSport(user, startTime);
		createSport(user, startTime, endTime, entity.getStep(),
				entity.getState(), true);
	}

	public void saveFromNetworkResponse1(User user, SportListDataReal entity)
			throws Exception {
		// Sessions are keyed by endTime here, matching deleteRtSport.
		deleteRtSport(user,
				TimeUtil2.getUtcDate2(SystemContant.timeFormat9,
						entity.getEndTime()));

		SportReal sport = new SportReal();
		sport.setUser(user);

		// Both formats parse in UTC, so server times are read as UTC rather than in the device
		// zone.
		SimpleDateFormat timeFormat7 = new SimpleDateFormat("yyyyMMddHHmm");
		SimpleDateFormat timeFormat9 = new SimpleDateFormat("yyyyMMddHHmmss");

		timeFormat7.setTimeZone(TimeZone.getTimeZone("UTC"));
		timeFormat9.setTimeZone(TimeZone.getTimeZone("UTC"));

		sport.setStartTime(timeFormat9.parse(entity.getStartTime()));
		sport.setEndTime(timeFormat9.parse(entity.getEndTime()));
		List<SportReal> sports = rSportDao
				.queryForMatching(sport);

		// The session and its locations and heart rates are written only when no row matches this
		// user with this exact start and end.
		if (null == sports || sports.size() <= 0) {

			try {
				if (StringUtil.isBlank(entity.getStartTime())
						|| "null".equals(entity.getStartTime())) {
				} else {
					sport.setStartTime(timeFormat9.parse(entity
							.getStartTime()));
				}

				if (StringUtil.isBlank(entity.getEndTime())
						|| "null".equals(entity.getEndTime())) {
				} else {
					sport.setEndTime(timeFormat9.parse(entity
							.getEndTime()));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (null != entity.getLocation()) {
				for (Location loc : entity.getLocation()) {
					Location1 locItem = new Location1();
					locItem.setUser(user);
					locItem.setTime(timeFormat9.parse(loc.getTime()));
					// Locations are upserted by user and time: an existing point at that time is
					// overwritten.
					List<Location1> locTemp = locationDao.queryForMatching(locItem);
					if (null != locTemp && locTemp.size() > 0) {
						locItem = locTemp.get(0);
					}

					locItem.setY((float) loc.getLatitude());
					locItem.setX((float) loc.getLongitude());
					locItem.setDirect((float) loc.getDirect());
					locItem.setSpeed(loc.getSpeed());

					locationDao.createOrUpdate(locItem);
				}
			}

			int totalHeartValue = 0;
			if (null != entity.getHeartrates()) {
				for (HeartEntity heartEntity : entity.getHeartrates()) {
					HeartRate heartRateItem = new HeartRate();
					heartRateItem.setUser(user);
					heartRateItem.setTime(timeFormat9.parse(heartEntity.getGt()));
					heartRateItem.setType(HeartRate.TPYE_RUNTIME);
					// Heart rates are upserted by user, time and runtime type, and are marked
					// synced because they came from the server.
					List<HeartRate> heartRateList = heartRateDao.queryForMatching(heartRateItem);
					if (null != heartRateList && heartRateList.size() > 0) {
						heartRateItem = heartRateList.get(0);
					}
					heartRateItem.setValue(heartEntity.getGv());
					heartRateItem.setSync(true);
					heartRateDao.createOrUpdate(heartRateItem);
					totalHeartValue += heartEntity.getGv();
				}
			}

			// The positive-total check skips the division when there are no readings; the average
			// uses integer division, so 120, 130 and 141 give 130.
			if (totalHeartValue > 0)
				sport.setAvgHeart(totalHeartValue / entity.getHeartrates().size());

			sport.setSpeed(entity.getSpeed());
			sport.setDistance(entity.getDistance());
			sport.setCalorie(entity.getCalorie());
			sport.setStepCount(entity.getStep());
			sport.setSync(true);
			rSportDao.createOrUpdate(sport);
		}
	}

	public void savePace(Context context, Integer pace) {
		// The pace is stored as a string under the key "pace"; a null pace is stored as the text
		// "null", which getPace cannot parse back.
		SharePreferencesUtil.setValueAtKey(context, "pace", String.valueOf(pace));
	}

	public Integer getPace(Context context) {
		// Returns 0 when nothing is stored.
		return Integer.valueOf(SharePreferencesUtil.getValueByKey(context, "pace", "0"));
	}
}
