/*
 * Decodes one row of a Code 39 barcode into text. decodeRow slides a nine-element window of bar
 * and space widths along the row until it finds the asterisk start pattern with a quiet zone
 * before it. It then reads characters one at a time until the asterisk stop pattern.
 * findNarrowWidePattern turns nine widths into a mask of wide elements, and lookupCharacter maps
 * that mask to ALPHABET through the parallel CHARACTER_ENCODINGS table.
 */
package com.syderix;

import java.util.Hashtable;

public final class Code39Reader extends OneDReader {
    /**
     * Taken from index 39 of CHARACTER_ENCODINGS, which lines up with '*' in ALPHABET; it marks
     * both the start and the stop pattern.
     */
    private static final int ASTERISK_ENCODING;
    static final int[] CHARACTER_ENCODINGS = {52, 289, 97, 352, 49, 304, 112, 37, 292, 100, 265, 73, 328, 25, 280, 88, 13, 268, 76, 28, 259, 67, 322, 19, 274, 82, 7, 262, 70, 22, 385, 193, 448, 145, 400, 208, 133, 388, 196, 148, 168, 162, 138, 42};
    private static final char[] ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. *$/+%".toCharArray();
    /**
     * When true, the text goes through decodeExtendedCode; both constructors shown set it false.
     */
    private final boolean extendedMode;
    /**
     * When true, the last decoded character must equal the mod-43 checksum of the others, and it
     * is then removed.
     */
    private final boolean usingCheckDigit;

    static {
        ASTERISK_ENCODING = CHARACTER_ENCODINGS[39];
    }

    public Code39Reader() {
        this.usingCheckDigit = false;
        this.extendedMode = false;
    }

    public Code39Reader(boolean usingCheckDigit) {
        this.usingCheckDigit = usingCheckDigit;
        this.extendedMode = false;
    }

    @Override
    public final Result decodeRow(int rowNumber, BitArray row, Hashtable hints) throws NotFoundException, FormatException, ChecksumException {
        int width = row.size;
        int rowOffset = 0;
        // Skips leading white so that counting starts on the first bar.
        while (rowOffset < width && !row.get(rowOffset)) {
            rowOffset++;
        }
        int[] counters = new int[9];
        int counterPosition = 0;
        int length = counters.length;
        int patternStart = rowOffset;
        boolean isWhite = false;
        for (int position = rowOffset; position < width; position++) {
            // True while the pixel has the colour being counted: black when isWhite is false,
            // white when it is true.
            if (row.get(position) ^ isWhite) {
                counters[counterPosition] = counters[counterPosition] + 1;
            } else {
                if (counterPosition == length - 1) {
                    if (findNarrowWidePattern(counters) == ASTERISK_ENCODING) {
                        // Requires white before the start pattern for half its width: a 40-pixel
                        // pattern starting at 100 needs the range from 80 to 100 free, clamped at
                        // 0.
                        if (row.isRangeFree(Math.max(0, patternStart - ((position - patternStart) / 2)), patternStart)) {
                            int[] start = {patternStart, position};
                            int nextStart = start[1];
                            int end = row.size;
                            while (nextStart < end && !row.get(nextStart)) {
                                nextStart++;
                            }
                            StringBuffer decoded = new StringBuffer(20);
                            int[] charCounters = new int[9];
                            while (true) {
                                recordPattern(row, nextStart, charCounters);
                                int pattern = findNarrowWidePattern(charCounters);
                                if (pattern < 0) {
                                    throw NotFoundException.getInstance();
                                }
                                char decodedChar = lookupCharacter(pattern);
                                decoded.append(decodedChar);
                                // Moves past this character's nine widths and the white gap after
                                // them, which is where the next character starts.
                                int afterPattern = nextStart;
                                for (int counter : charCounters) {
                                    afterPattern += counter;
                                }
                                while (afterPattern < end && !row.get(afterPattern)) {
                                    afterPattern++;
                                }
                                if (decodedChar == '*') {
                                    decoded.deleteCharAt(decoded.length() - 1);
                                    int lastPatternSize = 0;
                                    for (int counter : charCounters) {
                                        lastPatternSize += counter;
                                    }
                                    // the end pattern needs enough quiet zone behind it
                                    if (afterPattern != end && ((afterPattern - nextStart) - lastPatternSize) / 2 < lastPatternSize) {
                                        throw NotFoundException.getInstance();
                                    }
                                    if (this.usingCheckDigit && decoded.length() > 0) {
                                        int checkIndex = decoded.length() - 1;
                                        int total = 0;
                                        // Example: data "AB" gives 10 + 11 = 21, so the check
                                        // character must be ALPHABET[21], 'L', and "ABL" yields
                                        // "AB".
                                        for (int index = 0; index < checkIndex; index++) {
                                            total += "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. *$/+%".indexOf(decoded.charAt(index));
                                        }
                                        if (decoded.charAt(checkIndex) != ALPHABET[total % 43]) {
                                            throw ChecksumException.getInstance();
                                        }
                                        decoded.setLength(checkIndex);
                                    }
                                    // A stop right after the start, with no data, counts as no
                                    // barcode, with or without a check digit.
                                    if (decoded.length() == 0) {
                                        throw NotFoundException.getInstance();
                                    }
                                    String text = this.extendedMode ? decodeExtendedCode(decoded) : decoded.toString();
                                    // The left point is the middle of the start pattern; the right
                                    // point is the middle of the stop pattern plus its trailing
                                    // gap.
                                    float left = (start[0] + start[1]) / 2.0f;
                                    return new Result(text, null, new PositionedPoint[]{new PositionedPoint(left, rowNumber), new PositionedPoint((nextStart + afterPattern) / 2.0f, rowNumber)}, BarcodeFormat.CODE_39);
                                }
                                nextStart = afterPattern;
                            }
                        }
                    }
                    // Not the start pattern: drop the first bar and space, advance patternStart by
                    // their widths, and shift the other seven down so the next element lands in
                    // slot 7.
                    patternStart += counters[0] + counters[1];
                    for (int index = 2; index < length; index++) {
                        counters[index - 2] = counters[index];
                    }
                    counters[length - 2] = 0;
                    counters[length - 1] = 0;
                    counterPosition--;
                } else {
                    counterPosition++;
                }
                // Each colour change starts a count of 1 for the pixel that caused it, then flips
                // the expected colour.
                counters[counterPosition] = 1;
                if (!isWhite) {
                    isWhite = true;
                } else {
                    isWhite = false;
                }
            }
        }
        throw NotFoundException.getInstance();
    }

    /**
     * Finds the smallest width above a threshold and treats every larger width as wide. Exactly
     * three wide elements, none at least half their combined width, give a mask with bit 8 − index
     * set for each wide element. Fewer than three give −1, and more raise the threshold to that
     * width and retry. Example: {1,1,3,1,3,1,1,3,1} has wide slots 2, 4 and 7, each 6 < 9 when
     * doubled, so the mask is 64 + 16 + 2 = 82.
     */
    private static int findNarrowWidePattern(int[] counters) {
        int wideCount;
        int length = counters.length;
        int maxNarrowCounter = 0;
        while (true) {
            int minCounter = Integer.MAX_VALUE;
            for (int counter : counters) {
                if (counter < minCounter && counter > maxNarrowCounter) {
                    minCounter = counter;
                }
            }
            int pattern = 0;
            wideCount = 0;
            int totalWideWidth = 0;
            for (int index = 0; index < length; index++) {
                int counter = counters[index];
                if (counters[index] > minCounter) {
                    pattern |= 1 << ((length - 1) - index);
                    wideCount++;
                    totalWideWidth += counter;
                }
            }
            if (wideCount == 3) {
                int index = 0;
                while (index < length && wideCount > 0) {
                    int counter = counters[index];
                    if (counters[index] > minCounter) {
                        wideCount--;
                        if (counter << 1 >= totalWideWidth) {
                            return -1;
                        }
                    }
                    index++;
                }
                return pattern;
            } else if (wideCount <= 3) {
                return -1;
            } else {
                maxNarrowCounter = minCounter;
            }
        }
    }

    /**
     * Linear search whose matching index picks the ALPHABET character; an unknown mask throws
     * NotFoundException.
     */
    private static char lookupCharacter(int pattern) throws NotFoundException {
        int i = 0;
        while (true) {
            if (i < CHARACTER_ENCODINGS.length) {
                if (CHARACTER_ENCODINGS[i] == pattern) {
                    return ALPHABET[i];
                }
                i++;
            } else {
                throw NotFoundException.getInstance();
            }
        }
    }

    /**
     * Replaces each shift character ($, %, + or /) and the letter after it with a single
     * character, and copies everything else unchanged. Examples: +A becomes 'a' (65 + 32), $A
     * becomes char 1 (65 − 64), %F becomes ';' (70 − 11), /A becomes '!' (65 − 32) and /Z becomes
     * ':'. A letter outside a shift's range throws FormatException.
     */
    private static String decodeExtendedCode(StringBuffer encoded) throws FormatException {
        int length = encoded.length();
        StringBuffer decoded = new StringBuffer(length);
        for (int i = 0; i < length; i++) {
            char current = encoded.charAt(i);
            if (current == '+' || current == '$' || current == '%' || current == '/') {
                char next = encoded.charAt(i + 1);
                char decodedChar = 0;
                switch (current) {
                    case '$':
                        if (next >= 'A' && next <= 'Z') {
                            decodedChar = (char) (next - '@');
                            break;
                        } else {
                            throw FormatException.getInstance();
                        }
                    case '%':
                        if (next < 'A' || next > 'E') {
                            if (next >= 'F' && next <= 'W') {
                                decodedChar = (char) (next - 11);
                                break;
                            } else {
                                throw FormatException.getInstance();
                            }
                        } else {
                            decodedChar = (char) (next - '&');
                            break;
                        }
                    case '+':
                        if (next >= 'A' && next <= 'Z') {
                            decodedChar = (char) (next + ' ');
                            break;
                        } else {
                            throw FormatException.getInstance();
                        }
                    // The default branch handles '/', the one shift character left.
                    default:
                        if (next >= 'A' && next <= 'O') {
                            decodedChar = (char) (next - ' ');
                            break;
                        } else if (next == 'Z') {
                            decodedChar = ':';
                            break;
                        } else {
                            throw FormatException.getInstance();
                        }
                }
                decoded.append(decodedChar);
                i++;
            } else {
                decoded.append(current);
            }
        }
        return decoded.toString();
    }
}
