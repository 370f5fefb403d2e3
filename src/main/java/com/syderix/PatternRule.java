package com.syderix;

/**
 * A QR data mask: a rule saying which modules are inverted. Reference 0 to 7 are the eight masks
 * of ISO/IEC 18004, with i the row and j the column:
 * 0 (i+j) mod 2 = 0, 1 i mod 2 = 0, 2 j mod 3 = 0, 3 (i+j) mod 3 = 0,
 * 4 (i/2 + j/3) mod 2 = 0, 5 ij mod 2 + ij mod 3 = 0, 6 (ij mod 2 + ij mod 3) mod 2 = 0,
 * 7 ((i+j) mod 2 + ij mod 3) mod 2 = 0.
 */
abstract class PatternRule {

	private static final PatternRule[] DATA_MASKS = {
		new CheckerboardMask(),
		new EvenRowMask(),
		new ColumnModuloThreeMask(),
		new SumModuloThreeMask(),
		new HalfThirdMask(),
		new ProductMask(),
		new ModuloMaskPattern(),
		new SumProductMask()
	};

	PatternRule() {
	}

	/**
	 * Inverts every masked module of the dimension x dimension grid.
	 */
	final void unmaskBitMatrix(BitMatrix bits, int dimension) {
		for (int i = 0; i < dimension; i++) {
			for (int j = 0; j < dimension; j++) {
				if (isMasked(i, j)) {
					bits.flip(j, i);
				}
			}
		}
	}

	/**
	 * @param i the row
	 * @param j the column
	 */
	abstract boolean isMasked(int i, int j);

	/**
	 * @param reference the mask number 0 to 7 from the format information
	 */
	static PatternRule forReference(int reference) {
		if (reference < 0 || reference > 7) {
			throw new IllegalArgumentException();
		}
		return DATA_MASKS[reference];
	}
}
