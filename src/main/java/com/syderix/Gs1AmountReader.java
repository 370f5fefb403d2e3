/*
 * Decodes a row of at least 48 bits into a GTIN, then an element string "(392n)" where n is the
 * value read at 48, then the general-purpose text that follows.
 */
package com.syderix;

final class Gs1AmountReader extends Ai01Decoder {

    /**
     * Constructor.
     * @param row
     */
    Gs1AmountReader(final BitArray row) {
        super(row);
    }

    /**
     * @throws NotFoundException if fewer than 48 bits are available
     */
    @Override
    public final String decode() throws NotFoundException {
        if (this.information.size < 48) {
            throw NotFoundException.getInstance();
        } else {
            final StringBuffer sb = new StringBuffer();

            this.appendGtin(sb, 8);

            // The value becomes the last part of the AI; for example, 3 gives "(3923)".
            int lastAi = this.generalDecoder.extractNumericValue(48, 2);
            sb.append("(392").append(lastAi).append(')');

            // General-purpose decoding resumes at 50, right after the value read at 48.
            sb.append(this.generalDecoder.decodeGeneralPurpose(50, null).getText());
            return sb.toString();
        }
    }
}
