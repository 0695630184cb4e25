/*
 * Static helpers that read and write per-user device settings and preferences for the logged-in
 * user. Setting strings come from SetServer, per-user values from OtherServer keyed by Other.Type,
 * and the last sync time from shared preferences. Most getters return a hard-coded default when
 * storage yields nothing, and several also store that default through setOtherInfo. Every
 * SQLException is printed and swallowed, so callers receive null, an empty array or false instead
 * of an exception. setSyncTime writes a timeFormat7 string that getSyncTime later parses and
 * reformats for display.
 */
package com.f4c.base.framework.servers;

import android.content.Context;
import android.util.Log;

import com.f4c.base.framework.R;
import com.f4c.base.framework.constant.SystemContant;
import com.f4c.base.framework.models.database.entity.Other;
import com.f4c.base.framework.models.database.entity.Other.Type;
import com.f4c.base.framework.models.database.entity.User;
import com.f4c.base.framework.models.database.servers.OtherServer;
import com.f4c.base.framework.models.database.servers.SetServer;
import com.f4c.base.framework.models.database.servers.UserInfoServer;
import com.f4c.base.framework.utils.SharePreferencesUtil;

import dolphin.tools.util.StringUtil;

import java.sql.SQLException;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class DBUserApi {
	private String[] alarms;

	/**
	 * 封装获取登录用户的方法
	 */
	public static User getLoginUser(Context context) {
		// Stays null if the query throws SQLException; otherwise it holds whatever
		// UserInfoServer.getLoginUser returns, and every OtherServer lookup in this class passes
		// that value on unchecked.
		User loginUser = null;
		try {
			UserInfoServer userServer = new UserInfoServer(context);
			loginUser = userServer.getLoginUser();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return loginUser;
	}

	/** 获取久坐阈值 */
	public static String getLongSitString(Context context) {
		// If getSedentarySet throws, the null start value is returned. A null stored value becomes
		// the fixed default, but unlike the call, sms and goal getters, this default is not
		// written back.
		String longSitString = null;
		try {

			SetServer setServer = new SetServer(context);
			longSitString = setServer.getSedentarySet();
			if (longSitString == null) {
				longSitString = "030,0800,1700,0";
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return longSitString;
	}

	/** 获取抬手 */
	public static String getHandupString(Context context) {
		String handupString = null;
		try {

			SetServer setServer = new SetServer(context);
			handupString = setServer.getHandupSet();
			// Same pattern as the sedentary getter: the default is only returned, never stored, so
			// each read repeats the substitution until saveHandupString runs.
			if (handupString == null) {
				handupString = "8,0800,2000";
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return handupString;
	}

	/** 获取心率检测 */
	public static String getHeartRateMonitingString(Context context) {
		String rateString = null;
		try {
			SetServer setServer = new SetServer(context);
			rateString = setServer.getHeartrateMonitorSet();
			// The default "1" is returned without being persisted.
			if (rateString == null) {
				rateString = "1";
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return rateString;
	}

	/** 获取来电震动 */
	public static String getAlertCallString(Context context) {
		String callString = null;
		try {
			SetServer setServer = new SetServer(context);
			callString = setServer.getCallerSet();
			if (callString == null) {
				// The default is stored for the logged-in user before it is returned. setOtherInfo
				// catches its own SQLException, so a failed write still returns "0".
				setOtherInfo(context, Type.caller, "0");
				callString = "0";
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return callString;
	}

	/** 获取短信震动 */
	public static String getAlertSmsString(Context context) {
		String smsString = null;
		try {
			SetServer setServer = new SetServer(context);
			smsString = setServer.getSmsSet();
			if (smsString == null) {
				setOtherInfo(context, Type.sms, "0");
				smsString = "0";
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return smsString;
	}

	/** 目标提示 */
	public static String getGoalRemindString(Context context) {
		String goalString = null;
		try {
			SetServer setServer = new SetServer(context);
			goalString = setServer.getGoalRemind();
			if (goalString == null) {
				// The value is assigned before the write, with the same result as the caller and
				// sms getters: "1" is stored and returned.
				goalString = "1";
				setOtherInfo(context, Type.aimSwich, goalString);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return goalString;
	}

	/**
	 * 保存抬手记录
	 */
	public static void saveHandupString(Context context, String handupString, boolean uploadFlag) {
		try {
			SetServer setServer = new SetServer(context);
			setServer.storeHandup(handupString, uploadFlag);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存心率检测
	 */
	public static void saveHeartRateMonitingString(Context context, String rateString, boolean uploadFlag) {
		try {
			SetServer setServer = new SetServer(context);
			setServer.storeHeartateMonitor(rateString, uploadFlag);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/** 保存久坐阈值数据 */
	public static void saveLongSitString(Context context, String longsitString, boolean uploadFlag) {
		try {

			SetServer setServer = new SetServer(context);
			setServer.storeSedentary(longsitString, uploadFlag);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/** 获取闹钟 */
	public static String[] getAlarmString(Context context) {
		// This empty array is what callers get when getAlarmSet throws, so they must handle a
		// length of zero as well as two or more.
		String[] alarms = new String[0];
		try {
			SetServer server = new SetServer(context);
			String alarmStr = server.getAlarmSet();
			alarms = new String[0];
			if (alarmStr != null) {
				alarms = alarmStr.split(";");
			}
			// 默认数据
			if (alarmStr == null || alarms.length < 2) {
				alarmStr = "0,20,11111110,0700;0,20,11111110,0700";
			}
			// Splitting again covers both branches: alarmStr is either the stored text or the
			// two-entry default.
			alarms = alarmStr.split(";");
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return alarms;

	}

	/**
	 * 保存闹钟
	 */
	public static boolean saveAlarmString(Context context, String alarm1, String alarm2, boolean uploadFlag) {
		try {
			// 保存设置
			SetServer setServer = new SetServer(context);
			// The two alarms are joined with ';' to match the split in getAlarmString. If alarm1
			// is null and alarm2 is "x", the stored text is ";x". If both are null, an empty
			// string is stored.
			StringBuilder sb = new StringBuilder();
			if (alarm1 != null)
				sb.append(alarm1);
			if (alarm2 != null)
				sb.append(";" + alarm2);
			setServer.storeAlarm(sb.toString(), uploadFlag);
		} catch (SQLException e) {
			e.printStackTrace();
			// false is returned only when SetServer throws; a successful store, even of an empty
			// string, returns true.
			return false;
		}
		return true;
	}

	/** 获取运动目标 */
	public static String getSportAim(Context context) {
		String sportAim = null;
		try {

			OtherServer server = new OtherServer(context);
			// A missing record and a blank value both yield "10000", but only a missing record
			// causes the default to be stored. A blank stored value is left as it is.
			Other aimOther = server.getOther(getLoginUser(context), Type.sportAim);
			if (aimOther == null) {
				setOtherInfo(context, Type.sportAim, "10000");
				sportAim = "10000";
			} else {
				sportAim = aimOther.getValue();
				if (StringUtil.isBlank(sportAim)) {
					sportAim = "10000";
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return sportAim;
	}

	/** 获取长度单位 */
	public static String getLengthUnit(Context context) {
		String lengthUnitString = null;
		try {
			OtherServer server = new OtherServer(context);
			// Same missing-versus-blank handling as getSportAim, with "0" as the default.
			Other aimOther = server.getOther(getLoginUser(context), Type.unit_length);
			if (aimOther == null) {
				setOtherInfo(context, Type.unit_length, "0");
				lengthUnitString = "0";
			} else {
				lengthUnitString = aimOther.getValue();
				if (StringUtil.isBlank(lengthUnitString)) {
					lengthUnitString = "0";
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return lengthUnitString;
	}

	/** 获取重量单位 */
	public static String getWeightUnit(Context context) {
		String weightUnitString = null;
		try {

			OtherServer server = new OtherServer(context);
			// Same missing-versus-blank handling as getSportAim, with "0" as the default.
			Other aimOther = server.getOther(getLoginUser(context), Type.unit_weight);
			if (aimOther == null) {
				setOtherInfo(context, Type.unit_weight, "0");
				weightUnitString = "0";
			} else {
				weightUnitString = aimOther.getValue();
				if (StringUtil.isBlank(weightUnitString)) {
					weightUnitString = "0";
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return weightUnitString;
	}

	/**
	 * 设置其他数据接口
	 */
	public static void setOtherInfo(Context context, Type type, String valueString) {
		try {

			OtherServer server = new OtherServer(context);
			// Loads the user through UserInfoServer directly rather than through getLoginUser, so
			// a failure loading the user is caught by this method's own handler.
			server.createOrUpdate(new UserInfoServer(context).getLoginUser(), type, valueString);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public static void setSyncTime(Context context, Date data) {
		// Stored as text in timeFormat7; getSyncTime must parse it back with the same format, or
		// it falls into the ParseException branch.
		String time = SystemContant.timeFormat7.format(data);
		SharePreferencesUtil.setValueAtKey(context, "SYNC_TIME", time);
	}

	public static String getSyncTime(Context context) {
		String rev = context.getString(R.string.not_sync);
		// Defaults to true when the "checkbox_inch_time" flag has never been saved in the "config"
		// preferences. It selects between the timeFormat0/timeFormat3 pair and the
		// timeFormat0s/timeFormat3s pair.
		boolean is12Time = context.getSharedPreferences("config", Context.MODE_PRIVATE).getBoolean("checkbox_inch_time", true);
		String syncTime = SharePreferencesUtil.getValueByKey(context, "SYNC_TIME", "");
		// The not_sync text is returned when no sync time has ever been stored.
		if (StringUtil.isBlank(syncTime)) {
			return rev;
		}
		try {
			Date dt = SystemContant.timeFormat7.parse(syncTime);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(dt);
			if (is12Time) {
				// The sync date and the current date are both rendered through timeFormat6. When
				// the two strings match, timeFormat0 is used; otherwise timeFormat3 is used.
				if (SystemContant.timeFormat6.format(dt).equals(SystemContant.timeFormat6.format(new Date()))) {
					rev = SystemContant.timeFormat0.format(dt);
				} else {
					rev = SystemContant.timeFormat3.format(dt);
				}
			} else {
				Calendar mCalendar = Calendar.getInstance();
				long timeStamp = dt.getTime();
				mCalendar.setTimeInMillis(timeStamp);
				// Same comparison as the other branch, but producing the timeFormat0s or
				// timeFormat3s output.
				if (SystemContant.timeFormat6.format(dt).equals(SystemContant.timeFormat6.format(new Date()))) {
					rev = SystemContant.timeFormat0s.format(dt);
				} else {
					rev = SystemContant.timeFormat3s.format(dt);
				}
			}
		} catch (ParseException e) {
			// A stored string that timeFormat7 cannot parse is shown as not synced instead of
			// failing.
			e.printStackTrace();
			rev = context.getString(R.string.not_sync);
		}

		return rev;
	}

	/** 智能提醒 */
	public static String getSmartString(Context context) {
		String smartString = null;
		try {
			SetServer server = new SetServer(context);
			smartString = server.getSmartSet();
			// When nothing is stored, the all-zero default is both persisted under Type.smart and
			// returned.
			if (smartString == null) {
				smartString = "0,0,0,0,0,0,0,0,0,0,0,0";
				setOtherInfo(context, Type.smart, smartString);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return smartString;
	}

	/** 获取音乐控制 */
	public static String getMusicString(Context context) {
		String musicString = null;
		try {
			SetServer server = new SetServer(context);
			musicString = server.getMusicSet();
			if (musicString == null) {
				// "1" is stored under Type.music and returned when no value exists.
				musicString = "1";
				setOtherInfo(context, Type.music, musicString);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return musicString;
	}

	/** 查找手机 */
	public static String getFindPhoneString(Context context) {
		String findPhoneString = null;
		try {
			SetServer server = new SetServer(context);
			findPhoneString = server.getFindPhoneSet();
			if (findPhoneString == null) {
				// "0" is stored under Type.findphone and returned when no value exists.
				findPhoneString = "0";
				setOtherInfo(context, Type.findphone, findPhoneString);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return findPhoneString;
	}

	/** 获取失联唤醒手机 */
	public static String getAntLostString(Context context) {
		String alertString = null;
		try {
			SetServer server = new SetServer(context);
			// Logs the server instance and the value read, tagged "wxf_sql", before the null
			// default is applied.
			Log.d("wxf_sql", "getAntLostString server = " + server);
			alertString = server.getAntLostSet();
			Log.d("wxf_sql", "getAntLostString alertString = " + alertString );
			if (alertString == null) {
				alertString = "0";
				setOtherInfo(context, Type.antlost, alertString);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return alertString;
	}

}
