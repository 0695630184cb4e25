/*
 * Holds one user's sleep upload: a username plus a list of upLoadsleep records. Each record
 * carries sleep and wake-up times as strings, a wakeup count, a quantity and a list of sleepState
 * intervals. The types only store and return values, doing no parsing or checks.
 */
package com.f4c.base.framework.lenoveUI.sleep;

import java.util.ArrayList;
import java.util.List;

/**
 * 睡眠数据对象
 * 
 */
public class NewCommitSleep {
	private String username;

	/**
	 * Stored by reference; getSleep returns the same list that setSleep received.
	 */
	private ArrayList<upLoadsleep> mSleepData;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * 
	 * @return The sleepData
	 */
	public ArrayList<upLoadsleep> getSleep() {
		return mSleepData;
	}

	/**
	 * 
	 * @param sleepAllData
	 *            The sleepData
	 */
	public void setSleep(ArrayList<upLoadsleep> sleepAllData) {
		this.mSleepData = sleepAllData;
	}

	// 睡眠状态数据
	static public class sleepState {
		/**
		 * The start and end times and the state code are kept as plain strings, exactly as set.
		 */
		private String endTime;

		private String startTime;

		private String stateCode;

		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}

		public void setStartTime(String startTime) {
			this.startTime = startTime;
		}

		public void setStateCode(String stateCode) {
			this.stateCode = stateCode;
		}

		public String getEndTime() {
			return this.endTime;
		}

		public String getStartTime() {
			return this.startTime;
		}

		public String getStateCode() {
			return this.stateCode;
		}
	}

	// 数据传送对象
	static public class upLoadsleep {
		private int wakeup;

		private String sleepTime;

		/**
		 * Boxed, so getGtime returns null until setGtime is called; unboxing that null into an int
		 * throws a NullPointerException. The setter takes an int, so the value cannot be reset to
		 * null.
		 */
		private Integer gtime;

		private String wakeupTIme;

		private float quantity;

		/**
		 * Intervals of this record, kept as the given list without copying.
		 */
		private List<sleepState> sleepState;

		public void setWakeup(int wakeup) {
			this.wakeup = wakeup;
		}

		public int getWakeup() {
			return this.wakeup;
		}

		public void setSleepTime(String sleepTime) {
			this.sleepTime = sleepTime;
		}

		public String getSleepTime() {
			return this.sleepTime;
		}

		public void setGtime(int gtime) {
			this.gtime = gtime;
		}

		public Integer getGtime() {
			return this.gtime;
		}

		public void setWakeupTIme(String wakeupTIme) {
			this.wakeupTIme = wakeupTIme;
		}

		public String getWakeupTIme() {
			return this.wakeupTIme;
		}

		public void setQuantity(float quantity) {
			this.quantity = quantity;
		}

		public float getQuantity() {
			return this.quantity;
		}

		public List<sleepState> getSleepState() {
			return sleepState;
		}

		public void setSleepState(List<sleepState> sleepState) {
			this.sleepState = sleepState;
		}
	}

}
