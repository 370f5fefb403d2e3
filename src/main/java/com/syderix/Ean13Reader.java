package com.syderix;

/**
 * <p>Reads EAN-13: six digits in L or G patterns, whose mix tells the first digit, a middle guard,
 * then six digits in R patterns.</p>
 */
public final class Ean13Reader extends UpcEanReader
{
    /**
     * For each first digit, the L/G mix of the six left-hand digits; a set bit is a G digit and the
     * leftmost digit is bit 5. For example 0x0B is LLGLGG, for a first digit of 1.
     */
    static final int[] FIRST_DIGIT_ENCODINGS = {
            0x00, 0x0B, 0x0D, 0x0E, 0x13, 0x19, 0x1C, 0x15, 0x16, 0x1A
    };

    /**
     * Reused for every digit; cleared at the start of each call.
     */
    private final int[] decodeMiddleCounters = new int[4];

    public Ean13Reader()
    {
    }

    @Override
    protected int decodeMiddle(BitArray row, int[] startRange, StringBuffer resultString)
            throws NotFoundException
    {
        final int[] counters = decodeMiddleCounters;
        counters[0] = 0;
        counters[1] = 0;
        counters[2] = 0;
        counters[3] = 0;
        int end = row.size;
        int rowOffset = startRange[1];

        int lgPatternFound = 0;
        for (int x = 0; x < 6 && rowOffset < end; x++)
            {
                int bestMatch = decodeDigit(row, counters, rowOffset, ALL_PATTERNS);
                resultString.append((char) ('0' + bestMatch % 10));
                for (int counter : counters)
                    {
                        rowOffset += counter;
                    }
                if (bestMatch >= 10)
                    {
                        lgPatternFound |= 1 << (5 - x);
                    }
            }

        resultString.insert(0, (char) ('0' + firstDigit(lgPatternFound)));

        int[] middleRange = findGuardPattern(row, rowOffset, true, MIDDLE_PATTERN);
        rowOffset = middleRange[1];

        for (int x = 0; x < 6 && rowOffset < end; x++)
            {
                int bestMatch = decodeDigit(row, counters, rowOffset, PATTERNS);
                resultString.append((char) ('0' + bestMatch));
                for (int counter : counters)
                    {
                        rowOffset += counter;
                    }
            }

        return rowOffset;
    }

    /**
     * @throws NotFoundException if the L/G mix is none of the ten first-digit encodings
     */
    private static int firstDigit(int lgPatternFound) throws NotFoundException
    {
        for (int d = 0; d < 10; d++)
            {
                if (lgPatternFound == FIRST_DIGIT_ENCODINGS[d])
                    {
                        return d;
                    }
            }
        throw NotFoundException.getInstance();
    }

    @Override
    BarcodeFormat getFormat()
    {
        return BarcodeFormat.EAN_13;
    }

}
