package com.syderix;

import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Decodes the data codewords of a QR symbol into text: a sequence of segments, each a 4-bit mode
 * indicator followed by its data, up to the terminator or the end of the bits.
 */
final class BitStreamDecoder {

	/**
	 * The 45 characters of alphanumeric mode, by value.
	 */
	private static final char[] ALPHANUMERIC_CHARS = {
		'0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
		'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M',
		'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',
		' ', '$', '%', '*', '+', '-', '.', '/', ':'
	};

	/**
	 * Charset of each ECI designator 0 to 30; null where none is assigned.
	 */
	private static final String[] ECI_CHARSETS = {
		"Cp437", "ISO8859_1", "Cp437", "ISO8859_1", "ISO8859_2", "ISO8859_3", "ISO8859_4", "ISO8859_5",
		"ISO8859_6", "ISO8859_7", "ISO8859_8", "ISO8859_9", "ISO-8859-10", "ISO-8859-11", null,
		"ISO8859_13", "ISO-8859-14", "ISO8859_15", "ISO-8859-16", null, "SJIS", "Cp1250", "Cp1251",
		"Cp1252", "Cp1256", "UnicodeBigUnmarked", "UTF8", "ASCII", "Big5", "GB18030", "EUC_KR"
	};

	private BitStreamDecoder() {
	}

	/**
	 * @param bytes the corrected data codewords
	 * @param version the symbol's version, which sets the character-count widths
	 * @param ecLevel the symbol's level, passed on to the result
	 * @param hints may carry a charset name for byte segments under {@link EncodingMode#KANJI}
	 * @throws FormatException if the bits do not form valid segments
	 */
	static DecoderResult decode(byte[] bytes, Version version, ErrorCorrectionLevel ecLevel, Hashtable hints)
			throws FormatException {
		BitSource bits = new BitSource(bytes);
		StringBuffer result = new StringBuffer(50);
		Vector byteSegments = new Vector(1);
		String currentCharset = null;
		boolean fc1InEffect = false;
		try {
			EncodingMode mode;
			do {
				// Fewer than 4 bits left stand for the terminator.
				if (bits.available() < 4) {
					mode = EncodingMode.TERMINATOR;
				} else {
					mode = EncodingMode.forBits(bits.readBits(4));
					if (mode == null) {
						throw FormatException.getInstance();
					}
				}
				if (mode == EncodingMode.TERMINATOR) {
					break;
				}
				if (mode == EncodingMode.FNC1 || mode == EncodingMode.FNC1_SECOND) {
					fc1InEffect = true;
					if (mode == EncodingMode.FNC1_SECOND) {
						// The application indicator
						bits.readBits(8);
					}
				} else if (mode == EncodingMode.STRUCTURED_APPEND) {
					if (bits.available() < 16) {
						throw FormatException.getInstance();
					}
					// Symbol sequence and parity; this symbol is decoded on its own.
					bits.readBits(16);
				} else if (mode == EncodingMode.ECI) {
					int value = parseECIValue(bits);
					if (value < 0 || value >= ECI_CHARSETS.length || ECI_CHARSETS[value] == null) {
						throw FormatException.getInstance();
					}
					currentCharset = ECI_CHARSETS[value];
				} else {
					int count = bits.readBits(mode.getCharacterCountBits(version));
					if (mode == EncodingMode.NUMERIC) {
						decodeNumericSegment(bits, result, count);
					} else if (mode == EncodingMode.ALPHANUMERIC) {
						decodeAlphanumericSegment(bits, result, count, fc1InEffect);
					} else if (mode == EncodingMode.BYTE) {
						decodeByteSegment(bits, result, count, currentCharset, byteSegments, hints);
					} else if (mode == EncodingMode.KANJI) {
						decodeKanjiSegment(bits, result, count);
					} else {
						throw FormatException.getInstance();
					}
				}
			} while (true);
		} catch (IllegalArgumentException iae) {
			// A read past the end of the bits
			throw FormatException.getInstance();
		} catch (ArrayIndexOutOfBoundsException aioobe) {
			throw FormatException.getInstance();
		}
		return new DecoderResult(bytes, result.toString(), byteSegments.isEmpty() ? null : byteSegments, ecLevel);
	}

	/**
	 * Decodes codewords whose version is not known; the character-count widths are those of the
	 * smallest version that can hold that many codewords.
	 */
	static DecoderResult decode(byte[] bytes) throws FormatException {
		Version version = Version.getVersionForNumber(40);
		for (int v = 1; v <= 40; v++) {
			if (Version.getVersionForNumber(v).getTotalCodewords() >= bytes.length) {
				version = Version.getVersionForNumber(v);
				break;
			}
		}
		return decode(bytes, version, null, null);
	}

	/**
	 * Kanji mode: 13 bits per character, the Shift_JIS code compacted as in ISO/IEC 18004 8.4.5.
	 */
	private static void decodeKanjiSegment(BitSource bits, StringBuffer result, int count)
			throws FormatException {
		if (count * 13 > bits.available()) {
			throw FormatException.getInstance();
		}
		byte[] buffer = new byte[2 * count];
		int offset = 0;
		while (count > 0) {
			int twoBytes = bits.readBits(13);
			int assembledTwoBytes = ((twoBytes / 0x0C0) << 8) | (twoBytes % 0x0C0);
			if (assembledTwoBytes < 0x01F00) {
				// In the range 0x8140 to 0x9FFC
				assembledTwoBytes += 0x08140;
			} else {
				// In the range 0xE040 to 0xEBBF
				assembledTwoBytes += 0x0C140;
			}
			buffer[offset] = (byte) (assembledTwoBytes >> 8);
			buffer[offset + 1] = (byte) assembledTwoBytes;
			offset += 2;
			count--;
		}
		try {
			result.append(new String(buffer, "SJIS"));
		} catch (UnsupportedEncodingException uee) {
			throw FormatException.getInstance();
		}
	}

	/**
	 * Byte mode: 8 bits per byte, in the ECI charset if one was given, else the hinted one, else a
	 * guessed one.
	 */
	private static void decodeByteSegment(BitSource bits, StringBuffer result, int count, String eciCharset,
			Vector byteSegments, Hashtable hints) throws FormatException {
		if (count * 8 > bits.available()) {
			throw FormatException.getInstance();
		}
		byte[] readBytes = new byte[count];
		for (int i = 0; i < count; i++) {
			readBytes[i] = (byte) bits.readBits(8);
		}
		String encoding = eciCharset != null ? eciCharset : CharsetDetector.detectCharset(readBytes, hints);
		try {
			result.append(new String(readBytes, encoding));
		} catch (UnsupportedEncodingException uce) {
			throw FormatException.getInstance();
		}
		byteSegments.addElement(readBytes);
	}

	private static char toAlphaNumericChar(int value) throws FormatException {
		if (value >= ALPHANUMERIC_CHARS.length) {
			throw FormatException.getInstance();
		}
		return ALPHANUMERIC_CHARS[value];
	}

	/**
	 * Alphanumeric mode: two characters in 11 bits, a last odd one in 6. Under FNC1, "%" stands for
	 * the GS separator and "%%" for "%".
	 */
	private static void decodeAlphanumericSegment(BitSource bits, StringBuffer result, int count,
			boolean fc1InEffect) throws FormatException {
		int start = result.length();
		while (count > 1) {
			if (bits.available() < 11) {
				throw FormatException.getInstance();
			}
			int nextTwoCharsBits = bits.readBits(11);
			result.append(toAlphaNumericChar(nextTwoCharsBits / 45));
			result.append(toAlphaNumericChar(nextTwoCharsBits % 45));
			count -= 2;
		}
		if (count == 1) {
			if (bits.available() < 6) {
				throw FormatException.getInstance();
			}
			result.append(toAlphaNumericChar(bits.readBits(6)));
		}
		if (fc1InEffect) {
			for (int i = start; i < result.length(); i++) {
				if (result.charAt(i) == '%') {
					if (i < result.length() - 1 && result.charAt(i + 1) == '%') {
						result.deleteCharAt(i + 1);
					} else {
						result.setCharAt(i, (char) 0x1D);
					}
				}
			}
		}
	}

	/**
	 * Numeric mode: three digits in 10 bits, a last two in 7 bits or a last one in 4.
	 */
	private static void decodeNumericSegment(BitSource bits, StringBuffer result, int count)
			throws FormatException {
		while (count >= 3) {
			if (bits.available() < 10) {
				throw FormatException.getInstance();
			}
			int threeDigitsBits = bits.readBits(10);
			if (threeDigitsBits >= 1000) {
				throw FormatException.getInstance();
			}
			result.append(toAlphaNumericChar(threeDigitsBits / 100));
			result.append(toAlphaNumericChar((threeDigitsBits / 10) % 10));
			result.append(toAlphaNumericChar(threeDigitsBits % 10));
			count -= 3;
		}
		if (count == 2) {
			if (bits.available() < 7) {
				throw FormatException.getInstance();
			}
			int twoDigitsBits = bits.readBits(7);
			if (twoDigitsBits >= 100) {
				throw FormatException.getInstance();
			}
			result.append(toAlphaNumericChar(twoDigitsBits / 10));
			result.append(toAlphaNumericChar(twoDigitsBits % 10));
		} else if (count == 1) {
			if (bits.available() < 4) {
				throw FormatException.getInstance();
			}
			int digitBits = bits.readBits(4);
			if (digitBits >= 10) {
				throw FormatException.getInstance();
			}
			result.append(toAlphaNumericChar(digitBits));
		}
	}

	/**
	 * The ECI designator: 1, 2 or 3 bytes, told apart by their leading bits 0, 10 or 110.
	 */
	private static int parseECIValue(BitSource bits) throws FormatException {
		int firstByte = bits.readBits(8);
		if ((firstByte & 0x80) == 0) {
			return firstByte & 0x7F;
		}
		if ((firstByte & 0xC0) == 0x80) {
			int secondByte = bits.readBits(8);
			return ((firstByte & 0x3F) << 8) | secondByte;
		}
		if ((firstByte & 0xE0) == 0xC0) {
			int secondThirdBytes = bits.readBits(16);
			return ((firstByte & 0x1F) << 16) | secondThirdBytes;
		}
		throw FormatException.getInstance();
	}
}
