package com.f4c.base.framework.constant;

import java.text.SimpleDateFormat;

/**
 * Shared date formats. They are mutable on purpose: TimeUtil2 switches their time zone to UTC and
 * back around a call. Names ending in "s" are the 12 h forms, "c" the Chinese form.
 */
public class SystemContant {
    /**
     * A SimpleDateFormat keeps state between calls, so each of these must be used by one thread at
     * a time. A time-zone change on one is seen by every caller until it is set back. The AM/PM
     * marker and month names follow the default locale at the moment this class is first loaded.
     */
    public static SimpleDateFormat timeFormat0 = new SimpleDateFormat("HH:mm");
    public static SimpleDateFormat timeFormat0s = new SimpleDateFormat("hh:mm a");
    public static SimpleDateFormat timeFormat3 = new SimpleDateFormat("MM-dd HH:mm");
    public static SimpleDateFormat timeFormat3s = new SimpleDateFormat("MM-dd hh:mm a");
    /**
     * Same pattern as timeFormat13c but a separate object, so changing the time zone on one leaves
     * the other as it was.
     */
    public static SimpleDateFormat timeFormat4 = new SimpleDateFormat("M月d日");
    public static SimpleDateFormat timeFormat6 = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat timeFormat7 = new SimpleDateFormat("yyyyMMddHHmm");
    public static SimpleDateFormat timeFormat7s = new SimpleDateFormat("yyyyMMddHHmmss");
    public static SimpleDateFormat timeFormat8 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static SimpleDateFormat timeFormat9 = new SimpleDateFormat("yyyyMMddHHmmss");
    public static SimpleDateFormat timeFormat10 = new SimpleDateFormat("yyyy-MM-dd");
    public static SimpleDateFormat timeFormat13 = new SimpleDateFormat("MM/dd");
    public static SimpleDateFormat timeFormat13c = new SimpleDateFormat("M月d日");
    public static SimpleDateFormat timeFormat14 = new SimpleDateFormat("yyyy");
    public static SimpleDateFormat timeFormat15 = new SimpleDateFormat("yyyy/MM");
    /**
     * In an English locale this gives text like "Mar 5".
     */
    public static SimpleDateFormat timeFormat16 = new SimpleDateFormat("MMM d");
}
