package com.syderix;

/**
 * The 15-bit QR format information: error-correction level (2 bits) and data mask (3 bits),
 * protected by a BCH (15,5) code and XOR-ed with 0x5412.
 */
final class FormatInformation {

	private static final int FORMAT_INFO_MASK_QR = 0x5412;

	/**
	 * The masked 15-bit code of each of the 32 possible 5-bit values, in order.
	 */
	private static final int[] FORMAT_INFO_DECODE_LOOKUP = {
		0x5412, 0x5125, 0x5E7C, 0x5B4B, 0x45F9, 0x40CE, 0x4F97, 0x4AA0,
		0x77C4, 0x72F3, 0x7DAA, 0x789D, 0x662F, 0x6318, 0x6C41, 0x6976,
		0x1689, 0x13BE, 0x1CE7, 0x19D0, 0x0762, 0x0255, 0x0D0C, 0x083B,
		0x355F, 0x3068, 0x3F31, 0x3A06, 0x24B4, 0x2183, 0x2EDA, 0x2BED
	};

	private final ErrorCorrectionLevel errorCorrectionLevel;
	private final byte dataMask;

	private FormatInformation(int formatInfo) {
		// Bits 4 and 3 are the level, bits 2 to 0 the mask.
		errorCorrectionLevel = ErrorCorrectionLevel.forBits((formatInfo >> 3) & 0x03);
		dataMask = (byte) (formatInfo & 0x07);
	}

	static int numBitsDiffering(int a, int b) {
		return Integer.bitCount(a ^ b);
	}

	/**
	 * @param maskedFormatInfo1 the format information read around the top-left finder pattern
	 * @param maskedFormatInfo2 the copy read beside the other two finder patterns
	 * @return the format information nearest to either copy within 3 bits, or null
	 */
	static FormatInformation decodeFormatInformation(int maskedFormatInfo1, int maskedFormatInfo2) {
		FormatInformation formatInfo = doDecodeFormatInformation(maskedFormatInfo1, maskedFormatInfo2);
		if (formatInfo != null) {
			return formatInfo;
		}
		// Some encoders leave the format information unmasked; try it that way too.
		return doDecodeFormatInformation(maskedFormatInfo1 ^ FORMAT_INFO_MASK_QR,
				maskedFormatInfo2 ^ FORMAT_INFO_MASK_QR);
	}

	private static FormatInformation doDecodeFormatInformation(int maskedFormatInfo1, int maskedFormatInfo2) {
		int bestDifference = Integer.MAX_VALUE;
		int bestFormatInfo = 0;
		for (int i = 0; i < FORMAT_INFO_DECODE_LOOKUP.length; i++) {
			int targetInfo = FORMAT_INFO_DECODE_LOOKUP[i];
			if (targetInfo == maskedFormatInfo1 || targetInfo == maskedFormatInfo2) {
				return new FormatInformation(i);
			}
			int bitsDifference = numBitsDiffering(maskedFormatInfo1, targetInfo);
			if (bitsDifference < bestDifference) {
				bestFormatInfo = i;
				bestDifference = bitsDifference;
			}
			if (maskedFormatInfo1 != maskedFormatInfo2) {
				bitsDifference = numBitsDiffering(maskedFormatInfo2, targetInfo);
				if (bitsDifference < bestDifference) {
					bestFormatInfo = i;
					bestDifference = bitsDifference;
				}
			}
		}
		// The codes are at least 7 bits apart, so up to 3 wrong bits still point to one code.
		if (bestDifference <= 3) {
			return new FormatInformation(bestFormatInfo);
		}
		return null;
	}

	final ErrorCorrectionLevel getErrorCorrectionLevel() {
		return errorCorrectionLevel;
	}

	final byte getDataMask() {
		return dataMask;
	}
}
