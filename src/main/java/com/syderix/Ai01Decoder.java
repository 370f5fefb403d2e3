/*
 * Builds the GTIN element: "(01)", then a 9, then twelve digits read as four 10-bit groups, then a
 * check digit computed over those 13 digits.
 */
package com.syderix;

abstract class Ai01Decoder extends AbstractExpandedDecoder {

    Ai01Decoder(BitArray bits) {
        super(bits);
    }


    /**
     * Appends "(01)" and a leading '9', followed by the digits read from the bits and their check digit.
     */
    protected final void appendGtin(StringBuffer data, int startBit) {
        data.append("(01)");
        int initLength = data.length();
        data.append('9');
        appendCheckDigit(data, startBit, initLength);
    }

    /**
     * Reads 13 characters starting at initLength, so one digit must already sit there, as
     * appendGtin's 9 does.
     */
    protected final void appendCheckDigit(StringBuffer data, int startBit, int initLength) {
        for (int i = 0; i < 4; i++) {
            int x = generalDecoder.extractNumericValue(i * 10 + startBit, 10);
            // Pads each group to three digits, e.g. 7 becomes 007.
            if (x / 100 == 0) data.append('0');
            if (x / 10 == 0) data.append('0');
            data.append(x);
        }
        int checkDigit = 0;
        // Even positions weigh 3: a 9 followed by twelve zeros sums to 27, giving 10 - 7 = 3.
        for (int i = 0; i < 13; i++) {
            int digit = data.charAt(i + initLength) - '0';
            if ((i & 0x01) == 0) {
                digit *= 3;
            }
            checkDigit += digit;
        }
        checkDigit = 10 - (checkDigit % 10);
        if (checkDigit == 10) {
            checkDigit = 0;
        }
        data.append(checkDigit);
    }
}
