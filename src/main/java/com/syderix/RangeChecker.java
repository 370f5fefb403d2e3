package com.syderix;

/**
 * Checks that a value lies within its bounds.
 */
final class RangeChecker {

	private RangeChecker() {
	}

	/**
	 * Throws when value is below min or above max.
	 */
	static void check(String name, int value, int min, int max) {
		if (value < min || value > max) {
			throw new IllegalArgumentException(name + "=" + value + " not in [" + min + "," + max + "]");
		}
	}
}
