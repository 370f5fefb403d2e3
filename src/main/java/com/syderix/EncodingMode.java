package com.syderix;

/**
 * The QR data modes of ISO/IEC 18004 with their 4-bit indicators and character-count widths.
 * The constants also serve as hint keys: {@link #KANJI} carries a charset name for byte data and
 * {@link #FNC1} a {@link ResultPointCallback}.
 */
public enum EncodingMode {

	TERMINATOR(0x00, new int[] { 0, 0, 0 }),
	NUMERIC(0x01, new int[] { 10, 12, 14 }),
	ALPHANUMERIC(0x02, new int[] { 9, 11, 13 }),
	STRUCTURED_APPEND(0x03, new int[] { 0, 0, 0 }),
	BYTE(0x04, new int[] { 8, 16, 16 }),
	ECI(0x07, new int[] { 0, 0, 0 }),
	KANJI(0x08, new int[] { 8, 10, 12 }),
	/** FNC1 in first position. */
	FNC1(0x05, new int[] { 0, 0, 0 }),
	/** FNC1 in second position. */
	FNC1_SECOND(0x09, new int[] { 0, 0, 0 });

	private final int bits;
	private final int[] characterCountBits;

	private EncodingMode(int bits, int[] characterCountBits) {
		this.bits = bits;
		this.characterCountBits = characterCountBits;
	}

	/**
	 * @param bits a 4-bit mode indicator
	 * @return the mode, or null for an indicator the standard does not define
	 */
	public static EncodingMode forBits(int bits) {
		EncodingMode[] modes = values();
		for (int i = 0; i < modes.length; i++) {
			if (modes[i].bits == bits) {
				return modes[i];
			}
		}
		return null;
	}

	public final int getBits() {
		return bits;
	}

	/**
	 * Width of the character-count field: versions 1-9, 10-26 and 27-40 each have their own.
	 */
	public final int getCharacterCountBits(Version version) {
		int number = version.getVersionNumber();
		int band = number <= 9 ? 0 : number <= 26 ? 1 : 2;
		return characterCountBits[band];
	}
}
