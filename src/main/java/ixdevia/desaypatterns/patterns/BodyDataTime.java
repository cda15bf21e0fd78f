/*
 * Pairs a Date with a day number that DataTime computes from it when the object is built.
 */
package ixdevia.desaypatterns.patterns;

import java.util.Date;

/**
 * 身体数据历史数据的时间数据类。
 */
public class BodyDataTime {

	private Date time;
	private long data_day;

	public BodyDataTime(Date mTime) {
		setTime(mTime);
		setDay(mTime);
	}

	/**
	 * Replaces only the Date. The day number from the constructor is not recomputed, so getDay
	 * still reflects the earlier date.
	 */
	public void setTime(Date mTime) {
		this.time = mTime;
	}

	public Date getDate() {
		return this.time;
	}

	private void setDay(Date data_date) {
		this.data_day = getDayFromDate(data_date);
	}

	public long getDay() {
		return this.data_day;
	}

	/**
	 * 从时间数据转换成day
	 */
	public static long getDayFromDate(Date mDate) {
		return DataTime.getDayFromDate(mDate);
	}

	/**
	 * 从day转换成时间日期
	 */
	public static Date getDateFromDay(long day) {
		return DataTime.getDateFromDay(day);
	}
}
