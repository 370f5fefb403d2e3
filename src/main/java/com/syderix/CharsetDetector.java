/*
 * Guesses a character set name for a byte array. A KANJI hint wins, then a UTF-8 byte order mark,
 * then a single pass that rules candidates out. The pass tracks whether the bytes can still be
 * ISO-8859-1, UTF-8 or Shift_JIS and counts telltale bytes. Checks in a fixed order turn those
 * results into a name, falling back to the file.encoding property.
 */
package com.syderix;

import java.util.Hashtable;

public final class CharsetDetector {
    /**
     * True when file.encoding is SJIS or EUC_JP, ignoring case; Shift_JIS is then chosen whenever
     * it is still possible.
     */
    private static final boolean isShiftJisOrEucJp;
    private static final String systemEncoding = System.getProperty("file.encoding");

    static {
        boolean japaneseDefault = false;
        if ("SJIS".equalsIgnoreCase(systemEncoding) || "EUC_JP".equalsIgnoreCase(systemEncoding)) {
            japaneseDefault = true;
        }
        isShiftJisOrEucJp = japaneseDefault;
    }

    private CharsetDetector() {
    }

    public static String detectCharset(byte[] bytes, Hashtable hints) {
        if (hints != null) {
            String charset = (String) hints.get(EncodingMode.KANJI);
            if (charset != null) {
                return charset;
            }
        }
        // UTF-8 byte order mark
        if (bytes.length > 3 && bytes[0] == -17 && bytes[1] == -69 && bytes[2] == -65) {
            return "UTF8";
        }
        int length = bytes.length;
        boolean canBeIso88591 = true;
        boolean canBeUtf8 = true;
        boolean canBeShiftJis = true;
        boolean sawUtf8Start = false;
        boolean sawLatin1Supplement = false;
        boolean lastWasDoubleByteStart = false;
        int utf8BytesLeft = 0;
        int katakanaCount = 0;
        int doubleByteCount = 0;
        // The scan stops early once all three candidates are ruled out. Empty input yields
        // ISO8859_1, or SJIS when isShiftJisOrEucJp is set.
        for (int index = 0; index < length && (canBeIso88591 || canBeShiftJis || canBeUtf8); index++) {
            int value = bytes[index] & 255;
            if (value >= 128 && value <= 191) {
                if (utf8BytesLeft > 0) {
                    utf8BytesLeft--;
                }
            } else {
                if (utf8BytesLeft > 0) {
                    canBeUtf8 = false;
                }
                if (value >= 192 && value <= 253) {
                    sawUtf8Start = true;
                    // Counts the 1 bits below the top one: 0xC0 adds one expected continuation
                    // byte and 0xE0 adds two.
                    for (int shifted = value; (shifted & 64) != 0; shifted <<= 1) {
                        utf8BytesLeft++;
                    }
                }
            }
            if ((value == 194 || value == 195) && index < length - 1) {
                int next = bytes[index + 1] & 255;
                if (next <= 191 && ((value == 194 && next >= 160) || (value == 195 && next >= 128))) {
                    sawLatin1Supplement = true;
                }
            }
            if (value >= 127 && value <= 159) {
                canBeIso88591 = false;
            }
            if (value >= 161 && value <= 223 && !lastWasDoubleByteStart) {
                katakanaCount++;
            }
            if (!lastWasDoubleByteStart && ((value >= 240 && value <= 255) || value == 128 || value == 160)) {
                canBeShiftJis = false;
            }
            // A lead byte counts as a double-byte pair only if the next byte is in 64..252. A lead
            // byte in last place rules Shift_JIS out.
            if (((value >= 129 && value <= 159) || (value >= 224 && value <= 239)) && !lastWasDoubleByteStart) {
                lastWasDoubleByteStart = true;
                if (index >= bytes.length - 1) {
                    canBeShiftJis = false;
                } else {
                    int next = bytes[index + 1] & 255;
                    if (next >= 64 && next <= 252) {
                        doubleByteCount++;
                    } else {
                        canBeShiftJis = false;
                    }
                }
            } else {
                lastWasDoubleByteStart = false;
            }
        }
        if (utf8BytesLeft > 0) {
            canBeUtf8 = false;
        }
        if (canBeShiftJis && isShiftJisOrEucJp) {
            return "SJIS";
        }
        if (canBeUtf8 && sawUtf8Start) {
            return "UTF8";
        }
        // Example: 6 katakana-range bytes out of 100 give 120 > 100, so SJIS is chosen even
        // without three pairs.
        if (canBeShiftJis && (doubleByteCount >= 3 || katakanaCount * 20 > length)) {
            return "SJIS";
        }
        // A C2 or C3 byte forming a UTF-8 Latin-1 character pair blocks ISO8859_1 here.
        if (!sawLatin1Supplement && canBeIso88591) {
            return "ISO8859_1";
        }
        return systemEncoding;
    }
}
