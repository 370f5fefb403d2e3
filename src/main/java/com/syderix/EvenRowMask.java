package com.syderix;

/**
 * {@linkplain PatternRule} that matches even rows.
 */
final class EvenRowMask extends PatternRule {

    @Override
	final boolean isMasked(int row, int column) {
        // Only the row decides and the column is ignored. Negative even rows also match.
        return row % 2 == 0;
    }

}
