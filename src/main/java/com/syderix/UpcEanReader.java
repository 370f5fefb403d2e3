package com.syderix;

import java.util.Hashtable;

/**
 * <p>Encapsulates functionality and implementation that are common to the UPC and EAN readers.</p>
 */
public abstract class UpcEanReader extends OneDReader
{

    /**
     * Three unit-width runs starting with black; findEndGuard searches for this same pattern.
     */
    static final int[] START_PATTERN = {1, 1, 1};
    /**
     * Five unit-width runs, searched white-first between the two digit halves.
     */
    static final int[] MIDDLE_PATTERN = {1, 1, 1, 1, 1};
    /**
     * Each digit is four runs totalling 7 modules, e.g. 3+2+1+1 for 0.
     */
    static final int[][] PATTERNS = {
            {3, 2, 1, 1}, // 0
            {2, 2, 2, 1}, // 1
            {2, 1, 2, 2}, // 2
            {1, 4, 1, 1}, // 3
            {1, 1, 3, 2}, // 4
            {1, 2, 3, 1}, // 5
            {1, 1, 1, 4}, // 6
            {1, 3, 1, 2}, // 7
            {1, 2, 1, 3}, // 8
            {3, 1, 1, 2} // 9
    };

    /**
     * The digit patterns followed by their reversed forms.
     */
    static final int[][] ALL_PATTERNS = new int[20][];

    /**
     * Indexes 0-9 hold the patterns as they are and 10-19 hold them reversed, e.g. index 10 is {1,
     * 1, 2, 3}.
     */
    static
    {
        for (int i = 0; i < 10; i++)
            {
                ALL_PATTERNS[i] = PATTERNS[i];
            }
        for (int i = 10; i < 20; i++)
            {
                int[] widths = PATTERNS[i - 10];
                int[] reversedWidths = new int[widths.length];
                for (int j = 0; j < widths.length; j++)
                    {
                        reversedWidths[j] = widths[widths.length - j - 1];
                    }
                ALL_PATTERNS[i] = reversedWidths;
            }
    }

    /**
     * Shared across calls and cleared before each row, so one reader must not decode two rows at
     * once.
     */
    private final StringBuffer digits = new StringBuffer(20);
    private final ExtensionReader extensionReader = new ExtensionReader();
    private final CountryLookup countryLookup = new CountryLookup();

    protected UpcEanReader()
    {
    }


    /**
     * Attempts to decode a one-dimensional barcode format given a single row of
     * an image.
     *
     * @param rowNumber row number from top of the row
     * @param row       the black/white pixel data of the row
     * @return {@link Result} containing encoded string and start/end of barcode
     * @throws NotFoundException if no potential barcode is found
     * @throws ChecksumException if a potential barcode is found but does not pass its checksum
     * @throws FormatException   if a potential barcode is found but format is invalid
     */
    @Override
    public Result decodeRow(int rowNumber, BitArray row, Hashtable hints)
            throws NotFoundException, FormatException, ChecksumException
    {
        return decodeRowWithPattern(rowNumber, row, findStartGuard(row), hints);
    }

    public Result decodeRowWithPattern(int rowNumber, BitArray row, int[] startGuardRange, Hashtable hints)
            throws NotFoundException, FormatException, ChecksumException
    {

        // The callback comes from the hints under the FNC1 key; a value of any other type there
        // throws ClassCastException.
        ResultPointCallback callback = hints != null ? (ResultPointCallback) hints.get(EncodingMode.FNC1) : null;
        PositionedPoint p2 = null;
        if (callback != null)
            {
                p2 = new PositionedPoint((startGuardRange[0] + startGuardRange[1]) / 2.0f, rowNumber);
                callback.foundPossibleResultPoint(p2);

            }
        final StringBuffer result = this.digits;
        // Clears digits left in the shared buffer by the previous row.
        result.setLength(0);
        int endStart = decodeMiddle(row, startGuardRange, result);
        PositionedPoint p0 = null;
        if (callback != null)
            {
                p0 = new PositionedPoint(endStart, rowNumber);
                callback.foundPossibleResultPoint(p0);

            }
        int[] endRange = findEndGuard(row, endStart);
        PositionedPoint p1;
        if (callback != null)
            {
                p1 = new PositionedPoint((endRange[0] + endRange[1]) / 2.0f, rowNumber);
                callback.foundPossibleResultPoint(p1);
            }


        // Make sure there is a quiet zone at least as big as the end pattern after the barcode.
        int end = endRange[1];
        // The white run after the guard must be as wide as the guard: an end guard at 100..103
        // needs 103..106 free, with 106 inside the row.
        int quietEnd = end + (end - endRange[0]);
        if (quietEnd >= row.size || !row.isRangeFree(end, quietEnd))
            {
                throw NotFoundException.getInstance();
            }

        String resultString = result.toString();
        // The checksum is tested only after the quiet zone, so a guard without white space fails
        // with NotFoundException first.
        if (!isValidChecksum(resultString))
            {
                throw ChecksumException.getInstance();
            }

        // Result points are the midpoints of the start and end guards.
        float left = (startGuardRange[1] + startGuardRange[0]) / 2.0f;
        float right = (endRange[1] + endRange[0]) / 2.0f;

        BarcodeFormat format = getFormat();
        Result res = new Result(
                resultString,
                null, // no natural byte representation for these barcodes
                new PositionedPoint[]{
                        new PositionedPoint(left, rowNumber),
                        new PositionedPoint(right, rowNumber)},
                format);

        try
            {
                // The extension is optional: a LightweightException leaves the result without its
                // metadata or points.
                Result extensionResult = extensionReader.decodeRow(rowNumber, row, endRange[1]);
                res.putAllMetadata(extensionResult.getResultMetadata());
                res.addResultPoints(extensionResult.getResultPoints());
            }
        catch (LightweightException re)
            {
                // continue
            }

        // Country lookup applies only to EAN_13 and UPC_A results.
        if (BarcodeFormat.EAN_13.equals(format) || BarcodeFormat.UPC_A.equals(format))
            {
                String countryID = countryLookup.lookupCountry(resultString);
                if (countryID != null)
                    {
                        res.putMetadata(ResultMetadataType.POSSIBLE_COUNTRY, countryID);
                    }
            }

        return res;
    }

    /**
     * <p>Finds the start guard pattern, requiring a white area before it that is
     * as big as the pattern itself.</p>
     *
     * @return start/end horizontal offset of the start guard pattern
     */
    static int[] findStartGuard(BitArray row) throws NotFoundException
    {
        boolean foundStart = false;
        int nextStart = 0;
        int[] result = null;
        // Repeats until a guard has enough white before it. findGuardPattern throws
        // NotFoundException when the row runs out, which ends the loop.
        while (!foundStart)
            {
                result = findGuardPattern(row, nextStart, false, START_PATTERN);

                int start = result[0];
                nextStart = result[1];
                // Make sure whitespace on other side is as big as our start pattern
                int whiteFirstPos = start - (nextStart - start);
                // A guard at 10..13 needs 7..10 free. A guard too close to the left edge is
                // skipped, and the search resumes at its end.
                if (whiteFirstPos >= 0)
                    {
                        foundStart = row.isRangeFree(whiteFirstPos, start);
                    }
            }
        return result;
    }

    /**
     * @param row          row of black/white values to search
     * @param rowOffset    position to start search
     * @param whiteFirst   if true, indicates that the pattern specifies white/black/white/...
     *                     pixel counts, otherwise, it is interpreted as black/white/black/...
     * @param pattern      pattern of counts of number of black and white pixels that are being
     *                     searched for as a pattern
     * @return start/end horizontal offset of guard pattern, as an array of two ints
     * @throws NotFoundException if pattern is not found
     */
    static int[] findGuardPattern(BitArray row,
                                  int rowOffset,
                                  boolean whiteFirst,
                                  int[] pattern)
            throws NotFoundException
    {
        int patternLength = pattern.length;
        int[] counters = new int[patternLength];
        int width = row.size;
        boolean isWhite = false;
        // Skips to the first pixel of the colour the pattern starts with.
        while (rowOffset < width)
            {
                isWhite = !row.get(rowOffset);
                if (whiteFirst == isWhite)
                    {
                        break;
                    }
                rowOffset++;
            }

        int counterPosition = 0;
        int patternStart = rowOffset;
        for (int x = rowOffset; x < width; x++)
            {
                boolean pixel = row.get(x);
                // True while the pixel continues the current run's colour.
                if (pixel ^ isWhite)
                    {
                        counters[counterPosition]++;
                    }
                else
                    {
                        if (counterPosition == patternLength - 1)
                            {
                                // Both thresholds are passed to patternMatchVariance as they are;
                                // a lower variance is a closer match.
                                if (patternMatchVariance(counters, pattern, 179) < 107)
                                    {
                                        return new int[]{patternStart, x};
                                    }
                                // On a miss the window slides by one black and one white run, so
                                // the next candidate starts on the same colour.
                                patternStart += counters[0] + counters[1];
                                for (int y = 2; y < patternLength; y++)
                                    {
                                        counters[y - 2] = counters[y];
                                    }
                                counters[patternLength - 2] = 0;
                                counters[patternLength - 1] = 0;
                                counterPosition--;
                            }
                        else
                            {
                                counterPosition++;
                            }
                        counters[counterPosition] = 1;
                        isWhite = !isWhite;
                    }
            }
        // The row ended without a matching window.
        throw NotFoundException.getInstance();
    }

    /**
     * Attempts to decode a single encoded digit.
     *
     * @param row        row of black/white values to decode
     * @param counters   the counts of runs of observed black/white/black/... values
     * @param rowOffset  horizontal offset to start decoding from
     * @param patterns   the set of patterns to use to decode
     * @return index of the best matching pattern
     * @throws NotFoundException if digit cannot be decoded
     */
    static int decodeDigit(BitArray row, int[] counters, int rowOffset, int[][] patterns)
            throws NotFoundException
    {
        // Fills counters with the run widths starting at rowOffset.
        recordPattern(row, rowOffset, counters);
        // A pattern must beat this starting value to be chosen; because the test is strict
        // less-than, ties keep the lower index.
        int bestVariance = 107;
        int bestMatch = -1;
        int max = patterns.length;
        for (int i = 0; i < max; i++)
            {
                int[] pattern = patterns[i];
                int variance = patternMatchVariance(counters, pattern, 179);
                if (variance < bestVariance)
                    {
                        bestVariance = variance;
                        bestMatch = i;
                    }
            }
        if (bestMatch >= 0)
            {
                return bestMatch;
            }
        else
            {
                throw NotFoundException.getInstance();
            }
    }

    /**
     * Subclasses override this to decode the portion of a barcode between the start
     * and end guard patterns.
     *
     * @param row        row of black/white values to search
     * @param startRange start/end offset of start guard pattern
     * @param resultString    {@link StringBuffer} to append decoded chars to
     * @return horizontal offset of first pixel after the "middle" that was decoded
     * @throws NotFoundException if decoding could not complete successfully
     */
    protected abstract int decodeMiddle(BitArray row,
                                        int[] startRange,
                                        StringBuffer resultString)
            throws NotFoundException;

    /**
     * Get the format of this decoder.
     *
     * @return The 1D format.
     */
    abstract BarcodeFormat getFormat();

    /**
     * Checks whether the computed checksum of the decoded digits matches.
     *
     * @param str decoded digits, as a string
     * @return true if string validates according to format's checksum algorithm
     * @throws FormatException if the string does not contain only digits
     */
    boolean isValidChecksum(String str) throws FormatException
    {
        int length = str.length();
        // An empty string never validates.
        if (length == 0)
            return false;
        int sum = 0;
        // Every second digit leftward from the one before the check digit weighs 3; the rest,
        // check digit included, weigh 1. For "96385074": 3 × (7+5+3+9) = 72, plus 4+0+8+6 = 18,
        // total 90, which is valid.
        for (int i = length - 2; i >= 0; i -= 2)
            {
                int digit = (int) str.charAt(i) - (int) '0';
                if (digit < 0 || digit > 9)
                    {
                        // A non-digit character fails the whole string with FormatException rather
                        // than returning false.
                        throw FormatException.getInstance();
                    }
                sum += digit;
            }
        sum *= 3;
        for (int i = length - 1; i >= 0; i -= 2)
            {
                int digit = (int) str.charAt(i) - (int) '0';
                if (digit < 0 || digit > 9)
                    {
                        throw FormatException.getInstance();
                    }
                sum += digit;
            }
        return sum % 10 == 0;
    }

    /**
     * Get the end guard of a row.
     *
     * @param rowOffset The row offset.
     */
    int[] findEndGuard(BitArray row, int rowOffset) throws NotFoundException
    {
        // The end guard is the same three-run pattern as the start guard, searched black-first.
        return findGuardPattern(row, rowOffset, false, START_PATTERN);
    }

}
