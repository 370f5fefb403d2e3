package com.syderix;

/**
 * The lower and upper bound of a property, as the mapping gives them (either may be null).
 */
public final class RangeSpec {

	private String lower;

	private String upper;

	public RangeSpec(String lower, String upper) {
		this.lower = lower;
		this.upper = upper;
	}
}
