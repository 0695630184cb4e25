/*
 * Formats and parses dates in UTC through a SimpleDateFormat passed in by the caller, setting its
 * zone to UTC for the single call and then back to the default zone. It also reports the local
 * offset from UTC in seconds. The formatter is changed in place rather than copied.
 */
package com.f4c.base.framework.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtil2 {

	public static String getUtcString(SimpleDateFormat df, Date cur_tm) {
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		String str_tm = df.format(cur_tm);
		df.setTimeZone(TimeZone.getDefault());

		return str_tm;
	}

	public static Date getUtcDate(SimpleDateFormat df, String str_tm) {
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date date = new Date();
		String tm = null;
		// A 14-character input loses its last two characters before parsing, so a yyyyMMddHHmmss
		// stamp fits a minute-precision pattern. If parsing fails, the current time is returned.
		if (str_tm.length() == 14)
			tm = str_tm.substring(0, 12);
		else
			tm = str_tm;
		try {
			date = df.parse(tm);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		df.setTimeZone(TimeZone.getDefault());
		return date;
	}

	public static Date getUtcDate2(SimpleDateFormat df, String str_tm) {
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date date = new Date();
		String tm = str_tm;

		try {
			date = df.parse(tm);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		df.setTimeZone(TimeZone.getDefault());
		return date;
	}

	public static String getLocalString(SimpleDateFormat df, Date cur_tm) {
		df.setTimeZone(TimeZone.getDefault());
		String str_tm = df.format(cur_tm);
		df.setTimeZone(TimeZone.getDefault());

		return str_tm;
	}

	/**
	 * Zone offset plus daylight offset, in seconds; at UTC+8 with no daylight saving this is
	 * 28800.
	 */
	public static long getTimeDev() {
		long dev = 0;
		java.util.Calendar cal = Calendar.getInstance();
		// Get timezone offset
		int zoneOffset = cal.get(java.util.Calendar.ZONE_OFFSET);
		int dstOffset = cal.get(java.util.Calendar.DST_OFFSET);
		dev = (zoneOffset + dstOffset) / 1000;
		return dev;
	}
}
