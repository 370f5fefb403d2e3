/*
 * Decides whether text is a whole number between two inclusive bounds. On failure it puts one
 * message under the empty key. Both methods trim the text first, so surrounding spaces never cause
 * a rejection.
 */
package com.syderix;

import java.util.Map;

/**
 * Accepts whole numbers from minimum to maximum, both included.
 */
public final class RangeValidator implements FieldType {

	private static final ErrorType outOfRange = new ErrorType("out_of_range", "minimum", "maximum");

	private String minimum;

	private String maximum;

	public RangeValidator(String minimum, String maximum) {
		this.minimum = minimum;
		this.maximum = maximum;
	}

	@Override
	public final String normalize(String text) {
		return text.trim();
	}

	@Override
	public final boolean validate(String text, Map<String, ValidationMessage> messages) {
		long value;
		try {
			value = Long.parseLong(text.trim());
		} catch (NumberFormatException e) {
			messages.put("", ErrorType.format.withParams());
			return false;
		}
		// The bounds are kept as strings and parsed on each call. With minimum "1" and maximum
		// "10", 10 passes, but 11 gives out_of_range with "1" and "10" as its parameters.
		if (value < Long.parseLong(minimum) || value > Long.parseLong(maximum)) {
			messages.put("", outOfRange.withParams(minimum, maximum));
			return false;
		}
		return true;
	}
}
