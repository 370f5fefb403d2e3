package com.syderix;

import java.util.Hashtable;

public final class CodabarReader extends OneDReader {

    /**
     * patterns[i] encodes alphabet[i]. 'T' and 'N' repeat the patterns of 'A' and 'B', so the
     * lookup returns 'A' or 'B' for them.
     */
    private static final char[] alphabet = "0123456789-$:/.+ABCDTN".toCharArray();

    // These represent the encodings of characters, as patterns of wide and
    // narrow bars. The 7 least-significant bits of each int correspond to the
    // pattern of wide and narrow. Wide=1 in the pattern.
    private static final int[] patterns = {
        0x03, // 0
        0x06, // 1
        0x09, // 2
        0x60, // 3
        0x12, // 4
        0x42, // 5
        0x21, // 6
        0x24, // 7
        0x30, // 8
        0x48, // 9
        0x0c, // 10 '-'
        0x18, // 11 '$'
        0x45, // 12 ':'
        0x51, // 13 '/'
        0x54, // 14 '.'
        0x15, // 15 '+'
        0x1A, // 16 'A'
        0x29, // 17 'B'
        0x0B, // 18 'C'
        0x0E, // 19 'D'
        0x1A, // 20 'T'
        0x29 // 21 'N'
        };

    private static final char[] startStopChars = { 'E', '*', 'A', 'B', 'C', 'D', 'T', 'N' };

    /**
     * Attempts to decode a one-dimensional barcode format given a single row of an image.
     *
     * @param rowNumber   row number from top of the row
     * @param row         the black/white pixel data of the row
     * @param hints       decode hints
     * @return {@link Result} containing encoded string and start/end of barcode
     * @throws NotFoundException if an error occurs or barcode cannot be found
     */
    @Override
    public final Result decodeRow(int rowNumber, BitArray row, Hashtable hints)
        throws NotFoundException {
        int[] start = findStartGuard(row);
        start[1] = 0;
        int nextStart = start[1];
        int end = row.size;

        // Read off white space
        while (nextStart < end && !row.get(nextStart)) {
            nextStart++;
        }

        StringBuffer result = new StringBuffer();
        int[] counters;
        char decodedChar;
        int lastStart;
        // There is no fixed stop pattern: characters of seven elements are read until the row runs
        // out.
        do {
            counters = new int[]{0, 0, 0, 0, 0, 0, 0};  // reset counters
            recordPattern(row, nextStart, counters);
            decodedChar = decodeNarrowChar(counters);
            // '!' marks counters that match no pattern.
            if (decodedChar == '!') {
                throw NotFoundException.getInstance();
            }

            result.append(decodedChar);
            lastStart = nextStart;

            // Advance past all seven elements of this character.
            for (int i = 0, iEnd = counters.length; i < iEnd; i++) {
                nextStart += counters[i];
            }

            // Read off white space
            while (nextStart < end && !row.get(nextStart)) {
                nextStart++;
            }
        } while (nextStart < end); // no fixed end pattern so keep on reading while data is available

        // Look for whitespace after pattern:
        int lastPatternSize = 0;
        for (int counter : counters) {
            lastPatternSize += counter;
        }
        // The check below uses integer division. After a 20-wide last pattern, 39 trailing white
        // pixels give 19 < 20 and fail, while 40 pass. Reaching the row end always passes.
        int whiteSpaceAfterEnd = nextStart - lastStart - lastPatternSize;
        // If 50% of last pattern size, following last pattern, is not whitespace, fail
        // (but if it's whitespace to the very end of the image, that's OK)
        if (nextStart != end && whiteSpaceAfterEnd / 2 < lastPatternSize) {
            throw NotFoundException.getInstance();
        }

        // valid result?
        if (result.length() < 2) {
            throw NotFoundException.getInstance();
        }

        char startchar = result.charAt(0);
        // The first character must be a start/stop character.
        if (!contains(startStopChars, startchar)) {
            throw NotFoundException.getInstance();  // no start/end
        }

        for (int i = 1; i < result.length(); i++) {
            // A later repeat of the start character ends the data unless it is the last character.
            // Everything after it except the final character is deleted.
            if (result.charAt(i) == startchar && i + 1 != result.length()) {
                i++;

                result.delete(i, result.length() - 1);  // remove garbage at the end

                break;
            }
        }
        if (result.length() <= 6) { // (we remove the first and last char and need too leave at least 5 chars after that)
            throw NotFoundException.getInstance();
        }

        // remove stop/start characters character and check if a long enough string is contained
        result.deleteCharAt(result.length() - 1); // remove last character
        result.deleteCharAt(0);                   // remove first character

        // The endpoints are the midpoints of the start guard and of the last character read.
        float left = (start[1] + start[0]) / 2.0f;
        float right = (nextStart + lastStart) / 2.0f;
        String resultString = result.toString();

        PositionedPoint leftPoint = new PositionedPoint(left, rowNumber);
        PositionedPoint rightPoint = new PositionedPoint(right,  rowNumber);
        PositionedPoint[] points = {leftPoint, rightPoint};
        return new Result(resultString, null, points, BarcodeFormat.CODABAR);
    }

    /**
     * Wide and narrow are told apart by a threshold. It starts at the largest element and
     * decreases, and elements above it count as wide. A character decodes only when 2 or 3
     * elements are wide and match a pattern. The first element is the highest of the seven bits.
     */
    private static char decodeNarrowChar(int[] counters) {
        int length = counters.length;
        int maxNarrowCounter = 0;
        int minCounter = Integer.MAX_VALUE;
        for (int i = 0; i < length; i++) {
            if (counters[i] < minCounter) {
                minCounter = counters[i];
            }
            if (counters[i] > maxNarrowCounter) {
                maxNarrowCounter = counters[i];
            }
        }
        // E.g. {1,1,1,1,1,3,3}: threshold 3 marks nothing wide, and 2 marks the last two, giving
        // pattern 0x03, which is '0'. The threshold never reaches the minimum, so equal widths
        // return '!'.
        do {
            int pattern = 0;
            int wideCounters = 0;
            for (int i = 0; i < length; i++) {
                if (counters[i] > maxNarrowCounter) {
                    pattern |= 1 << (length - 1 - i);
                    wideCounters++;
                }
            }
            if (wideCounters == 2 || wideCounters == 3) {
                for (int i = 0; i < patterns.length; i++) {
                    if (patterns[i] == pattern) {
                        return alphabet[i];
                    }
                }
            }
        } while (--maxNarrowCounter > minCounter);
        return '!';
    }


    /**
     * @param row row to search
     * @return start and end of the start pattern
     * @throws NotFoundException if no start pattern is found
     */
    private static int[] findStartGuard(BitArray row) throws NotFoundException {
        int end = row.size;
        int i = 0;
        while (i < end && !row.get(i)) {
            i++;
        }
        int[] counters = new int[7];
        int length = counters.length;
        int counterPosition = 0;
        int patternStart = i;
        boolean isWhite = false;
        for (int x = i; x < end; x++) {
            if (row.get(x) ^ isWhite) {
                counters[counterPosition]++;
            } else {
                if (counterPosition == length - 1) {
                    // An IllegalArgumentException from the check counts as no match, and the
                    // window moves on.
                    try {
                        // Look for whitespace before start pattern, >= 50% of width of start pattern
                        if (contains(startStopChars, decodeNarrowChar(counters))
                            && row.isRangeFree(Math.max(0, patternStart - ((x - patternStart) / 2)), patternStart)) {
                            return new int[]{patternStart, x};
                        }
                    } catch (IllegalArgumentException ignored) {

                    }
                    // Dropping the first bar and space keeps the window starting on a bar; the run
                    // just found goes into slot 5.
                    patternStart += counters[0] + counters[1];
                    System.arraycopy(counters, 2, counters, 0, length - 2);
                    counters[length - 2] = 0;
                    counters[length - 1] = 0;
                    counterPosition--;
                } else {
                    counterPosition++;
                }
                counters[counterPosition] = 1;
                isWhite = !isWhite;
            }
        }
        // Reaching the end of the row without a match means this row has no barcode.
        throw NotFoundException.getInstance();
    }

    /**
     * A null array contains nothing.
     */
    private static boolean contains(char[] chars, char c) {
        if (chars != null) {
            for (int i = 0; i < chars.length; i++) {
                if (chars[i] == c) return true;
            }
        }
        return false;
    }

}
