package com.syderix;

/**
 * Positional weighting: a value at a position is multiplied by the weights of all lower
 * positions.
 */
final class Weights {

	private Weights() {
	}

	/**
	 * For example, weights {100, 100, 100} and position 2 give value * 10000.
	 */
	static long apply(int value, long[] weights, int position) {
		long result = value;
		for (int i = 0; i < position; i++) {
			result *= weights[i];
		}
		return result;
	}
}
