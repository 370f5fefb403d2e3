package com.syderix;

/**
 * Data mask 4: (i/2 + j/3) mod 2 = 0, blocks of 2 rows by 3 columns in a checkerboard.
 */
final class HalfThirdMask extends PatternRule {

	HalfThirdMask() {
	}

	@Override
	final boolean isMasked(int i, int j) {
		return (((i >>> 1) + (j / 3)) & 0x01) == 0;
	}
}
