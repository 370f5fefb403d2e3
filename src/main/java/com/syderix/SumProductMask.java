package com.syderix;

/**
 * Data mask 7: ((i+j) mod 2 + ij mod 3) mod 2 = 0.
 */
final class SumProductMask extends PatternRule {

	SumProductMask() {
	}

	@Override
	final boolean isMasked(int i, int j) {
		return ((((i + j) & 0x01) + ((i * j) % 3)) & 0x01) == 0;
	}
}
