/*
 * Hour and minute pair. Minute must be 0..59 and hour only non-negative, with no upper bound.
 * Equality, ordering and hash use both fields, and ordering compares hour first, then minute.
 */
package com.syderix;

import java.io.Serializable;

public class TimeOfDay implements Serializable, Comparable {

	public static final TimeOfDay MIDNIGHT = new TimeOfDay(0, 0);

	private static TimeOfDay LAST_MINUTE = new TimeOfDay(23, 59);

	private int hour;

	private int minute;

	private int hash;

	public TimeOfDay() {
		this(0, 0);
	}

	public TimeOfDay(int hour, int minute) {
		RangeChecker.check("hour", hour, 0, Integer.MAX_VALUE);
		RangeChecker.check("minute", minute, 0, 59);
		this.hour = hour;
		this.minute = minute;
		// For example, 9:30 gives (900 + 10000 + 30) / 20 = 546. 9:31 gives 546 too, so different
		// times can share a hash, but equal times always get the same one.
		hash = (hour * 100 + 10000 + minute) / 20;
	}

	public final int getHour() {
		return hour;
	}

	public final boolean isSameTime(TimeOfDay timeOfDay) {
		return timeOfDay.minute == minute && timeOfDay.hour == hour;
	}

	public final int getMinute() {
		return minute;
	}

	public final int compareTime(TimeOfDay timeOfDay) {
		int result = hour - timeOfDay.hour;
		if (result == 0) {
			result = minute - timeOfDay.minute;
		}
		return result;
	}

	@Override
	public int compareTo(Object o) {
		// Values of any other class are ordered by class name.
		if (o instanceof TimeOfDay) {
			return compareTime((TimeOfDay) o);
		}
		// compare class names by default
		return getClass().getName().compareTo(o.getClass().getName());
	}

	@Override
	public boolean equals(Object object) {
		if (object != null && object instanceof TimeOfDay) {
			return isSameTime((TimeOfDay) object);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return hash;
	}

	@Override
	public String toString() {
		// The minute is not zero-padded, so 9:05 prints as "9:5".
		StringBuffer buf = new StringBuffer();
		buf.append(hour);
		buf.append(":");
		buf.append(minute);
		return buf.toString();
	}
}
