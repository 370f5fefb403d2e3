/*
 * Builds the decoded text: the prefix "(01)", a numeric group read by extractNumericValue(4, 4),
 * and a digit from appendCheckDigit computed over the text after the prefix. It then hands the
 * buffer to decodeAllCodes with 48.
 */
package com.syderix;

final class Gs1ExpandedParser extends Ai01Decoder {

	Gs1ExpandedParser(BitArray information) {
		super(information);
	}

	@Override
	public final String decode() throws NotFoundException {
		StringBuffer sb = new StringBuffer();

		sb.append("(01)");

		int gtinStart = sb.length();

		sb.append(generalDecoder.extractNumericValue(4, 4));

		appendCheckDigit(sb, 8, gtinStart);

		return generalDecoder.decodeAllCodes(sb, 48);
	}
}
