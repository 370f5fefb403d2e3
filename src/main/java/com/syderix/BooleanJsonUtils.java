package com.syderix;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Maps nullable booleans to integers and back. Nulls included.
 */
public final class BooleanJsonUtils {
	private BooleanJsonUtils() {
		// Static methods only
	}

	/**
	 * Convert boolean objects to integer values.
	 *
	 * @param b to be converted.
	 * @return -1 for null, 1 for true and 0 for false.
	 */
	public static int booleanToInt(java.lang.Boolean b) {
		// Null maps to -1 so it round-trips through getBooleanAt.
		if (b == null) {
			return -1;
		}

		return b.booleanValue() ? 1 : 0;
	}

	/**
	 * Retrieve the item at {@code index} as a (nullable) boolean.
	 *
	 * @param array the array to read from
	 * @param index position of the integer value
	 * @return <code>null</code> if the element at {@code index} is -1.
	 * @throws JSONException if the element is missing or not an integer
	 */
	public static Boolean getBooleanAt(JSONArray array, int index) throws JSONException {
		final Boolean result;
		switch (array.getInt(index)) {
			// Use -1 for nullable field
			case -1:
				result = null;
				break;
			// Use 1 for true
			case 1:
				result = true;
				break;
			// Consider everything else false
			default:
				result = false;
				break;
		}
		return result;
	}

}
