package com.syderix;

/**
 * Turns a greyscale {@link LuminanceSource} into black and white bits.
 */
public abstract class Binarizer {

	private final LuminanceSource source;

	protected Binarizer(LuminanceSource source) {
		if (source == null) {
			throw new IllegalArgumentException("Source must be non-null.");
		}
		this.source = source;
	}

	public final LuminanceSource getLuminanceSource() {
		return source;
	}

	/**
	 * @param y the row to binarize
	 * @param row a BitArray to reuse, or null
	 * @return the row, set bits being black
	 */
	public abstract BitArray getBlackRow(int y, BitArray row) throws NotFoundException;

	/**
	 * @return the whole image, set bits being black
	 */
	public abstract BitMatrix getBlackMatrix() throws NotFoundException;
}
