/*
 * Decodes the digits of an EAN-8 row. decodeMiddle reads four digits after the start guard,
 * locates the middle guard, then reads four more. Each digit is appended to result, and the
 * returned offset is the row position just after the last digit read. Digit matching and guard
 * search come from the inherited decodeDigit and findGuardPattern.
 */
package com.syderix;

/**
 * <p>Reads a barcode made of two groups of four digits separated by a middle guard.</p>
 */
public final class Ean8Reader extends UpcEanReader
{
    /**
     * Scratch array reused by every call; decodeDigit fills it with the four run widths of one
     * digit, so all calls on one instance share it.
     */
    private final int[] counters = new int[4];

    @Override
    final protected int decodeMiddle(BitArray row, int[] startRange, StringBuffer result)
            throws NotFoundException
    {
        final int[] counters = this.counters;
        counters[0] = 0;
        counters[1] = 0;
        counters[2] = 0;
        counters[3] = 0;

        int end = row.size;
        int rowOffset = startRange[1];

        // startRange[1] is where the start guard ends. After each digit the offset advances by the
        // summed widths of its four runs. The loop also stops if the row runs out.
        for (int x = 0; x < 4 && rowOffset < end; x++)
            {
                int bestMatch = decodeDigit(row, counters, rowOffset, PATTERNS);
                result.append((char) ('0' + bestMatch));
                for (int counter : counters)
                    {
                        rowOffset += counter;
                    }
            }

        // The middle guard is searched for from wherever the first four digits ended, and its end
        // becomes the start of the second half.
        final int[] middleRange = findGuardPattern(row, rowOffset, true, MIDDLE_PATTERN);
        rowOffset = middleRange[1];
        for (int x = 0; x < 4 && rowOffset < end; x++)
            {
                int bestMatch = decodeDigit(row, counters, rowOffset, PATTERNS);
                result.append((char) ('0' + bestMatch));
                for (int counter : counters)
                    {
                        rowOffset += counter;
                    }
            }

        // Points just past the eighth digit, where the end guard should begin.
        return rowOffset;
    }

    @Override
    final BarcodeFormat getFormat()
    {
        return BarcodeFormat.EAN_8;
    }

}
