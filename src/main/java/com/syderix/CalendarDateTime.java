/*
 * Holds a date plus a minute-precision time of day, reusing CalendarDay's year, month and day
 * fields and adding a TimeOfDay. All arithmetic goes through addMinutes, which turns the time into
 * minutes since midnight, moves whole days with CalendarDay's own addDays, and builds a new
 * instance. The addDays override sends day shifts back through addMinutes, so the time of day is
 * kept. Ordering and equality compare year, month, day and then time, and the hash is computed
 * once in the constructor.
 */
package com.syderix;

import java.io.Serializable;

public class CalendarDateTime extends CalendarDay implements Serializable,
		Comparable {

	/**
	 * Weight table that the constructor passes to Weights.apply with indexes 4 down to 0 for year,
	 * month, day, hour and minute.
	 */
	private static final long[] MINUTE_WEIGHTS = { 100L, 100L, 100L, 100L,
			10000L };

	/**
	 * January 1st of year 4084 at midnight, built through the year-only constructor.
	 */
	public static final CalendarDateTime MAX_VALUE = new CalendarDateTime(4084);

	public static final CalendarDateTime DEFAULT_VALUE = new CalendarDateTime(
			1, 1, 1, TimeOfDay.MIDNIGHT);

	/**
	 * Evaluated once when the class is initialized, so it holds that single instant and does not
	 * follow the clock afterwards.
	 */
	public static final Timestamp CLOCK = DateUtils.now();

	/**
	 * January 1st of year 1973 at midnight.
	 */
	private static final CalendarDateTime FIRST_VALUE = new CalendarDateTime(
			1973);

	private int hashCache;

	private TimeOfDay timeOfDay;

	public CalendarDateTime() {
	}

	private CalendarDateTime(int year) {
		this(year, 1, 1, TimeOfDay.MIDNIGHT);
	}

	// month and day are not used; the date always starts on January 1st
	private CalendarDateTime(int year, int month, int day, TimeOfDay timeOfDay) {
		this(year, 1, 1, timeOfDay.getHour(), timeOfDay.getMinute());
	}

	private CalendarDateTime(int year, int month, int day, int hour, int minute) {
		this.year = year;
		this.month = month;
		this.day = day;
		// The TimeOfDay constructor checks hour and minute first, with no upper bound on hour; the
		// check on the next lines then limits hour to 0..24.
		this.timeOfDay = new TimeOfDay(hour, minute);

		RangeChecker.check("month", month, 1, 12);
		RangeChecker.check("day", day, 1, 31);
		RangeChecker.check("hour", hour, 0, 24);
		RangeChecker.check("minute", minute, 0, 59);

		// The hash is built only from the five fields that isSameDateTime compares, so equal
		// instances always get equal hashes; the weighted sum is divided by 20 and cast to int.
		long h = Weights.apply(getYear(), MINUTE_WEIGHTS, 4);
		h += Weights.apply(getMonth(), MINUTE_WEIGHTS, 3);
		h += Weights.apply(getDay(), MINUTE_WEIGHTS, 2);
		h += Weights.apply(this.timeOfDay.getHour(), MINUTE_WEIGHTS, 1);
		h += Weights.apply(this.timeOfDay.getMinute(), MINUTE_WEIGHTS, 0);
		hashCache = (int) (h / 20);
	}

	public final CalendarDateTime addMinutes(int minutes) {
		// Minutes since midnight plus the shift; hour * 60L makes the sum long. For example, 23:30
		// plus 45 gives 45 + 1380 + 30 = 1455.
		long sum = minutes + timeOfDay.getHour() * 60L + timeOfDay.getMinute();
		// Whole days in the sum, truncated toward zero: 1455 gives 1 day, which leaves 15, so the
		// result is 00:15 the next day.
		long quot = sum / (24 * 60L);
		CalendarDay c = super.addDays((int) quot);

		sum -= quot * (24 * 60L);
		// Java division truncates toward zero, so a negative sum still has a day to borrow. For
		// example, 00:10 minus 30 gives sum -20 and quot 0; the result goes back one day with 1420
		// minutes, which is 23:40.
		if (sum < 0) {
			c = c.addDays(-1);
			sum += 24 * 60L;
		}

		int hour = (int) (sum / 60);
		int minute = (int) (sum - hour * 60);

		return new CalendarDateTime(c.getYear(), c.getMonth(), c.getDay(),
				hour, minute);
	}

	public final boolean isSameDateTime(CalendarDateTime calendarDateTime) {
		return calendarDateTime.timeOfDay.isSameTime(timeOfDay)
				&& calendarDateTime.day == day
				&& calendarDateTime.month == month
				&& calendarDateTime.year == year;
	}

	public final int compareDateTime(CalendarDateTime calendarDateTime) {
		int result = year - calendarDateTime.year;
		if (result == 0) {
			result = month - calendarDateTime.month;
			if (result == 0) {
				result = day - calendarDateTime.day;
				if (result == 0) {
					result = timeOfDay.compareTime(calendarDateTime.timeOfDay);
				}
			}
		}
		return result;
	}

	@Override
	public final CalendarDay addDays(int days) {
		// A day is 1440 minutes, so a shift by days keeps the current hour and minute.
		return addMinutes(days * 24 * 60);
	}

	@Override
	public int compareTo(Object o) {
		// Values of any other class are ordered by class name, so mixed collections still sort.
		if (o instanceof CalendarDateTime) {
			return compareDateTime((CalendarDateTime) o);
		}

		// compare class names by default
		return getClass().getName().compareTo(o.getClass().getName());
	}

	@Override
	public boolean equals(Object object) {
		if (object != null && object instanceof CalendarDateTime) {
			return isSameDateTime((CalendarDateTime) object);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return hashCache;
	}

	@Override
	public String toString() {
		// Fields are not zero-padded; the time part comes from TimeOfDay.toString as hour:minute.
		StringBuffer buf = new StringBuffer();
		buf.append(year);
		buf.append("/");
		buf.append(month);
		buf.append("/");
		buf.append(day);
		buf.append(" ");
		buf.append(timeOfDay.toString());
		return buf.toString();
	}
}
