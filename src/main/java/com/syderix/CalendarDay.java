package com.syderix;

import java.io.Serializable;

/**
 * A date: year, month (1 to 12) and day of the month.
 */
public class CalendarDay implements Serializable {

	protected int year;

	protected int month;

	protected int day;

	public CalendarDay() {
	}

	private CalendarDay(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public final int getYear() {
		return year;
	}

	public final int getMonth() {
		return month;
	}

	public final int getDay() {
		return day;
	}

	/**
	 * The date the given number of days later (earlier when negative).
	 */
	public CalendarDay addDays(int days) {
		int y = year;
		int m = month;
		int d = day + days;
		while (d > DateUtils.daysInMonth(y, m)) {
			d -= DateUtils.daysInMonth(y, m);
			m++;
			if (m > 12) {
				m = 1;
				y++;
			}
		}
		while (d < 1) {
			m--;
			if (m < 1) {
				m = 12;
				y--;
			}
			d += DateUtils.daysInMonth(y, m);
		}
		return new CalendarDay(y, m, d);
	}
}
