package com.syderix;

/**
 * The four QR error-correction levels, in increasing strength. L recovers about 7% of the
 * codewords, M 15%, Q 25% and H 30%.
 */
public enum ErrorCorrectionLevel {

	L(0x01),
	M(0x00),
	Q(0x03),
	H(0x02);

	/** The level used when none is asked for. */
	public static final ErrorCorrectionLevel DEFAULT = L;

	/** Indexed by the two format-information bits. */
	private static final ErrorCorrectionLevel[] FOR_BITS = { M, L, H, Q };

	private final int bits;

	private ErrorCorrectionLevel(int bits) {
		this.bits = bits;
	}

	/**
	 * @return the two bits the format information carries for this level
	 */
	public final int getBits() {
		return bits;
	}

	/**
	 * @param bits the two format-information bits (01 L, 00 M, 11 Q, 10 H)
	 */
	public static ErrorCorrectionLevel forBits(int bits) {
		if (bits < 0 || bits >= FOR_BITS.length) {
			throw new IllegalArgumentException();
		}
		return FOR_BITS[bits];
	}
}
