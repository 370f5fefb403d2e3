/*
 * Static date helpers: leap-year and month-length rules, the current instant as a Timestamp read
 * from the system clock, and shifting a CalendarDateTime by the whole minutes between two
 * Timestamps.
 */
package com.syderix;

import java.util.Date;
import java.util.TimeZone;

public abstract class DateUtils {

	/**
	 * The system clock: each call gives the current instant, in the default time zone.
	 */
	private static ModelProvider clock = new ModelProvider() {
		@Override
		public Timestamp getModel() {
			// Read once for each getModel call, so the returned Timestamp keeps that instant.
			final long millis = System.currentTimeMillis();
			return new Timestamp() {
				@Override
				public long getMillis() {
					return millis;
				}

				@Override
				public String getId() {
					return TimeZone.getDefault().getID();
				}
			};
		}
	};

	// Calendar day constants for Monday..Sunday
	private static int[] WEEKDAY_TO_CALENDAR_DAY = { 2, 3, 4, 5, 6, 7, 1 };

	// weekday index (0 = Monday) for each Calendar day constant
	private static int[] CALENDAR_DAY_TO_WEEKDAY = { -1, 6, 0, 1, 2, 3, 4, 5 };

	/**
	 * Lengths for a non-leap year, indexed by month - 1, so daysInMonth needs month 1..12.
	 */
	private static final int[] DAYS_IN_MONTH = { 31, 28, 31, 30, 31, 30, 31,
			31, 30, 31, 30, 31 };

	private DateUtils() {
		Date d = new Date();
	}

	public static int daysInMonth(int year, int month) {
		// Leap years differ only in February: year 2000 gives 29, and year 1900 gives 28 because
		// it is divisible by 100 but not by 400.
		return (isLeapYear(year) && month == 2 ? 29
				: DAYS_IN_MONTH[month - 1]);
	}

	public static Timestamp now() {
		return clock.getModel();
	}

	public static CalendarDateTime addElapsed(CalendarDateTime addTo,
			final Timestamp startTime, final Timestamp endTime) {
		long elapsedMillis = endTime.getMillis() - startTime.getMillis();
		// Integer division drops partial minutes toward zero: 119,999 ms gives 1 minute, and a
		// negative interval gives a negative shift.
		int minutes = (int) (elapsedMillis / (60 * 1000));
		return addTo.addMinutes(minutes);
	}

	public static boolean isLeapYear(int year) {
		return (year % 400 == 0) || (year % 4 == 0 && year % 100 != 0);
	}

}
