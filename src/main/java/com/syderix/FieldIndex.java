package com.syderix;

/**
 * The row index of a field in a {@link FormTableLayout}.
 */
final class FieldIndex {

	private final int index;

	FieldIndex(int index) {
		this.index = index;
	}

	final int getIndex() {
		return index;
	}
}
