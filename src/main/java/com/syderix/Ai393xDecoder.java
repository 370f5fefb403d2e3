/*
 * Turns a bit field into AI 393x text: appendGtin's output, then the AI with a 2-bit last digit, a
 * 10-bit number zero-padded to three digits, and general-purpose data from bit 60. Fields shorter
 * than 48 bits throw NotFoundException.
 */
package com.syderix;

final class Ai393xDecoder extends Ai01Decoder {
    Ai393xDecoder(BitArray information) {
        super(information);
    }

    @Override
    public final String decode() throws NotFoundException {
        if (this.information.size < 48) {
            throw NotFoundException.getInstance();
        }
        StringBuffer buf = new StringBuffer();
        appendGtin(buf, 8);
        int lastAi = this.generalDecoder.extractNumericValue(48, 2);
        buf.append("(393").append(lastAi).append(')');
        int firstThreeDigits = this.generalDecoder.extractNumericValue(50, 10);
        // Example: 7 gets two zeros and becomes 007, while 45 gets one and becomes 045.
        if (firstThreeDigits / 100 == 0) {
            buf.append('0');
        }
        if (firstThreeDigits / 10 == 0) {
            buf.append('0');
        }
        buf.append(firstThreeDigits);
        buf.append(this.generalDecoder.decodeGeneralPurpose(60, null).getText());
        return buf.toString();
    }
}
