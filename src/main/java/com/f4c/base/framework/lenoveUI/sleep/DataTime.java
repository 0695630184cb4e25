package com.f4c.base.framework.lenoveUI.sleep;

import java.util.Date;

/**
 * Pairs a time with the x-axis attribute it is drawn with. The constructor always sets both
 * fields, so the -1 default only holds for a subclass that skips it.
 */
public class DataTime {

	// 时间
	public Date time;
	// x轴上时间的属性
	public int timeAttri = -1;

	/**
	 * @param attri
	 *            x轴上时间属性
	 * @param time
	 *            时间
	 */
	public DataTime(int attri, Date time) {
		this.timeAttri = attri;
		this.time = time;
	}
}
