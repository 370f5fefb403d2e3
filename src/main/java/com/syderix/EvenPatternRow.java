package com.syderix;

/**
 * {@linkplain PatternRule} that matches even positions.
 */
final class EvenPatternRow extends PatternRule {

    @Override
	final boolean isMasked(int position, int rank) {
        // Only position decides and rank is ignored. Negative even positions also match.
        return position % 2 == 0;
    }

}
